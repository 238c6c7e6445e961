/*
 * The end of a face recognition: a code below 100 is a pass, 100 and up a failure, 102 the
 * user's cancel; msg says why, sessionId is the request's face session.
 */
package com.didichuxing.diface;

public class DiFaceResult {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILED = 100;
    public static final int CODE_PARAM_ERROR = 101;
    public static final int CODE_CANCEL = 102;
    public static final int CODE_NO_CAMERA = 103;
    public static final int CODE_NET_ERROR = 104;

    private final int code;
    private final String msg;
    private final String sessionId;

    public DiFaceResult(int code, String msg, String sessionId) {
        this.code = code;
        this.msg = msg;
        this.sessionId = sessionId;
    }

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public String getSessionId() { return sessionId; }

    public boolean isSuccess() {
        return code < CODE_FAILED;
    }
}
