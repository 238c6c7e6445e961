/*
 * The end of one request: the response body, or an error code (the HTTP status, or -1 when no
 * answer came) and message.
 */
package com.didi.flutter.uni_network.net;

public interface ResponseListener<T> {

    void onReceiveResponse(T response);

    void onReceiveError(int code, String msg);
}
