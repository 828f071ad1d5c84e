package com.baidu.appx.protocol;

final class PayloadCodec$2 implements PayloadCodec.PayloadTransform {

    @Override
    public byte[] transform(byte[] source, int len) {
        return PayloadCodec.inflate(source, 32, len);
    }
}
