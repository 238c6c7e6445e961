package com.didi.payment.paymethod.sign.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;
import com.didi.payment.base.exts.ApplicationContextProvider;
import com.didi.payment.paymethod.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

/** A signed channel's page shows the channel from its intent and unbinds it on the server. */
@RunWith(RobolectricTestRunner.class)
public class SignContainerActivityTest {

    private LocalApiServer server;

    @Before
    public void start() throws Exception {
        server = LocalApiServer.start(0);
        Robolectric.setupContentProvider(ApplicationContextProvider.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pageShowsTheChannelAndUnbindsIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DRouter.build("99pay://one/channel_sign_container").putExtra("param_title", "Nequi")
                .putExtra("param_content", "Pay without a password").putExtra("param_channel_id", 261)
                .putExtra("param_biz_scope", "soda").start(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SignContainerActivity.class.getName(), started.getComponent().getClassName());

        SignContainerActivity page = Robolectric.buildActivity(SignContainerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Nequi", ((TextView) page.findViewById(R.id.common_pay_title)).getText().toString());
        page.findViewById(R.id.common_pay_btn_unbind).performClick();
        waitFor(page::isFinishing);

        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/api/v0/channel/unsign")
                && r.body.contains("\"channel_id\":261")));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
