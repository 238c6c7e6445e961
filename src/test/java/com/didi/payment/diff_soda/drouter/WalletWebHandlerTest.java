package com.didi.payment.diff_soda.drouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.drouter.api.DRouter;
import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.payment.base.view.webview.WalletWebActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletWebHandlerTest {

    @After
    public void clearProvider() {
        PayBaseParamUtil.setParamProvider(null);
    }

    private static void signedIn(boolean signedIn, int[] loginCalls) {
        PayBaseParamUtil.setParamProvider(new PayBaseParamUtil.IParamProvider() {
            @Override
            public Map<String, Object> getParams(Context context) {
                return new HashMap<>();
            }

            @Override
            public boolean isLogin(Context context) {
                return signedIn;
            }

            @Override
            public void doLogin(Context context) {
                loginCalls[0]++;
            }
        });
    }

    @Test
    public void webLinkOpensTheWalletWebPageForASignedInUser() {
        signedIn(true, new int[1]);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        DRouter.build("https://help.example/faq?id=3").start(host);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WalletWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://help.example/faq?id=3", started.getStringExtra("url"));
    }

    @Test
    public void webLinkWithoutASignedInUserAsksForSignInAndOpensNothing() {
        int[] loginCalls = new int[1];
        signedIn(false, loginCalls);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        DRouter.build("https://help.example/faq").start(host);

        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(1, loginCalls[0]);
    }
}
