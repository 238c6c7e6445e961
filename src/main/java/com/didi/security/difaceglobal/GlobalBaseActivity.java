/*
 * Base activity that switches the UI language as the context is attached. It also applies the
 * status bar mode before the base activity's onCreate runs.
 */
package com.didi.security.difaceglobal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.OneStatusBarUtil;
import com.didi.security.difaceglobal.utils.SwitchLangUtil;
import com.didichuxing.dfbasesdk.act.DiSafetyBaseActivity;

import java.util.Locale;

public abstract class GlobalBaseActivity extends DiSafetyBaseActivity{

    /**
     * The locale comes from the SDK parameters when they exist, otherwise from the system locale.
     * It is applied after super so the base context is already attached.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        if (OneSdkManager.getOneSdkParam() == null) {
            SwitchLangUtil.switchLang(this,localLanguage());
        }else {
            SwitchLangUtil.switchLang(this, OneSdkManager.getOneSdkParam().locale);
        }
    }


    /**
     * 默认取系统语言
     */
    public String localLanguage() {
        // Reads the application context's locale, not this activity's. A locale with language en
        // and country US yields "en-US", and one with no country yields "en".
        Locale locale = OneSdkManager.getApplicationContext().getResources().getConfiguration().locale;
        if(TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        }else {
            return locale.getLanguage() + "-" + locale.getCountry();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The status bar mode is set before super.onCreate, so it is in place before the base
        // activity sets up its content.
        OneStatusBarUtil.oneStatusModeSetting(getWindow(), true);
        super.onCreate(savedInstanceState);
    }

}
