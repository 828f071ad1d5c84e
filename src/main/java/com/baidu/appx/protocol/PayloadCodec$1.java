package com.baidu.appx.protocol;

final class PayloadCodec$1 implements PayloadCodec.PayloadTransform {

    @Override
    public byte[] transform(byte[] source, int len) {
        byte[] body = new byte[len];
        System.arraycopy(source, 32, body, 0, body.length);
        return body;
    }
}
