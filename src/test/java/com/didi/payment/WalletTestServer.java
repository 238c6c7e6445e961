package com.didi.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;
import com.didi.payment.base.exts.ApplicationContextProvider;
import com.didi.unifylogin.store.LoginStore;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

/**
 * What the wallet page tests share: the local API server for each test, a user signed in through
 * the login kit's store (as a sign-in leaves it), the pages a test opens by their routes (closed
 * after it, so none stays the top activity of the next), waits that run the main looper, and the
 * texts a page shows.
 */
public class WalletTestServer extends ExternalResource {

    private final String uid;
    private final String phone;
    private final String callingCode;
    private final String country;
    private LocalApiServer server;
    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    public WalletTestServer(String uid, String phone, String callingCode, String country) {
        this.uid = uid;
        this.phone = phone;
        this.callingCode = callingCode;
        this.country = country;
    }

    public LocalApiServer server() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        server = LocalApiServer.start(0);
        Robolectric.setupContentProvider(ApplicationContextProvider.class);
        LoginStore.getInstance().saveLoginInfo("t-1", uid, phone, callingCode, country);
    }

    @Override
    protected void after() {
        for (ActivityController<? extends Activity> page : pages) {
            page.pause().stop().destroy();
        }
        server.stop();
        LoginStore.getInstance().loginOutClean();
    }

    /** Sets the page up and closes it after the test. */
    public <T extends Activity> T setup(ActivityController<T> page) {
        pages.add(page);
        return page.setup().get();
    }

    /** Starts the route from a screen and answers the activity it started, once it did. */
    public Intent route(String uri) throws InterruptedException {
        Activity host = setup(Robolectric.buildActivity(Activity.class));
        DRouter.build(uri).start(host);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }

    /** Opens the route's page, which must be the given one. */
    public <T extends Activity> T open(String uri, Class<T> page) throws InterruptedException {
        Intent started = route(uri);
        assertEquals(page.getName(), started.getComponent().getClassName());
        return setup(Robolectric.buildActivity(page, started));
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, 250);
    }

    public static void waitFor(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the TextViews under view, one a line. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Runs the main looper until the server has had the given number of requests, then a little more. */
    public void settle(int requests) throws InterruptedException {
        waitFor(() -> server.requests().size() >= requests);
        waitFor(() -> false, 10);
    }
}
