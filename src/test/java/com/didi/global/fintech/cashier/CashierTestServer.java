package com.didi.global.fintech.cashier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.unifylogin.store.LoginStore;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

/**
 * What the cashier tests share: the local API server for each test, signed in as a user when one
 * is named (through the login kit's store, as a sign-in leaves it), and a wait that runs the main
 * looper until a condition holds, and the lookup of a shown text.
 */
public class CashierTestServer extends ExternalResource {

    private final String uid;
    private LocalApiServer server;

    /** No one signed in. */
    public CashierTestServer() {
        this(null);
    }

    public CashierTestServer(String uid) {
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
        if (uid != null) {
            LoginStore.getInstance().loginOutClean();
        }
    }

    /** Runs the main looper until done holds, for at most 15 s, and fails if it never does. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The view itself or the nearest parent that reacts to a tap. */
    public static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The shown TextView under view whose text is text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
