package com.didi.global.fintech.membership;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.unifylogin.store.LoginStore;

import org.junit.rules.ExternalResource;

import localapi.LocalApiServer;

/**
 * What the membership tests share: the local API server for each test, signed in as a user when
 * one is named (through the login kit's store, as a sign-in leaves it), and a wait for the pages'
 * requests to reach it.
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
        if (uid != null) {
            LoginStore.getInstance().saveLoginInfo("t-" + uid, uid, "5512345678", "+52", "MX");
        }
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the server has had the given number of requests, then a little more. */
    public void settle(int requests) throws InterruptedException {
        for (int i = 0; i < 250 && server.requests().size() < requests; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
