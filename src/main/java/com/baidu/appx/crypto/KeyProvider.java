/*
 * Builds a 3DES key from a session key of any nonzero length. Bytes are repeated in order to fill
 * 24, so a 16-byte key yields bytes 0 to 15 followed by 0 to 7.
 */
package com.baidu.appx.crypto;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 由会话密钥生成的3DES密钥；不足24字节的会话密钥循环补足
 */
public final class KeyProvider {

    public final String cipherName = "DESede/CBC/PKCS5Padding";

    public final SecretKey secretKey;

    public KeyProvider(byte[] sessionKey) throws Exception {
        byte[] keyBytes = new byte[24];
        for (int i = 0; i < keyBytes.length; i++) {
            // An empty session key makes the modulus zero and throws ArithmeticException.
            keyBytes[i] = sessionKey[i % sessionKey.length];
        }
        secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes));
    }
}
