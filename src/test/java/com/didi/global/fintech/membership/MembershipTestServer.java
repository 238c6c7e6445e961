package com.didi.global.fintech.membership;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.drouter.api.DRouter;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.unifylogin.store.LoginStore;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

import localapi.LocalApiServer;

/**
 * What the membership tests share: the local API server for each test, signed in as a user when
 * one is named (through the login kit's store, as a sign-in leaves it), the app's main screen that
 * opens the membership routes as the app's links do, and a wait for the pages' membership
 * requests to reach the server.
 */
public class MembershipTestServer extends ExternalResource {

    private final String uid;
    private LocalApiServer server;

    /** No one signed in. */
    public MembershipTestServer() {
        this(null);
    }

    public MembershipTestServer(String uid) {
        this.uid = uid;
    }

    public LocalApiServer server() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        server = LocalApiServer.start(0);
        // the kit's shared result, which the kit's pages of earlier tests still observe, starts afresh
        ReflectionHelpers.setStaticField(VMProvider.class, "sharedVMCache", null);
        // A returning user: the first-run guide was shown before, so it does not cover the home.
        CustomerSystemUtil.setHasShownGuide(true);
        if (uid != null) {
            LoginStore.getInstance().saveLoginInfo("t-" + uid, uid, "5512345678", "+52", "MX");
        }
    }

    @Override
    protected void after() {
        server.stop();
        if (uid != null) {
            LoginStore.getInstance().loginOutClean();
        }
        // the kit keeps the member's session beside the app's run: the next test starts signed out
        Membership.INSTANCE.clearTokenFUID();
    }

    /** Opens the route from the program's own main screen, as the app's links do. */
    public MainActivity open(String uri) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DRouter.build(uri).start(main);
        return main;
    }

    /** Opens the membership entrance route of the given type (a LoginScene value). */
    public MainActivity entrance(String type) {
        return open("gsodacustomer://one/fintech_login_entrance?type=" + type);
    }

    /** The membership (hermes) requests the server has had, in order; the main screen's own requests aside. */
    public List<LocalApiServer.Request> requests() {
        return server.requests().stream().filter(r -> r.path.startsWith("/hermes/")).collect(Collectors.toList());
    }

    /** Runs the main looper until the server has had the given number of membership requests, then a little more. */
    public void settle(int requests) throws InterruptedException {
        for (int i = 0; i < 250 && requests().size() < requests; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
