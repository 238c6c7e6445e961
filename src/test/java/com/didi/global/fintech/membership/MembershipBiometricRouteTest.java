/*
 * Starts the biometric route with action=register from the app's MainActivity and checks that it
 * opens MembershipMainActivity on the BIO_REGISTER scene. It also checks that the router's
 * callback stays empty until that screen's result comes back.
 */
package com.didi.global.fintech.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Result;
import com.didi.global.fintech.membership.state.LoginScene;
import com.didi.soda.customer.biz.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The biometric route as the kit's router adapter opens it: the register screen, then its result. */
@RunWith(RobolectricTestRunner.class)
public class MembershipBiometricRouteTest {

    /**
     * Rule that supplies the membership test server with 1 as its argument.
     */
    @Rule
    public final MembershipTestServer run = new MembershipTestServer("1");

    @Test
    public void registerOpensTheKitsRegisterAndAnswersItsResultOnceItCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Result> results = new ArrayList<>();
        // results collects what the router answers for this route.
        DRouter.build("soda://membership/biometric?action=register").start(main, results::add);

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MembershipMainActivity.class.getName(), started.getComponent().getClassName());
        // The scene is passed as a serializable extra under MembershipLoginScene.
        assertEquals(LoginScene.BIO_REGISTER, started.getSerializableExtra("MembershipLoginScene"));
        // Nothing is answered while the register screen is still open.
        assertTrue(results.isEmpty());
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
        // After the screen closes with RESULT_CANCELED and no data, the router's answer carries
        // resultCode -1.
        assertEquals(-1, results.get(0).getInt("resultCode"));
    }
}
