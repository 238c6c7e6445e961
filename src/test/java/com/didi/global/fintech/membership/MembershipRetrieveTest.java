package com.didi.global.fintech.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.didi.global.fintech.membership.view.PhoneFragment;
import com.didi.global.fintech.membership.view.TerminalFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Finding an account again as the entrance route opens it (type 10): landing page, the account's number, its code. */
@RunWith(RobolectricTestRunner.class)
public class MembershipRetrieveTest {

    @Rule
    public final MembershipTestServer run = new MembershipTestServer("1");

    private Fragment shown(MembershipMainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void theCodeSentForTheNumberFindsItsAccount() throws InterruptedException {
        run.entrance("1");
        run.settle(1);
        run.entrance("10");
        run.settle(2);
        assertEquals("/hermes/api/v0/user/retrieve/remind", run.requests().get(1).path);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MembershipMainActivity main = Robolectric.buildActivity(MembershipMainActivity.class, started).setup().get();
        assertEquals("Find your account", ((TextView) main.findViewById(R.id.tv_header_title)).getText().toString());

        main.findViewById(R.id.btn_list_next).performClick();
        run.settle(3);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof PhoneFragment);
        ((EditText) shown(main).requireView().findViewById(R.id.phoneNumberEditText)).setText("5512345678");
        shown(main).requireView().findViewById(R.id.inputPhoneConfirmButton).performClick();
        run.settle(4);
        assertEquals("/hermes/api/code/v0/codeMT", run.requests().get(3).path);

        String code = run.server().membershipSentCodes().values().iterator().next();
        ((EditText) shown(main).requireView().findViewById(R.id.verify_code_inputView)).setText(code);
        run.settle(5);
        assertEquals(Collections.singletonList("5512345678"), run.server().membershipRetrievedAccounts());
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof TerminalFragment);
    }
}
