package com.baidu.appx.protocol;

final class PayloadCodec$4 implements PayloadCodec.PayloadTransform {

    @Override
    public byte[] transform(byte[] source, int len) {
        byte[] decrypted = PayloadCodec.decrypt(source, len);
        if (null != decrypted) {
            return PayloadCodec.inflate(decrypted, 0, decrypted.length);
        }
        return null;
    }
}
