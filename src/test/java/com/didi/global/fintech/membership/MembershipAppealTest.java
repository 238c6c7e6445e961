package com.didi.global.fintech.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.api.DRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import localapi.LocalApiServer;

/** The appeal of a number as the entrance route opens it (type 11, signed out): landing page, code, passed appeal. */
@RunWith(RobolectricTestRunner.class)
public class MembershipAppealTest {

    private LocalApiServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalApiServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void settle(int requests) throws InterruptedException {
        for (int i = 0; i < 250 && server.requests().size() < requests; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theCodeSentToTheNumberEndsTheAppealWithSuccess() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DRouter.build("gsodacustomer://one/fintech_login_entrance?type=11&phone=5598765432&countryCallingCode=%2B52")
                .start(host);
        settle(1);
        assertEquals("/hermes/api/v0/appeal/remind", server.requests().get(0).path);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MembershipMainActivity main = Robolectric.buildActivity(MembershipMainActivity.class, started).setup().get();

        main.findViewById(R.id.btn_list_next).performClick();
        settle(2);
        String code = server.membershipSentCodes().values().iterator().next();
        ((EditText) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .requireView().findViewById(R.id.verify_code_inputView)).setText(code);
        settle(3);
        assertEquals("/hermes/api/v0/appeal", server.requests().get(2).path);
        assertTrue(server.membershipAppeals().containsValue("5598765432"));
    }
}
