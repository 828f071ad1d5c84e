/*
 * Turns a response body into plain bytes with four transforms: plain copy, gzip inflate, decrypt,
 * and decrypt followed by inflate. Each transform reads the full response from offset 32, skipping
 * its 32-byte header, and takes the body length as len. Decryption needs a session key already
 * cached in SessionData. decrypt and inflate return null on failure rather than throwing, so
 * callers must check for null.
 */
package com.baidu.appx.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import com.baidu.appx.crypto.KeyProvider;
import com.baidu.appx.util.Logger;

/**
 * 返回报文body的编解码器
 */
public final class PayloadCodec {

    private static final int ENCODE_NONE = 0;
    private static final int ENCODE_BOTH = 3;

    /**
     * Accepts 0 through 3 inclusive, one value per transform kind; for example, 4 or -1 return
     * false.
     */
    public static boolean isValidType(int encodeType) {
        return encodeType <= ENCODE_BOTH && encodeType >= ENCODE_NONE;
    }

    /**
     * data must hold at least 32 + srcLen bytes; a shorter array makes arraycopy throw, and the
     * catch below turns that into a null result.
     */
    static byte[] decrypt(byte[] data, int srcLen) {
        byte[] result = null;

        try {
            byte[] sessionKey = SessionData.getCachedKey();

            if (null == sessionKey) {
                throw new IllegalArgumentException("Invalid Session");
            }

            byte[] encrypted = new byte[srcLen];

            System.arraycopy(data, 32, encrypted, 0, encrypted.length);

            KeyProvider keyHelper = new KeyProvider(sessionKey);
            byte[] keyBytes = keyHelper.secretKey.getEncoded();
            // The IV is the first 8 bytes of the encoded key, so key and IV change together
            // whenever the session key changes.
            byte[] ivBytes = new byte[8];
            System.arraycopy(keyBytes, 0, ivBytes, 0, 8);

            IvParameterSpec iv = new IvParameterSpec(ivBytes);

            Cipher cipher = Cipher.getInstance(keyHelper.cipherName);
            cipher.init(Cipher.DECRYPT_MODE, keyHelper.secretKey, iv);

            result = cipher.doFinal(encrypted);

        } catch (Exception e) {
            Logger.log(e);
            result = null;
        }

        return result;
    }

    /**
     * Reads the gzip stream in 1024-byte chunks until end of stream. Any error, including a
     * corrupt stream, gives null, and the gzip stream is closed in finally either way.
     */
    static byte[] inflate(byte[] gzipData, int srcOffset, int srcLen) {
        GZIPInputStream gzipIn = null;
        byte[] result = null;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(srcLen);

            gzipIn = new GZIPInputStream(new ByteArrayInputStream(gzipData, srcOffset, srcLen));

            byte[] tmpBuf = new byte[1024];
            int len;
            while (true) {
                len = gzipIn.read(tmpBuf);

                if (len == -1) {
                    break;
                }
                baos.write(tmpBuf, 0, len);
            }

            result = baos.toByteArray();
            baos.close();

        } catch (Exception e) {
            result = null;
        } finally {
            if (gzipIn != null) {
                try {
                    gzipIn.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    public interface PayloadTransform {

        public byte[] transform(byte[] source, int len);
    }

    static final class PlainTransform implements PayloadTransform {

        @Override
        public byte[] transform(byte[] source, int len) {
            byte[] body = new byte[len];
            System.arraycopy(source, 32, body, 0, body.length);
            return body;
        }
    }

    static final class GzipTransform implements PayloadTransform {

        @Override
        public byte[] transform(byte[] source, int len) {
            return inflate(source, 32, len);
        }
    }

    static final class DecryptTransform implements PayloadTransform {

        @Override
        public byte[] transform(byte[] source, int len) {
            return decrypt(source, len);
        }
    }

    static final class DecryptGzipTransform implements PayloadTransform {

        @Override
        public byte[] transform(byte[] source, int len) {
            // Decrypted bytes no longer carry the header, so inflation starts at offset 0 over the
            // whole array.
            byte[] decrypted = decrypt(source, len);
            if (null != decrypted) {
                return inflate(decrypted, 0, decrypted.length);
            }
            return null;
        }
    }
}
