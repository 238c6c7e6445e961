/*
 * The login kit's record of who is signed in: the ticket (token), the uid and the phone with its
 * calling code and country, kept in SharedPreferences so a sign-in outlives the process. Until
 * init has run, or after loginOutClean, nobody is signed in.
 */
package com.didi.unifylogin.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class LoginStore {

    private static final String PREFS_NAME = "one_login_store";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_UID = "uid";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_CALLING_CODE = "calling_code";
    private static final String KEY_COUNTRY = "country_iso";

    private static final LoginStore sInstance = new LoginStore();

    private volatile SharedPreferences mPrefs;

    private LoginStore() {
    }

    public static LoginStore getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        if (context != null) {
            sInstance.mPrefs = context.getApplicationContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    private String read(String key) {
        SharedPreferences prefs = mPrefs;
        return prefs == null ? "" : prefs.getString(key, "");
    }

    public String getToken() {
        return read(KEY_TOKEN);
    }

    public String getUid() {
        return read(KEY_UID);
    }

    /** The national number, without the calling code. */
    public String getPhone() {
        return read(KEY_PHONE);
    }

    /** The phone's country calling code, "+" and digits. */
    public String getCallingCode() {
        return read(KEY_CALLING_CODE);
    }

    /** The phone's country, as an ISO 3166 two-letter code. */
    public String getCountryIso() {
        return read(KEY_COUNTRY);
    }

    public boolean isLoginNow() {
        return !TextUtils.isEmpty(getToken());
    }

    public void saveLoginInfo(String token, String uid, String phone, String callingCode, String countryIso) {
        SharedPreferences prefs = mPrefs;
        if (prefs == null || TextUtils.isEmpty(token)) {
            return;
        }
        prefs.edit()
                .putString(KEY_TOKEN, token)
                .putString(KEY_UID, uid)
                .putString(KEY_PHONE, phone)
                .putString(KEY_CALLING_CODE, callingCode)
                .putString(KEY_COUNTRY, countryIso)
                .apply();
    }

    /** A new ticket for the user already signed in; nobody signed in, nothing changes. */
    public void setToken(String token) {
        SharedPreferences prefs = mPrefs;
        if (prefs != null && isLoginNow() && !TextUtils.isEmpty(token)) {
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
    }

    /** Forgets the signed-in user. */
    public void loginOutClean() {
        SharedPreferences prefs = mPrefs;
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }
}
