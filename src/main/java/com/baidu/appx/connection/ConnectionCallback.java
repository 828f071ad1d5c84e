/*
 * Receives each finished connection with its result code, message and data, typed as Object.
 */
package com.baidu.appx.connection;

import com.baidu.appx.model.ApiResult;

public interface ConnectionCallback {

    public void onCallback(HttpConnection connection, ApiResult result, Object data);
}
