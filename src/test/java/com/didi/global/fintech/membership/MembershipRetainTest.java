/*
 * Signs user "1" in through the rule, then opens the launch route with the native login from the
 * main screen. It builds the recorded MmbLaunchActivity so that its requests run. It then starts
 * the retain route from the same main screen and reads the text of the latest dialog. The drawer
 * must name the signed-in account with all but its last four digits masked.
 */
package com.didi.global.fintech.membership;

import static com.didi.payment.WalletTestServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.didi.drouter.api.DRouter;
import com.didi.soda.customer.biz.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The kit's native launch asks the sign-in's sources, whose retention drawer the retain route then shows. */
@RunWith(RobolectricTestRunner.class)
public class MembershipRetainTest {

    @Rule
    public final MembershipTestServer run = new MembershipTestServer("1");

    @Test
    public void theNativeLaunchsSourcesFillTheRetentionDrawer() throws InterruptedException {
        MainActivity main = run.open("gsodacustomer://membership/launch?type=login&login=native");
        Intent launch = shadowOf(main).getNextStartedActivity();
        // Setting the launch activity up runs its lifecycle, which sends the sources request. The
        // built activity itself is not needed afterwards.
        Robolectric.buildActivity(MmbLaunchActivity.class, launch).setup();
        run.settle(2);
        assertEquals("/hermes/api/login/v0/sources", run.requests().get(0).path);
        // the signed-in user's main sign-in follows (FIN_MAIN)
        assertEquals("/hermes/api/login/v0/signIn", run.requests().get(1).path);

        DRouter.build("gsodacustomer://membership/retain").start(main);
        run.settle(2);
        String drawer = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The drawer's whole text is the failure message, so a mismatch shows what was displayed.
        assertTrue(drawer, drawer.contains("Keep signing in as ******5678"));
    }
}
