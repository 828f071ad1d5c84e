/*
 * Encodes an int as two big-endian bytes: 0x0102 gives {1, 2}, and 70000 (0x11170) gives {0x11,
 * 0x70} because the higher bits are dropped.
 */
package com.baidu.appx.crypto;

public final class NumberBytes {

    /**
     * @return 数值的低两个字节，高字节在前
     */
    public static byte[] toBytes(int value) {
        return new byte[] { (byte) (value >> 8), (byte) value };
    }
}
