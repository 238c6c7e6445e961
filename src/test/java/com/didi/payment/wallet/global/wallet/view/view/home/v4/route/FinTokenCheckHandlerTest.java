/*
 * Sends the fintech token check route for a member whose ticket has expired. It checks that a
 * token check is followed by a sign-in, that the member gets a fintech token tied to the account
 * number, and that the finance page opens in the wallet web activity with nwid added to its URL.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.api.DRouter;
import com.didi.global.fintech.membership.Membership;
import com.didi.global.fintech.membership.store.MembershipStore;
import com.didi.payment.WalletTestServer;
import com.didi.payment.base.view.webview.PayBaseWebActivity;
import com.didi.payment.base.view.webview.WalletWebActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The fintech token check before a finance page: an expired ticket signs the member in, then the page opens. */
@RunWith(RobolectricTestRunner.class)
public class FinTokenCheckHandlerTest {

    /**
     * Signs in the user whose phone number becomes the fintech account.
     */
    @Rule
    public final WalletTestServer run = new WalletTestServer("u-fin", "5512345678", "+52", "MX");

    @After
    public void signMemberOut() {
        // Clears the member's token, so the next test starts signed out.
        Membership.INSTANCE.clearTokenFUID();
    }

    @Test
    public void expiredTicketSignsTheMemberInThenOpensTheFinancePageWithItsNwid() throws Exception {
        FragmentActivity host = run.setup(Robolectric.buildActivity(FragmentActivity.class));
        // financeUrl is percent-encoded, so its own "://" and "/" survive as one query value.
        DRouter.build("99pay://one/fintech_token_check?page=home&location=loan_entry&nwid=42"
                + "&financeUrl=https%3A%2F%2Ffinance.example%2Floan&bizLine=wallet&source=home").start(host);
        List<Intent> started = new ArrayList<>();
        // Each pass takes every intent started so far. The wait ends once at least one has been
        // started.
        WalletTestServer.waitFor(() -> {
            for (Intent next; (next = shadowOf(host).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            return !started.isEmpty();
        });

        // The token check comes first and the sign-in second.
        assertEquals("/api/v0/fintech/token/check", run.server().requests().get(0).path);
        assertEquals("/hermes/api/login/v0/signIn", run.server().requests().get(1).path);
        // The fintech token issued by the sign-in maps to the account's phone number on the
        // server.
        assertEquals("5512345678", run.server().membershipFintechAccount(MembershipStore.INSTANCE.getFintechToken(null)));
        Intent page = started.get(0);
        assertEquals(WalletWebActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra(PayBaseWebActivity.EXTRA_URL);
        // The URL is passed as the assertion message. It must keep the finance address and carry
        // nwid=42 from the route.
        assertTrue(url, url.startsWith("https://finance.example/loan") && url.contains("nwid=42"));
    }
}
