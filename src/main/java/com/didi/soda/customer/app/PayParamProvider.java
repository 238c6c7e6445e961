/*
 * What the payment kits ask the app about its user (PayBaseParamUtil): the app's language (the
 * language page's), the delivery address's city and the app's terminal (Mexico's soda app, as its
 * VoIP calls say), the signed-in user's uid, token, phone and country from the login kit, and the
 * app's sign-in. Nobody signed in, the map has no user.
 */
package com.didi.soda.customer.app;

import android.content.Context;

import com.didi.payment.base.cons.Terminal;
import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.soda.customer.foundation.util.LocationUtil;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.customer.service.LanguageServiceProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PayParamProvider implements PayBaseParamUtil.IParamProvider {

    private static final int FROM_PAYMENT = 0;

    @Override
    public Map<String, Object> getParams(Context context) {
        Map<String, Object> params = new HashMap<>();
        Locale language = LanguageServiceProvider.getService().getLang();
        params.put("lang", language.toLanguageTag());
        params.put("locale", language.toString());
        params.put("city_id", LocationUtil.getCityId());
        params.put("terminal_id", Terminal.MX_SODA.getId());
        if (LoginUtil.isLogin()) {
            params.put("uid", LoginUtil.getUid());
            params.put("token", LoginUtil.getToken());
            params.put("phone", LoginUtil.getPhone());
            params.put("country", LoginUtil.getCountryCode());
        }
        return params;
    }

    @Override
    public boolean isLogin(Context context) {
        return LoginUtil.isLogin();
    }

    @Override
    public void doLogin(Context context) {
        LoginUtil.goLogin(context, FROM_PAYMENT);
    }

    @Override
    public void doLogin(Context context, Runnable onSignedIn) {
        LoginUtil.loginWithCallback(context, FROM_PAYMENT, onSignedIn);
    }
}
