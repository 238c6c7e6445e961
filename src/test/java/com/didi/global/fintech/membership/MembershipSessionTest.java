package com.didi.global.fintech.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.api.DRouter;
import com.didi.global.fintech.membership.store.MembershipStore;
import com.didi.unifylogin.store.LoginStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import localapi.LocalApiServer;

/** The member's fintech session as the entrance route drives it: sign in (type 1), then sign out (type 3). */
@RunWith(RobolectricTestRunner.class)
public class MembershipSessionTest {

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

    private void route(String type, String path) throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DRouter.build("gsodacustomer://one/fintech_login_entrance").putExtra("type", type).start(host);
        for (int i = 0; i < 250 && server.requests().stream().noneMatch(r -> r.path.equals(path)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void signInKeepsTheServersFintechTokenAndSignOutEndsIt() throws InterruptedException {
        route("1", "/hermes/api/login/v0/signIn");
        String token = MembershipStore.INSTANCE.getFintechToken(null);
        assertEquals("5512345678", server.membershipFintechAccount(token));

        route("3", "/hermes/api/v0/user/signOff");
        assertNull(server.membershipFintechAccount(token));
        assertTrue(MembershipStore.INSTANCE.getFintechToken(null).isEmpty());
    }
}
