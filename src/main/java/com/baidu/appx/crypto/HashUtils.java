/*
 * Hex-encodes the MD5 digest of a byte array, giving two digits for each of its 16 bytes.
 */
package com.baidu.appx.crypto;

import java.security.MessageDigest;

public final class HashUtils {

    /**
     * @return 数据的MD5摘要，32个小写十六进制字符；失败时返回null
     */
    public static String hash(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder(32);
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // The mask keeps the value unsigned: byte -1 becomes 255 and is written as ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any exception, such as null data, gives null instead of a digest.
            return null;
        }
    }
}
