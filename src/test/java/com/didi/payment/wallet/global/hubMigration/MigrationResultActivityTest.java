package com.didi.payment.wallet.global.hubMigration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;
import com.didi.payment.wallet.R;
import com.didi.payment.wallet_ui.WalletButton;
import com.didi.unifylogin.store.LoginStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localapi.LocalApiServer;

/** The driver's hub-migration result page, opened by its route for a signed-in driver. */
@RunWith(RobolectricTestRunner.class)
public class MigrationResultActivityTest {

    private LocalApiServer server;

    @Before
    public void start() throws Exception {
        server = LocalApiServer.start(0);
        LoginStore.getInstance().saveLoginInfo("t-1", "u-driver", "11987654321", "+55", "BR");
    }

    @After
    public void stop() {
        server.stop();
        LoginStore.getInstance().loginOutClean();
    }

    private void settle(int requests) throws InterruptedException {
        for (int i = 0; i < 250 && server.requests().size() < requests; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private MigrationResultActivity open(String route) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DRouter.build(route).start(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MigrationResultActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MigrationResultActivity.class, started).setup().get();
    }

    @Test
    public void pageShowsTheTransferStateAndRetryAsksForAFaceCheck() throws Exception {
        MigrationResultActivity page = open("99pay://one/ddw_hub_migration_result");
        settle(1);
        assertEquals("/api/v0/driver/hub/transfer/result", server.requests().get(0).path);
        assertEquals("Your account is not transferred yet", ((TextView) page.findViewById(R.id.tv_main_title)).getText().toString());
        assertEquals("Try again", String.valueOf(((WalletButton) page.findViewById(R.id.btn_first)).getText()));

        page.findViewById(R.id.btn_first).performClick();
        settle(2);
        assertEquals("/api/v0/identity/face/session", server.requests().get(1).path);
    }

    @Test
    public void openingAnAccountWithoutAPassedFaceCheckClosesThePage() throws Exception {
        MigrationResultActivity page = open("99pay://one/ddw_hub_migration_result?scene=accountToTransfer&faceSessionId=none");
        settle(1);
        assertEquals("/api/v0/driver/account/transfer", server.requests().get(0).path);
        assertTrue(server.walletMigrations().isEmpty());
        assertTrue(page.isFinishing());
    }
}
