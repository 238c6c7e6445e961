package com.didi.soda.customer.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.unifylogin.entrance.SignInActivity;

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
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginUtil.goLogin(host, 0);
        Intent signIn = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < form.getChildCount(); i++) {
            View child = form.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setText("+52 55 1234 5678");
            }
        }
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof Button) {
                form.getChildAt(i).performClick();
            }
        }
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
