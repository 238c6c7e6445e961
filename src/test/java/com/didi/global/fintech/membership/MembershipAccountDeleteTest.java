/*
 * Runs account deletion from the entrance route, type 4, against the membership test server. With
 * no member session, the route's first request is followed by a sign-in and a repeat, ending in
 * cancel/remind. The landing page is then built from the started intent. Continue asks for a code,
 * typing the code the server sent deletes the number the sign-in gave, and the pop-up's button
 * closes the screen.
 */
package com.didi.global.fintech.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.didi.global.fintech.membership.view.CodeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Account deletion as the entrance route opens it (type 4): landing page, code, deletion. */
@RunWith(RobolectricTestRunner.class)
public class MembershipAccountDeleteTest {

    /**
     * Rule that supplies the membership test server with 1 as its argument.
     */
    @Rule
    public final MembershipTestServer run = new MembershipTestServer("1");

    @Test
    public void theCodeSentForTheSessionDeletesTheAccount() throws InterruptedException {
        // settle(3) waits until three requests are recorded: the first try, the sign-in and the
        // repeated request.
        run.entrance("4");
        run.settle(3);
        // without a member session the server asks for it first: the kit signs the member in, then asks again
        assertEquals("/hermes/api/login/v0/signIn", run.requests().get(1).path);
        // The last request so far must be the cancel reminder that describes the landing page.
        assertEquals("/hermes/api/v0/user/cancel/remind", run.requests().get(run.requests().size() - 1).path);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MembershipMainActivity main = Robolectric.buildActivity(MembershipMainActivity.class, started).setup().get();

        // Later requests are indexed from this count, so the checks hold whatever the sign-in
        // added before.
        int asked = run.requests().size();
        main.findViewById(R.id.btn_list_next).performClick();
        run.settle(asked + 1);
        // Continue sends the cancel request, which answers with the code screen.
        assertEquals("/hermes/api/v0/user/cancel", run.requests().get(asked).path);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(shown), shown instanceof CodeFragment);
        // the code screen names the number the sign-in gave the member
        String sentTo = ((TextView) shown.requireView().findViewById(R.id.tv_id_desc)).getText().toString();
        assertTrue(sentTo, sentTo.contains("551***5678"));

        // The server keeps every code it sent; only one was sent here, so the first value is that
        // code.
        String code = run.server().membershipSentCodes().values().iterator().next();
        ((EditText) shown.requireView().findViewById(R.id.verify_code_inputView)).setText(code);
        // Typing the code submits it by itself, with no button press, and sends the second cancel
        // request.
        run.settle(asked + 2);
        assertEquals("/hermes/api/v0/user/cancel", run.requests().get(asked + 1).path);
        // The deleted account is the sign-in's number, the one shown masked on the code screen.
        assertEquals("5512345678", run.server().membershipDeletedAccounts().get(0));
        // the server's pop-up ends the deletion with its button
        Fragment done = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("Your account was deleted", ((TextView) done.requireView().findViewById(R.id.terminal_title)).getText().toString());
        done.requireView().findViewById(R.id.confirm_btn_1).performClick();
        // The pop-up's button finishes the main activity.
        assertTrue(main.isFinishing());
    }
}
