/*
 * Runs the appeal of a number, route type 11 with no one signed in. The route's appeal/remind
 * request starts the landing page, continue has a code sent, and typing that code sends the appeal
 * for the route's number, which the server then records.
 */
package com.didi.global.fintech.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;



import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The appeal of a number as the entrance route opens it (type 11, signed out): landing page, code, passed appeal. */
@RunWith(RobolectricTestRunner.class)
public class MembershipAppealTest {

    /**
     * With no argument, the rule starts with no one signed in, so the route goes straight to its
     * reminder.
     */
    @Rule
    public final MembershipTestServer run = new MembershipTestServer();

    @Test
    public void theCodeSentToTheNumberEndsTheAppealWithSuccess() throws InterruptedException {
        // The route carries the number and the URL-encoded country code, where %2B is a plus sign.
        run.open("gsodacustomer://one/fintech_login_entrance?type=11&phone=5598765432&countryCallingCode=%2B52");
        run.settle(1);
        assertEquals("/hermes/api/v0/appeal/remind", run.requests().get(0).path);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MembershipMainActivity main = Robolectric.buildActivity(MembershipMainActivity.class, started).setup().get();

        main.findViewById(R.id.btn_list_next).performClick();
        // Continue makes the server send a code, which is then read from its record.
        run.settle(2);
        String code = run.server().membershipSentCodes().values().iterator().next();
        ((EditText) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .requireView().findViewById(R.id.verify_code_inputView)).setText(code);
        run.settle(3);
        // The third request is the appeal itself, sent once the code has been typed.
        assertEquals("/hermes/api/v0/appeal", run.requests().get(2).path);
        // The server records the appeal under the number given in the route.
        assertTrue(run.server().membershipAppeals().containsValue("5598765432"));
    }
}
