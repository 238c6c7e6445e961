/*
 * Turns a phone number and country code into a JSON body with sign_phone_country_code and
 * sign_phone, then encrypts that text with a given AES key through LianLianEncryptUtils.
 */
package com.didi.payment.nequi.utils;

import android.text.TextUtils;

import com.didi.payment.creditcard.base.encryption.LianLianEncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPhoneInfo {
    public String phone = "";
    public String phoneCountryCode = "";

    public UserPhoneInfo() {
    }

    public void setPhoneCountryCode(String phoneCountryCode) {
        this.phoneCountryCode = phoneCountryCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String encryptWithAES(String aesKey) {
        JSONObject body = new JSONObject();
        String encryptData = null;

        try {
            // Null or empty fields are written as "", so both keys are always in the body.
            body.put("sign_phone_country_code", TextUtils.isEmpty(this.phoneCountryCode) ? "" : this.phoneCountryCode);
            body.put("sign_phone", TextUtils.isEmpty(this.phone) ? "" : this.phone);
            encryptData = LianLianEncryptUtils.encryptWithAES(body.toString(), aesKey);
        } catch (JSONException e) {

        }

        // Stays null if building the JSON throws a JSONException.
        return encryptData;
    }
}
