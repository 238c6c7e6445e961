package com.didi.soda.customer.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.unifylogin.store.LoginStore;

import localapi.LocalApiServer;
import localpush.LocalPushServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CustomerPushServiceTest {
    private LocalApiServer api;
    private LocalPushServer push;

    @After
    public void stopServers() throws Exception {
        api.stop();
        push.stop();
    }

    @Test
    public void mainActivityJoinsTheSignedInUserToTheLongConnection() throws Exception {
        api = LocalApiServer.start(0);
        push = LocalPushServer.start();
        LoginStore.getInstance().saveLoginInfo("t-1", "281474976710656", "5512345678", "+52", "MX");
        assertTrue(LoginUtil.isLogin());

        Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 100 && push.joins().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(1, push.joins().size());
        assertEquals("YOUR_LONG_CONNECTION_APP_ID", push.joins().get(0).appId);
        assertEquals(1, push.joins().get(0).role);
    }
}
