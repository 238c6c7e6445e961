/*
 * Opens the cash-in block route with its texts given as query parameters. It checks that the
 * drawer dialog shows them and that its button dismisses the drawer and opens the linked screen.
 * The button helper searches the dialog's view tree for the view holding the given text.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v3.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;
import com.didi.payment.WalletTestServer;
import com.didi.payment.wallet.global.wallet.penalty.account.PenaltyAccountStatusActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The cash-in block popup: its route shows the drawer with the sent texts, its button opens the sent link. */
@RunWith(RobolectricTestRunner.class)
public class HomePenaltyCenterHandlerTest {

    @Rule
    public final WalletTestServer run = new WalletTestServer("u-block", "11987654321", "+55", "BR");

    @Test
    public void drawerShowsTheTextsAndItsButtonOpensTheLink() throws InterruptedException {
        Activity host = run.setup(Robolectric.buildActivity(Activity.class));
        // The link is percent-encoded, so its own ":" and "/" survive inside the query.
        DRouter.build("99pay://one/penalty_cashin_block?title=Top-ups%20blocked&subtitle=Answer%20the%20open%20steps"
                + "&button=See%20status&link=99pay%3A%2F%2Fone%2Fddw_penalty_accountstatus&popup_source=home").start(host);
        // The drawer may be shown from a posted task, so the looper is drained first.
        ShadowLooper.idleMainLooper();

        Dialog drawer = ShadowDialog.getLatestDialog();
        assertTrue(drawer.isShowing());
        String texts = WalletTestServer.texts(drawer.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Top-ups blocked") && texts.contains("Answer the open steps"));

        View button = button(drawer.getWindow().getDecorView(), "See status");
        // The text view itself may have no click listener. The loop climbs to the nearest ancestor
        // that has one.
        while (!button.hasOnClickListeners()) {
            button = (View) button.getParent();
        }
        button.performClick();
        WalletTestServer.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        // The drawer is closed before the link opens.
        assertFalse(drawer.isShowing());
        assertEquals(PenaltyAccountStatusActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text, or null
     * if none matches.
     */
    private static View button(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
