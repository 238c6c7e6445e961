/*
 * Checks how the router handles a plain web link. With a saved login it starts the wallet web page
 * with the link as its url extra; with no login it starts only the sign-in page. The login is
 * cleared after each test, so the second test starts signed out.
 */
package com.didi.payment.diff_soda.drouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.didi.drouter.api.DRouter;
import com.didi.payment.base.view.webview.WalletWebActivity;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.entrance.SignInActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletWebHandlerTest {

    @After
    public void signOut() {
        LoginStore.getInstance().loginOutClean();
    }

    @Test
    public void webLinkOpensTheWalletWebPageForASignedInUser() {
        LoginStore.getInstance().saveLoginInfo("t-1", "u-web", "5512345678", "+52", "MX");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // The web link goes through the same router call as app links.
        DRouter.build("https://help.example/faq?id=3").start(host);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WalletWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://help.example/faq?id=3", started.getStringExtra("url"));
    }

    @Test
    public void webLinkWithoutASignedInUserOpensTheSignInInstead() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        DRouter.build("https://help.example/faq").start(host);

        assertEquals(SignInActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Nothing else is queued after the sign-in start, so the web page is not opened as well.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
