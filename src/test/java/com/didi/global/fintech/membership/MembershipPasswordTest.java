package com.didi.global.fintech.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.api.DRouter;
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

/** The member's password pages as the entrance route opens them: first set (type 5), then change (type 6). */
@RunWith(RobolectricTestRunner.class)
public class MembershipPasswordTest {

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

    private MembershipMainActivity open(String type) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DRouter.build("gsodacustomer://one/fintech_login_entrance").putExtra("type", type).start(host);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MembershipMainActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MembershipMainActivity.class, started).setup().get();
    }

    private void enter(MembershipMainActivity page, String password, boolean twice, int requests) throws InterruptedException {
        View shown = page.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        ((EditText) shown.findViewById(R.id.passwordET)).setText(password);
        if (twice) {
            ((EditText) shown.findViewById(R.id.passwordET2)).setText(password);
        }
        shown.findViewById(R.id.passwordConfirmBtn).performClick();
        settle(requests);
    }

    @Test
    public void firstPasswordIsSentEncryptedAndKept() throws InterruptedException {
        enter(open("5"), "abc12345", true, 1);
        LocalApiServer.Request sent = server.requests().get(0);
        assertEquals("/hermes/api/v0/password/set", sent.path);
        assertFalse(sent.body.contains("abc12345"));
        assertTrue(server.membershipPasswordMatches("5512345678", "abc12345"));
    }

    @Test
    public void changeChecksTheOldPasswordThenTakesTheNewOne() throws InterruptedException {
        enter(open("5"), "abc12345", true, 1);

        MembershipMainActivity change = open("6");
        enter(change, "wrong999", false, 2);
        assertEquals("/hermes/api/v0/password/reset", server.requests().get(1).path);
        assertTrue(server.membershipPasswordMatches("5512345678", "abc12345"));

        enter(change, "abc12345", false, 3);
        enter(change, "new#pass1", true, 4);
        assertNotEquals(server.requests().get(2).body, server.requests().get(3).body);
        assertTrue(String.valueOf(server.requests()), server.membershipPasswordMatches("5512345678", "new#pass1"));
    }
}
