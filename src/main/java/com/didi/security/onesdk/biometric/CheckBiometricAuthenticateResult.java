/*
 * Plain result holder with an int code, a message and a JSONObject payload.
 */
package com.didi.security.onesdk.biometric;

import androidx.annotation.Keep;

import org.json.JSONObject;

@Keep
public class CheckBiometricAuthenticateResult {

    public int code;
    public String message;
    public JSONObject result;

}
