/*
 * Immutable pair of a numeric code and a message, made only through create; toString gives, for
 * example, "code 0 message null".
 */
package com.baidu.appx.model;

/**
 * 错误码与错误信息
 */
public final class ApiResult {

    public final int code;

    public final String message;

    private ApiResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ApiResult create(int code, String message) {
        return new ApiResult(code, message);
    }

    @Override
    public String toString() {
        return "code " + code + " message " + message;
    }
}
