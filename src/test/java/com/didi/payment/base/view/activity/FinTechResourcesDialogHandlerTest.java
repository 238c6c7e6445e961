/*
 * Opens the fintech resource route from a bare host, finds the dialog it shows, taps the dialog's
 * image, and checks that the dialog closes and the linked page starts. The link parameter is
 * percent-encoded twice, with each percent sign written as %25. One decoding still leaves an
 * encoded link, and the test expects the page that the fully decoded link names.
 */
package com.didi.payment.base.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.didi.drouter.api.DRouter;
import com.didi.payment.WalletTestServer;
import com.didi.payment.wallet.global.wallet.penalty.account.PenaltyAccountStatusActivity;
import com.didi.payment.wallet_ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The fintech resource pop-up: its route shows the image, and a tap on the image opens the resource's link. */
@RunWith(RobolectricTestRunner.class)
public class FinTechResourcesDialogHandlerTest {

    @Rule
    public final WalletTestServer run = new WalletTestServer("u-res", "11987654321", "+55", "BR");

    @Test
    public void aTapOnTheImageOpensALinkThatArrivedUrlEncoded() throws InterruptedException {
        Activity host = run.setup(Robolectric.buildActivity(Activity.class));
        DRouter.build("99pay://one/fintech_resources_page?image=https%3A%2F%2Fimg.example%2Fpromo.png"
                + "&link=99pay%253A%252F%252Fone%252Fddw_penalty_accountstatus").start(host);
        // The dialog is shown through the main looper, so the looper is idled before the latest
        // dialog is looked up.
        ShadowLooper.idleMainLooper();

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.iv_image).performClick();
        // Polls until the host has a queued start, and only then checks the dialog's state.
        WalletTestServer.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertFalse(popup.isShowing());
        assertEquals(PenaltyAccountStatusActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
