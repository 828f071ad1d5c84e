/*
 * Static, package-wide session state shared by every request and response in the package.
 * getSessionId turns a null id into an empty string.
 */
package com.baidu.appx.protocol;

import android.os.Build;

/**
 * 广告会话；握手由广告服务器完成，不在此处，结果存放在包内字段中
 */
final class SessionData {

    /**
     * Read once, when the class loads.
     */
    static final int platformVersion = Build.VERSION.SDK_INT;

    static String sessionId = null;

    static byte[] cachedKey = null;

    /** 32字节客户端标识 */
    static byte[] clientId = null;

    static String getSessionId() {
        return sessionId == null ? "" : sessionId;
    }

    static byte[] getCachedKey() {
        return cachedKey;
    }

    static byte[] getClientId() {
        return clientId;
    }

    /**
     * Clears the id and key together but keeps clientId, so the next header still carries the
     * client identifier.
     */
    static void discardSession() {
        sessionId = null;
        cachedKey = null;
    }
}
