/*
 * The login kit's record of who is signed in: the ticket (token), the uid and the phone with its
 * calling code and country, kept in SharedPreferences so a sign-in outlives the process. Until
 * init has run, or after loginOutClean, nobody is signed in.
 */
package com.didi.unifylogin.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;

public class LoginStore {

    private static final String PREFS_NAME = "one_login_store";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_UID = "uid";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_CALLING_CODE = "calling_code";
    private static final String KEY_COUNTRY = "country_iso";

    private static final LoginStore sInstance = new LoginStore();

    private static final String KEY_HIDE_EMAIL = "hide_email";

    private volatile SharedPreferences mPrefs;

    /** The sign-in in progress: its answer, whose ticket is not the user's yet. */
    private BaseLoginSuccessResponse mLoginSuccessResponse;
    private int mUserType;
    private boolean mFinishInputInfo;
    private String mSecondPhoneToken;
    private String mSliderBusinessId;
    private String mRtlCaptchaBusinessId;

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

    public void setLoginSuccessResponse(BaseLoginSuccessResponse response) {
        mLoginSuccessResponse = response;
    }

    /** The ticket of the sign-in in progress, before it is saved as the user's; once saved, the user's. */
    public String getTemporaryToken() {
        BaseLoginSuccessResponse response = mLoginSuccessResponse;
        return response == null ? getToken() : response.ticket;
    }

    public int getUserType() {
        return mUserType;
    }

    public void setUserType(int userType) {
        mUserType = userType;
    }

    public void setFinishInputInfo(boolean finishInputInfo) {
        mFinishInputInfo = finishInputInfo;
    }

    public String getHideEmail() {
        return read(KEY_HIDE_EMAIL);
    }

    public void setAndSaveHideEmail(String hideEmail) {
        SharedPreferences prefs = mPrefs;
        if (prefs != null) {
            prefs.edit().putString(KEY_HIDE_EMAIL, hideEmail).apply();
        }
    }

    public void setSecondPhoneToken(String secondPhoneToken) {
        mSecondPhoneToken = secondPhoneToken;
    }

    /** The captcha vendor's business id for the slider, as the host configured it. */
    public String getSliderBusinessId() {
        return mSliderBusinessId;
    }

    public void setSliderBusinessId(String sliderBusinessId) {
        mSliderBusinessId = sliderBusinessId;
    }

    /** The business id of the right-to-left layout's slider. */
    public String getRtlCaptchaBusinessId() {
        return mRtlCaptchaBusinessId;
    }

    public void setRtlCaptchaBusinessId(String rtlCaptchaBusinessId) {
        mRtlCaptchaBusinessId = rtlCaptchaBusinessId;
    }

    /**
     * Makes a finished sign-in the user's: its ticket and uid, with the phone the messenger
     * carries (the cell as the server wrote it when the messenger has none, or an e-mail) and the country of
     * the current country rule.
     */
    public void saveLoginInfo(BaseLoginSuccessResponse response, FragmentMessenger messenger) {
        if (response == null) {
            return;
        }
        String cell = messenger != null && !TextUtils.isEmpty(messenger.getCell())
                && !com.didi.unifylogin.utils.email.EmailUtils.isEmail(messenger.getCell()) ? messenger.getCell() : response.cell;
        com.didi.unifylogin.base.net.pojo.response.CountryListResponse.CountryRule country =
                com.didi.unifylogin.country.CountryManager.getIns().getCurrentCountry();
        saveLoginInfo(response.ticket, String.valueOf(response.uid), cell,
                country == null ? getCallingCode() : country.callingCode,
                country == null ? getCountryIso() : country.isoCode);
        if (!TextUtils.isEmpty(response.email)) {
            setAndSaveHideEmail(response.email);
        }
        mLoginSuccessResponse = null;
    }
}
