/*
 * What the payment kits ask the app about its user (PayBaseParamUtil): the signed-in user's uid,
 * token, phone and country from the login kit, and the app's sign-in. Nobody signed in, the map
 * is empty.
 */
package com.didi.soda.customer.app;

import android.content.Context;

import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.soda.customer.foundation.util.LoginUtil;

import java.util.HashMap;
import java.util.Map;

public class PayParamProvider implements PayBaseParamUtil.IParamProvider {

    private static final int FROM_PAYMENT = 0;

    @Override
    public Map<String, Object> getParams(Context context) {
        Map<String, Object> params = new HashMap<>();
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
