package com.didi.payment.wallet.global.hubMigration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.didi.payment.wallet.R;
import com.didi.payment.wallet_ui.WalletButton;
import com.didi.payment.WalletTestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The driver's hub-migration result page, opened by its route for a signed-in driver. */
@RunWith(RobolectricTestRunner.class)
public class MigrationResultActivityTest {

    @Rule
    public final WalletTestServer run = new WalletTestServer("u-driver", "11987654321", "+55", "BR");

    @Test
    public void pageShowsTheTransferStateAndRetryAsksForAFaceCheck() throws Exception {
        MigrationResultActivity page = run.open("99pay://one/ddw_hub_migration_result", MigrationResultActivity.class);
        run.settle(1);
        assertEquals("/api/v0/driver/hub/transfer/result", run.server().requests().get(0).path);
        assertEquals("Your account is not transferred yet", ((TextView) page.findViewById(R.id.tv_main_title)).getText().toString());
        assertEquals("Try again", String.valueOf(((WalletButton) page.findViewById(R.id.btn_first)).getText()));

        page.findViewById(R.id.btn_first).performClick();
        run.settle(2);
        assertEquals("/api/v0/identity/face/session", run.server().requests().get(1).path);
    }

    @Test
    public void openingAnAccountWithoutAPassedFaceCheckClosesThePage() throws Exception {
        MigrationResultActivity page = run.open("99pay://one/ddw_hub_migration_result?scene=accountToTransfer&faceSessionId=none", MigrationResultActivity.class);
        run.settle(1);
        assertEquals("/api/v0/driver/account/transfer", run.server().requests().get(0).path);
        assertTrue(run.server().walletMigrations().isEmpty());
        assertTrue(page.isFinishing());
    }
}
