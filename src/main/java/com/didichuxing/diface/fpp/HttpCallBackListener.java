package com.didichuxing.diface.fpp;

/**
 * The result of an FppHttpUtil request: the body on HTTP 200, else the status (-1 when the
 * request failed) and the message.
 */
public interface HttpCallBackListener {
    void onSuccess(String response);

    void onFailure(int code, String message);
}
