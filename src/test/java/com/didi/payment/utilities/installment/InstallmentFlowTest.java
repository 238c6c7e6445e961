/*
 * Routes the installment entry link twice against one test server and checks which page each
 * routing resolves to: first the guide, then the installment home. Each resolved Intent is built
 * into its activity by hand. Before asserting, the test waits on a server request or on page text,
 * because both pages fill in asynchronously. The last part lays out the home and checks that the
 * entry cards split the container's width evenly.
 */
package com.didi.payment.utilities.installment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.didi.payment.WalletTestServer.texts;
import static com.didi.payment.WalletTestServer.waitFor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.didi.payment.WalletTestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The installment entry: a first visit goes to the guide; once the guide was seen, to the
 * installment home, which asks a user with no pay password to set one.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallmentFlowTest {

    /**
     * A new rule instance is made per test method, so both routings within one test share a single
     * server and user.
     */
    @Rule
    public final WalletTestServer run = new WalletTestServer("u-inst", "11987654321", "+55", "BR");

    /**
     * Returns the Intent the entry link resolves to; the same link resolves to a different page
     * depending on whether the guide was already seen.
     */
    private Intent enter() throws InterruptedException {
        return run.route("99pay://one/ddw_installment_enter");
    }

    @Test
    public void entryShowsTheGuideFirstThenTheHomeWithThePasswordTask() throws Exception {
        Intent first = enter();
        assertEquals(InstallmentGuideActivity.class.getName(), first.getComponent().getClassName());
        InstallmentGuideActivity guide = run.setup(Robolectric.buildActivity(InstallmentGuideActivity.class, first));
        View guideRoot = guide.findViewById(android.R.id.content);
        // The guide's upload request to the promo component endpoint is awaited before its text is
        // checked and before the entry is routed again.
        waitFor(() -> run.server().requests().stream().anyMatch(r -> r.path.equals("/api/v0/promo/component/upload")));
        assertTrue(texts(guideRoot), texts(guideRoot).contains("Pay in installments with 99Pay"));

        // Routing the same link a second time, after the guide page was set up, must land on the
        // installment home.
        Intent second = enter();
        assertEquals(InstallmentMainActivity.class.getName(), second.getComponent().getClassName());
        InstallmentMainActivity home = run.setup(Robolectric.buildActivity(InstallmentMainActivity.class, second));
        View homeRoot = home.findViewById(android.R.id.content);
        waitFor(() -> texts(homeRoot).contains("Set your pay password"));
        assertTrue(texts(homeRoot), texts(homeRoot).contains("Pix in installments"));
        assertTrue(texts(homeRoot), texts(homeRoot).contains("Set your pay password"));
        // the entry cards share the row's width, side by side, under the title
        ViewGroup cards = home.findViewById(com.didi.payment.utilities.R.id.top_card_container);
        homeRoot.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        homeRoot.layout(0, 0, 1080, 1920);
        // Guards against a vacuous pass: with no children the loop below would assert nothing, and
        // a zero width would mean layout never ran.
        assertTrue(cards.getChildCount() > 0 && cards.getChildAt(0).getWidth() > 0);
        for (int i = 0; i < cards.getChildCount(); i++) {
            // Integer division leaves a remainder, hence the one-pixel tolerance: a 1000-pixel row
            // with 3 cards expects 333, and children of 333 or 334 pixels both pass.
            assertEquals(cards.getWidth() / cards.getChildCount(), cards.getChildAt(i).getWidth(), 1);
        }
    }
}
