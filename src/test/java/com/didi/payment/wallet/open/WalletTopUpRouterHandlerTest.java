/*
 * Opens a top-up deep link through the rule and inspects the Flutter activity it starts. It checks
 * the initial route, checks that the sourceZone query value is passed on as a Nacho parameter, and
 * checks that the server's cash-in selection endpoint was requested.
 */
package com.didi.payment.wallet.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.didi.flutter.nacho.WalletFlutterActivity;
import com.didi.payment.WalletTestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The top-up link (the side bar's and the estimate page's "Top up") opens the server's top-up page for its zone. */
@RunWith(RobolectricTestRunner.class)
public class WalletTopUpRouterHandlerTest {

    @Rule
    public final WalletTestServer run = new WalletTestServer("u-top", "11987654321", "+55", "BR");

    @Test
    public void theTopUpLinkOpensTheTopUpPageTheServerNames() throws Exception {
        WalletFlutterActivity page = run.open("99pay://one/ddw_top_up?sourceZone=pay_method_list", WalletFlutterActivity.class);
        assertEquals("/topup", page.getInitialRoute());
        assertEquals("pay_method_list", page.getNachoParams().get("sourceZone"));
        // Any recorded request with that path counts, because it need not be the first one.
        assertTrue(run.server().requests().stream().anyMatch(r -> r.path.equals("/api/v1/cashin/select")));
    }
}
