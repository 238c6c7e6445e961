package com.didi.payment.paymethod.sign.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;
import com.didi.payment.WalletTestServer;
import com.didi.payment.paymethod.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A signed channel's page shows the channel from its intent and unbinds it on the server. */
@RunWith(RobolectricTestRunner.class)
public class SignContainerActivityTest {

    @Rule
    public final WalletTestServer wallet = new WalletTestServer("u-sign", "11987654321", "+55", "BR");

    @Test
    public void pageShowsTheChannelAndUnbindsIt() throws Exception {
        Activity host = wallet.setup(Robolectric.buildActivity(Activity.class));
        DRouter.build("99pay://one/channel_sign_container").putExtra("param_title", "Nequi")
                .putExtra("param_content", "Pay without a password").putExtra("param_channel_id", 261)
                .putExtra("param_biz_scope", "soda").start(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SignContainerActivity.class.getName(), started.getComponent().getClassName());

        SignContainerActivity page = wallet.setup(Robolectric.buildActivity(SignContainerActivity.class, started));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Nequi", ((TextView) page.findViewById(R.id.common_pay_title)).getText().toString());
        page.findViewById(R.id.common_pay_btn_unbind).performClick();
        WalletTestServer.waitFor(page::isFinishing);

        assertTrue(wallet.server().requests().stream().anyMatch(r -> r.path.equals("/api/v0/channel/unsign")
                && r.body.contains("\"channel_id\":261")));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
