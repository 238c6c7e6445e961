/*
 * The client the Flutter sign-in pages send through: the same passport calls as LoginNetBiz.
 */
package com.didi.unifylogin.base.api;

import android.content.Context;

public class LoginFlutterNetBiz extends LoginNetBiz {

    public LoginFlutterNetBiz(Context context) {
        super(context);
    }

    public LoginFlutterNetBiz(Context context, String baseUrl) {
        super(context, baseUrl);
    }
}
