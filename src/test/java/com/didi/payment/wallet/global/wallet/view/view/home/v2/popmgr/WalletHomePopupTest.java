package com.didi.payment.wallet.global.wallet.view.view.home.v2.popmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.didi.payment.WalletTestServer;
import com.didi.payment.wallet.global.wallet.view.activity.WalletMainListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The wallet home's server popup: the pay password guide for a user without one, asked once. */
@RunWith(RobolectricTestRunner.class)
public class WalletHomePopupTest {

    @Rule
    public final WalletTestServer run = new WalletTestServer("u-pop", "5512345678", "+52", "MX");

    /** The popup chain lives as long as the app: a task of an earlier test's home still waiting on its server goes. */
    @Before
    public void clearStaleTask() {
        WHomePopChain.INSTANCE.removeTask(TaskFactory.TASK_POP_UP_API);
    }

    private long popupRequests() {
        return run.server().requests().stream().filter(r -> "/api/v0/home/popup".equals(r.path)).count();
    }

    @Test
    public void homeShowsThePasswordGuideOnceThenNoMore() throws Exception {
        run.setup(Robolectric.buildActivity(WalletMainListActivity.class));
        WalletTestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        String texts = WalletTestServer.texts(guide.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Set your pay password") && texts.contains("Your payments and top-ups ask for it."));
        guide.dismiss();

        run.setup(Robolectric.buildActivity(WalletMainListActivity.class));
        WalletTestServer.waitFor(() -> popupRequests() == 2);
        WalletTestServer.waitFor(() -> false, 10);
        assertTrue(run.server().requests().stream().filter(r -> "/api/v0/home/popup".equals(r.path))
                .reduce((a, b) -> b).get().body.contains("\\\"2\\\""));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
