/*
 * Checks and reads a server response. validate compares a 4-character checksum in the 32-byte
 * header with a slice of a hash of the body. parseJson turns decoded body bytes into a JSONObject,
 * and parseResultCode reads ResultCode and Result from responseJson into result. responseJson must
 * be set before parseResultCode is called.
 */
package com.baidu.appx.protocol;

import android.text.TextUtils;

import com.baidu.appx.crypto.HashUtils;
import com.baidu.appx.model.ApiResult;
import com.baidu.appx.util.JsonUtils;
import com.baidu.appx.util.Logger;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 一个完整的返回报文拆分为两部分，Payload将会被转化到JSONObject进行操作，比较灵活；头部为服务器添加的一些信息，如Checksum等。
 *
 */
public final class ResponseParser {

    public ApiResult result = null;

    JSONObject responseJson = null;

    /**
     * 前32字节为报文头；第7字节为校验段在body摘要中的起始位置，第8~11字节为校验值
     */
    public static boolean validate(byte[] response) {
        boolean checksumCorrect = false;

        try {
            byte[] body = new byte[response.length - 32];
            System.arraycopy(response, 32, body, 0, body.length);
            String hash = HashUtils.hash(body);
            // response[7] is a signed byte used as the slice start; for example, 5 takes hash
            // characters 5 to 8 and compares them, ignoring case, with header bytes 8 to 11. A
            // response shorter than 32 bytes throws at the allocation above and yields false.
            if (null != hash && (hash.length() >= response[7] + 4)) {
                String checksum = hash.substring(response[7], response[7] + 4);

                String testCheck = new String(response, 8, 4, "utf-8");
                checksumCorrect = testCheck.equalsIgnoreCase(checksum);
            }
        } catch (Exception e) {
            Logger.log(e);
        }

        return checksumCorrect;
    }

    static JSONObject parseJson(byte[] decrypted) {
        JSONObject json = null;
        try {
            Object value = null;
            String jsonString = decrypted == null ? null : JsonUtils.decodeString(decrypted, "utf-8");
            if (jsonString != null) {
                jsonString = jsonString.trim();
                value = jsonString;
                // Only text beginning with a brace or bracket goes through the tokenizer; anything
                // else stays a String.
                if (jsonString.startsWith("{") || jsonString.startsWith("[")) {
                    Object parsed = (new JSONTokener(jsonString)).nextValue();
                    if (null != parsed) {
                        value = parsed;
                    }
                }
            }

            // 非JSONObject的内容在转换时失败，返回null
            json = (JSONObject) value;
        } catch (Exception e) {
            Logger.log(e);
            json = null;
        }

        return json;
    }

    /**
     * Returns true only when ResultCode parses as 0. A missing, empty or non-numeric code sets
     * result to -4 with a message. Any other number, such as 2, is stored with the Result text and
     * returns false.
     */
    final boolean parseResultCode() {
        boolean ret = false;
        final String codeStr = responseJson.optString("ResultCode", null);
        if (TextUtils.isEmpty(codeStr)) {
            result = ApiResult.create(-4, ErrorMessages.absentKeyMessage("ResultCode"));
        } else {
            int code;
            try {
                code = Integer.parseInt(codeStr);
            } catch (NumberFormatException e) {
                result = ApiResult.create(-4, ErrorMessages.formatErrorMessage("ResultCode"));
                return ret;
            }

            result = ApiResult.create(code, responseJson.optString("Result", null));

            if (code == 0) {
                ret = true;
            }
        }

        return ret;
    }
}
