package com.baidu.appx.protocol;

final class PayloadCodec$3 implements PayloadCodec.PayloadTransform {

    @Override
    public byte[] transform(byte[] source, int len) {
        return PayloadCodec.decrypt(source, len);
    }
}
