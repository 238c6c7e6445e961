/*
 * The outcome of a long-connection attempt: return code 0 when connected, else the failure with
 * a sub code and a message.
 */
package com.didi.sdk.push;

public class PushConnResult {

    private final int mRetCode;
    private final int mSubCode;
    private final String mExtraMsg;

    public PushConnResult(int retCode, int subCode, String extraMsg) {
        mRetCode = retCode;
        mSubCode = subCode;
        mExtraMsg = extraMsg;
    }

    public int getRetCode() {
        return mRetCode;
    }

    public int getSubCode() {
        return mSubCode;
    }

    public String getExtraMsg() {
        return mExtraMsg;
    }
}
