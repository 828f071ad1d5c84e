/*
 * Provides null-tolerant readers for JSONObject values and a byte-to-string decoder.
 */
package com.baidu.appx.util;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtils {

    /**
     * 解析失败会返回失败时提供的默认值
     */
    public static String optString(JSONObject object, String name, String fallback) {
        // An absent key, JSON null, or a value whose text is empty returns fallback; any other
        // value, such as the number 5, comes back as its text "5".
        Object value = object.opt(name);
        if (value != null && value.toString().length() > 0 && !JSONObject.NULL.equals(value)) {
            return value.toString();
        }

        return fallback;
    }

    /**
     * 使用指定的字符集将输入的data转换为字符串
     */
    public static String decodeString(byte[] data, String charset) {
        String result = null;

        if (null != data) {
            try {
                // An unsupported charset name is swallowed and yields null, as does null data.
                result = new String(data, charset);
            } catch (UnsupportedEncodingException ignored) {
            }
        }

        return result;
    }

    public static JSONArray optJSONArray(JSONObject jsonObject, String name) {
        Object value = jsonObject.opt(name);
        if (value == null) {
            return null;
        } else if (JSONObject.NULL.equals(value)) {
            return null;
        } else if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        return null;
    }
}
