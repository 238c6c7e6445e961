/*
 * The login kit's mock switch, off in this app. With it on, requests go to the default passport
 * host, which a run points at the local API replacement like every *.example host.
 */
package com.didi.unifylogin.mock;

import com.didi.unifylogin.base.api.LoginNetBiz;
import com.didi.unifylogin.base.net.LoginNet;

public final class LoginMock {

    public static final boolean IS_MOCK = false;

    private LoginMock() {
    }

    public static LoginNet getNetBiz() {
        return new LoginNetBiz(null);
    }
}
