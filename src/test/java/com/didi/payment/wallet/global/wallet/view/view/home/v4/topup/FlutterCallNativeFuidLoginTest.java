/*
 * Runs the Flutter-to-native call registered under the alias brazilFintechLogin with
 * showFuidLoginPopup set to false, against the rule's recording server. The call answers through a
 * callback that fills a reply map, and the test polls until that map has entries. It then checks
 * three things: that showPop is true, that the first recorded request hit the sign-in path, and
 * that the server links the stored fintech token to the rule's phone number.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.topup;

import static org.junit.Assert.assertEquals;

import com.didi.drouter.api.DRouter;
import com.didi.global.fintech.membership.Membership;
import com.didi.global.fintech.membership.store.MembershipStore;
import com.didi.global.wallet.service.flutter.IFlutterCallNative;
import com.didi.payment.WalletTestServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import androidx.fragment.app.FragmentActivity;

/** Flutter's top-up sign-in (brazilFintechLogin): the member signs in through the fuid login action and Dart hears showPop. */
@RunWith(RobolectricTestRunner.class)
public class FlutterCallNativeFuidLoginTest {

    @Rule
    public final WalletTestServer run = new WalletTestServer("u-topup", "11987654321", "+55", "BR");

    /**
     * Membership is a process-wide singleton, so clearing the FUID token after each test stops a
     * signed-in state from reaching later tests.
     */
    @After
    public void signMemberOut() {
        Membership.INSTANCE.clearTokenFUID();
    }

    @Test
    public void topUpSignInSignsTheMemberInAndAnswersShowPop() throws Exception {
        run.setup(Robolectric.buildActivity(FragmentActivity.class));
        Map<String, Object> reply = new HashMap<>();
        IFlutterCallNative login = DRouter.build(IFlutterCallNative.class).setAlias("brazilFintechLogin").getService();
        login.call(Collections.singletonMap("showFuidLoginPopup", false), reply::putAll);
        // The reply can arrive after call returns, so the test waits until putAll has filled the
        // map; asserting at once could see an empty map.
        WalletTestServer.waitFor(() -> !reply.isEmpty());

        assertEquals(Boolean.TRUE, reply.get("showPop"));
        assertEquals("/hermes/api/login/v0/signIn", run.server().requests().get(0).path);
        // Asks the server which account owns the token now held in the membership store; it must
        // be the phone number given to the rule.
        assertEquals("11987654321", run.server().membershipFintechAccount(MembershipStore.INSTANCE.getFintechToken(null)));
    }
}
