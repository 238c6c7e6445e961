package com.didi.payment.wallet.global.wallet.view.view.home.v2.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;
import com.didi.payment.wallet.R;
import com.didi.payment.wallet.global.wallet.view.activity.WalletMainListActivity;
import com.didi.unifylogin.store.LoginStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class WalletSideBarHandlerTest {

    private LocalApiServer server;

    @Before
    public void start() throws Exception {
        server = LocalApiServer.start(0);
        LoginStore.getInstance().saveLoginInfo("t-1", "u-home", "5512345678", "+52", "MX");
    }

    @After
    public void stop() {
        server.stop();
        LoginStore.getInstance().loginOutClean();
    }

    @Test
    public void walletRouteOpensTheHomeWithTheServersBalance() throws Exception {
        server.deposit("u-home", 12345);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        DRouter.build("99pay://one/nativewallet").start(host);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WalletMainListActivity.class.getName(), started.getComponent().getClassName());
        WalletMainListActivity home = Robolectric.buildActivity(WalletMainListActivity.class, started).setup().get();
        TextView balance = home.findViewById(R.id.wallet_home_balance);
        for (int i = 0; i < 250 && balance.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("123.45", balance.getText().toString());
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.wallet_home_entries)).getChildCount());

        home.findViewById(R.id.wallet_home_eye).performClick();
        assertEquals("****", balance.getText().toString());
        home.findViewById(R.id.wallet_home_eye).performClick();
    }
}
