/*
 * Hands callers a LoginNet to send login requests through, picking the implementation on every
 * call. Calls that do not use the mock construct a fresh instance each time.
 */
package com.didi.unifylogin.base.model;

import android.content.Context;

import com.didi.unifylogin.base.api.LoginFlutterNetBiz;
import com.didi.unifylogin.base.api.LoginNetBiz;
import com.didi.unifylogin.base.net.LoginNet;
import com.didi.unifylogin.mock.LoginMock;

public class LoginModel implements ILoginBaseModel {
    /**
     * The Flutter variant never checks LoginMock, so it returns a real LoginFlutterNetBiz even
     * when mock mode is on.
     */
    public static LoginNet getFlutterNet(Context context) {
        return new LoginFlutterNetBiz(context);
    }
    public static LoginNet getNet(Context context) {
        // When IS_MOCK is set, the context is ignored and the mock's net object is returned
        // instead.
        if (LoginMock.IS_MOCK) {
            return LoginMock.getNetBiz();
        } else {
            return new LoginNetBiz(context);
        }
    }
    public static LoginNet getFlutterNet(Context context, String id) {
        return new LoginFlutterNetBiz(context, id);
    }
    public static LoginNet getNet(Context context, String id) {
        // Mock mode also drops id; only the real LoginNetBiz receives it.
        if (LoginMock.IS_MOCK) {
            return LoginMock.getNetBiz();
        } else {
            return new LoginNetBiz(context, id);
        }
    }
}
