package com.baidu.appx.protocol;

final class ByteFilters$1 implements ByteFilters.ByteFilter {

    @Override
    public byte[] apply(byte[] source) {
        return source;
    }
}
