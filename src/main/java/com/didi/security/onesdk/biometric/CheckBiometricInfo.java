/*
 * Status holder that pairs a main code and message with a secondary code and message; @Keep
 * preserves its members under shrinking.
 */
package com.didi.security.onesdk.biometric;

import androidx.annotation.Keep;

@Keep
public class CheckBiometricInfo {

    /**
     * 主状态码
     */
    public int code;
    /**
     * 主状态码说明
     */
    public String message;

    /**
     * 二级状态码
     */
    public int subCode;
    /**
     * 二级状态码说明
     */
    public String subMessage;

}
