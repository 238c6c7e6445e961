/*
 * Opens the KYC result page by its deep link for task t-9 against the wallet test server, and
 * checks both what the page renders and what it asks of the server. Each test waits on the page's
 * visible text before asserting, because the page fills in only after its server reply. The second
 * test then gives the window a size and follows a step row to the activity that row starts.
 */
package com.didi.payment.kycservice.platform;

import static com.didi.payment.WalletTestServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.didi.global.fintech.cashier.CashierTestServer;
import com.didi.payment.WalletTestServer;
import com.didi.payment.creditcard.global.v2.cardtype.GlobalCardTypeSelActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The KYC result page shows the signed-in user's pending KYC with the steps left to do. */
@RunWith(RobolectricTestRunner.class)
public class KycPlatformResultActivityTest {

    /**
     * JUnit needs a rule field to be public, and a new instance is made for each test method, so
     * each test gets its own server and signed-in user.
     */
    @Rule
    public final WalletTestServer wallet = new WalletTestServer("u-kyc", "11987654321", "+55", "BR");

    @Test
    public void resultPageShowsThePendingSteps() throws Exception {
        KycPlatformResultActivity page = wallet.open("99pay://one/kyc_platform_result?task_id=t-9", KycPlatformResultActivity.class);
        View root = page.findViewById(android.R.id.content);
        // The wait ends once the card step shows, and the review message and password step are
        // then checked against that same rendered text.
        WalletTestServer.waitFor(() -> texts(root).contains("Add a card"));

        // The page's whole text is passed as the failure message, so a failing run shows what the
        // page did render.
        assertTrue(texts(root), texts(root).contains("We are reviewing your data"));
        assertTrue(texts(root), texts(root).contains("Set your pay password"));
        // The task id from the link must reach the server as task_id in the body of the check
        // request, matched here as a raw JSON fragment.
        assertTrue(wallet.server().requests().stream().anyMatch(r -> r.path.equals("/api/v0/kyc/task/check")
                && r.body.contains("\"task_id\":\"t-9\"")));
    }

    @Test
    public void addACardOpensTheCardTypePicker() throws Exception {
        KycPlatformResultActivity page = wallet.open("99pay://one/kyc_platform_result?task_id=t-9", KycPlatformResultActivity.class);
        View root = page.findViewById(android.R.id.content);
        WalletTestServer.waitFor(() -> texts(root).contains("Set your pay password"));
        // the steps list shows each of its rows once the page has a size
        View decor = page.getWindow().getDecorView();
        // Measuring and laying out the whole decor view at an exact 1080 by 1920 pixels is what
        // gives the list its size, and the title lookup below depends on that.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        View title = CashierTestServer.find(root, "Add a card");
        assertNotNull(texts(root), title);
        // The click goes to the view that CashierTestServer.clickable returns for the title, and
        // the started activity is then read from the page's shadow.
        CashierTestServer.clickable(title).performClick();
        WalletTestServer.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the Intent that peekNextStartedActivity only looked at,
        // and that Intent must name the card type picker.
        assertEquals(GlobalCardTypeSelActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
