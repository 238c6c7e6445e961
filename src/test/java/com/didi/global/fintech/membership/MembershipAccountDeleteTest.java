package com.didi.global.fintech.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.api.DRouter;
import com.didi.global.fintech.membership.view.CodeFragment;
import com.didi.unifylogin.store.LoginStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import localapi.LocalApiServer;

/** Account deletion as the entrance route opens it (type 4): landing page, code, deletion. */
@RunWith(RobolectricTestRunner.class)
public class MembershipAccountDeleteTest {

    private LocalApiServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalApiServer.start(0);
        LoginStore.getInstance().saveLoginInfo("t-1", "1", "5512345678", "+52", "MX");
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
    public void theCodeSentForTheSessionDeletesTheAccount() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DRouter.build("gsodacustomer://one/fintech_login_entrance").putExtra("type", "4").start(host);
        settle(1);
        assertEquals("/hermes/api/v0/user/cancel/remind", server.requests().get(0).path);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MembershipMainActivity main = Robolectric.buildActivity(MembershipMainActivity.class, started).setup().get();

        main.findViewById(R.id.btn_list_next).performClick();
        settle(2);
        assertEquals("/hermes/api/v0/user/cancel", server.requests().get(1).path);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(shown), shown instanceof CodeFragment);

        String code = server.membershipSentCodes().values().iterator().next();
        ((EditText) shown.requireView().findViewById(R.id.verify_code_inputView)).setText(code);
        settle(3);
        assertEquals("/hermes/api/v0/user/cancel", server.requests().get(2).path);
        assertEquals("5512345678", server.membershipDeletedAccounts().get(0));
    }
}
