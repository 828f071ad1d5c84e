/*
 * Adapts the raw connection callback into one that receives a JSON object. It discards the cached
 * session when the result code is 2, casts the payload, logs it, and then forwards to
 * onJsonCallback. Subclasses implement only onJsonCallback, because onCallback is final.
 */
package com.baidu.appx.protocol;

import org.json.JSONObject;

import com.baidu.appx.model.ApiResult;
import com.baidu.appx.connection.ConnectionCallback;
import com.baidu.appx.connection.HttpConnection;
import com.baidu.appx.util.Logger;

/**
 * 返回中payload已经转换为JSON Object数据类型的回调函数
 */
public abstract class JsonCallback implements ConnectionCallback {

    abstract public void onJsonCallback(HttpConnection connection, ApiResult result, JSONObject json);

    /**
     * 对返回数据做预处理，在相对应的回调函数中处理最后的结果
     * 
     * @param connection 发起请求的HttpConnection实例
     * @param result     错误信息捆绑
     * @param data       返回数据
     */
    @Override
    public final void onCallback(HttpConnection connection, ApiResult result, Object data) {

        // 错误码为2时丢弃当前会话
        if (result.code == 2) {
            SessionData.discardSession();
        }

        JSONObject jsonData = null;

        if (null != data) {
            try {
                // A payload that is not a JSONObject throws ClassCastException here; it is logged
                // and jsonData stays null, so the subclass is still called.
                jsonData = (JSONObject) data;
                Logger.log("ProtocolJsonCallback",
                        "connection callback: error " + result.toString() + " data " + jsonData.toString());
            } catch (Exception e) {
                Logger.log(e);
            }
        } else {
            Logger.log("ProtocolJsonCallback", "Connection callback: error " + result.toString() + "data null");
        }

        onJsonCallback(connection, result, jsonData);
    }
}
