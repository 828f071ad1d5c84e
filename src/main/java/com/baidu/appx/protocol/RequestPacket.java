/*
 * Holds one outgoing request: a packet type, an optional byte filter and a JSON body. buildHeader
 * lays out a 74-byte header from the client id, platform version, packet type and session id held
 * in SessionData. bodyBytes serializes the body as UTF-8 text, and extractSegment takes a
 * 4-character slice of a hash of the given bytes.
 */
package com.baidu.appx.protocol;

import java.util.Arrays;

import org.json.JSONObject;

import com.baidu.appx.crypto.HashUtils;
import com.baidu.appx.crypto.NumberBytes;
import com.baidu.appx.util.Logger;

public final class RequestPacket {

    private int packetType = 0;

    ByteFilters.ByteFilter filter = null;

    private JSONObject body = null;

    public RequestPacket(int packetType, ByteFilters.ByteFilter filter, JSONObject body) {
        this.packetType = packetType;
        this.filter = filter;
        this.body = body;
    }

    /**
     * Returns 4 UTF-8 bytes taken from the hash string at start, or null when the hash is missing
     * or shorter than start + 4; for example, start 6 needs a hash of at least 10 characters.
     */
    static byte[] extractSegment(int start, byte[] source) {
        String hashString = HashUtils.hash(source);
        if (null != hashString) {
            try {
                if (hashString.length() >= (start + 4)) {
                    return hashString.substring(start, start + 4).getBytes("utf-8");
                }
            } catch (Exception e) {
                Logger.log(e);
            }
        }

        return null;
    }

    /*
     * 0~31: 客户端标识, 32~33: 平台版本, 34: 置0, 35~36: 报文类型, 42起: 会话id(最多32字节)
     *
     * @return 74 bytes
     */
    final byte[] buildHeader() {
        byte[] header = new byte[74];
        // Bytes that are never written, such as 37 to 41 and the tail after a short session id,
        // remain zero.
        Arrays.fill(header, (byte) 0);

        byte[] clientId = SessionData.getClientId();
        if (null != clientId) {
            System.arraycopy(clientId, 0, header, 0, 32);
        }

        System.arraycopy(NumberBytes.toBytes(SessionData.platformVersion), 0, header,
                32, 2);

        header[34] = 0;

        System.arraycopy(NumberBytes.toBytes(packetType), 0, header,
                35, 2);

        byte[] sessionId = null;
        try {
            sessionId = SessionData.getSessionId().getBytes("utf-8");
        } catch (Exception e) {
            Logger.log(e);
        }

        // Copies at most 32 bytes, so a 40-byte session id is cut to its first 32, filling bytes
        // 42 to 73.
        System.arraycopy(sessionId, 0, header, 42,
                sessionId.length <= 32 ? sessionId.length
                        : 32);

        return header;
    }

    final byte[] bodyBytes() {
        byte[] body = null;
        if (null != this.body) {
            try {
                body = this.body.toString().getBytes("utf-8");
            } catch (Exception e) {
                Logger.log(e);
            }
        }

        return body;
    }
}
