/*
 * Starts with no one signed in and opens entrance type 1. It lets virtual time pass until the
 * passport sign-in screen starts, then signs in there through LoginUtilTest's helper. It checks
 * that the server maps the fintech token now in MembershipStore to the account. Entrance type 3
 * must then drop that token both on the server and in the store.
 */
package com.didi.global.fintech.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.didi.global.fintech.membership.store.MembershipStore;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.LoginUtilTest;
import com.didi.unifylogin.entrance.SignInActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The member's fintech session as the entrance route drives it: sign in (type 1), then sign out (type 3). */
@RunWith(RobolectricTestRunner.class)
public class MembershipSessionTest {

    @Rule
    public final MembershipTestServer run = new MembershipTestServer();

    @Test
    public void signedOutMemberSignsInToThePassportFirstThenKeepsTheFintechTokenUntilSignOut() throws InterruptedException {
        MainActivity main = run.entrance("1");
        run.settle(1);
        // the passport sign-in opens half a second after the server asked for it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The clock was moved 600 ms on, past the half-second delay, so the sign-in start is
        // already recorded.
        Intent signIn = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());

        // Signing in on the passport screen leads to the membership signIn call, the second
        // request.
        LoginUtilTest.signIn(Robolectric.buildActivity(SignInActivity.class, signIn).setup().get(), "+52 55 1234 5678");
        run.settle(2);
        assertEquals("/hermes/api/login/v0/signIn", run.requests().get(1).path);
        // The token is read as soon as the second request is seen; settle's extra idling gives the
        // response time to be stored.
        String token = MembershipStore.INSTANCE.getFintechToken(null);
        assertEquals("5512345678", run.server().membershipFintechAccount(token));

        run.entrance("3");
        run.settle(3);
        // After the sign-out request the server no longer knows the old token.
        assertNull(run.server().membershipFintechAccount(token));
        assertTrue(MembershipStore.INSTANCE.getFintechToken(null).isEmpty());
    }
}
