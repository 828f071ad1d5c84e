/*
 * Defines the hook that transforms outgoing request bytes before they are sent; the pass-through
 * variant returns its input array unchanged.
 */
package com.baidu.appx.protocol;

/**
 * 发送请求前对数据的处理
 */
public final class ByteFilters {

    public interface ByteFilter {

        /**
         * 处理待传送的字节数据
         * 
         * @return 处理后的字节数据
         */
        public abstract byte[] apply(byte[] source);
    }

    static final class PassThrough implements ByteFilter {

        @Override
        public byte[] apply(byte[] source) {
            return source;
        }
    }
}
