/*
 * Drives the profile editor, opened by its deep link in MainActivity, against a local API server
 * that each test starts before it runs and stops after. open() marks the guide as shown, builds
 * MainActivity on the link and then waits a fixed time for the page. await() idles the main looper
 * and sleeps in rounds, so that server answers arriving on worker threads reach the screen.
 * shown() collects the visible views of a type under the recycler view in depth-first order. The
 * tests index into that list: the first EditText takes the first name, the second the last name,
 * and after a scroll the last one takes the ID number.
 */
package com.didi.soda.customer.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.customer.foundation.util.LoginUtilTest;
import com.didi.unifylogin.entrance.SignInActivity;

import localapi.LocalApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The profile editor (gsodacustomer://userInfoEditPage) against the local user server. */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {
    private LocalApiServer api;

    @Before
    public void startServer() throws Exception {
        api = LocalApiServer.start(0);
    }

    @After
    public void stopServer() {
        // Stops the server that this test's startServer created; the next test starts its own.
        api.stop();
    }

    private static Activity open() throws Exception {
        // a returning user: the first-run guide showed on an earlier start
        CustomerSystemUtil.setHasShownGuide(true);
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gsodacustomer://userInfoEditPage"))).setup().get();
        // A supplier that is always false runs all 10 rounds, so this is a fixed wait of about 0.5
        // s of sleep.
        await(() -> false, 10);
        return main;
    }

    private static void await(BooleanSupplier done, int rounds) throws Exception {
        // The condition is checked before each round, so one that is already true idles nothing;
        // with 100 rounds the wait ends after about 5 s of sleep, and the caller's assertion then
        // reports any failure.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static void collect(View view, Class<?> type, List<View> into) {
        // isShown needs the view and all its ancestors to be visible, so rows that are off screen
        // or hidden are not collected.
        if (type.isInstance(view) && view.isShown()) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    private static List<View> shown(Activity activity, Class<?> type) {
        List<View> views = new ArrayList<>();
        collect(activity.findViewById(R.id.recycler_view), type, views);
        return views;
    }

    @Test
    public void typedProfileIsSavedOnBackAndShownNextTime() throws Exception {
        LoginUtilTest.signInOnce("+52 55 1234 5678");
        Activity main = open();
        List<View> fields = shown(main, EditText.class);
        ((EditText) fields.get(0)).setText("Ana");
        ((EditText) fields.get(1)).setText("Silva");
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Scrolling to the last adapter position binds the lower rows; the earlier list of fields
        // may hold recycled views, so shown() is called again below.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> false, 5);
        List<View> lower = shown(main, EditText.class);
        ((EditText) lower.get(lower.size() - 1)).setText("AB123456");
        // Leaving the page with the back button is what sends the typed profile to the server.
        main.findViewById(R.id.back_view).performClick();
        // The await below polls this same map object rather than calling userProfiles again.
        Map<String, Map<String, String>> profiles = api.userProfiles();
        // containsKey on the uid is checked first, so get never returns null inside the condition.
        await(() -> profiles.containsKey(LoginUtil.getUid()) && profiles.get(LoginUtil.getUid()).containsKey("firstName"), 100);

        Map<String, String> saved = profiles.get(LoginUtil.getUid());
        assertEquals("Ana", saved.get("firstName"));
        assertEquals("Silva", saved.get("lastName"));
        assertEquals("AB123456", saved.get("idNo"));

        Activity again = open();
        // A second open reads the profile back; the wait ends once the first field shows "Ana".
        await(() -> "Ana".equals(((EditText) shown(again, EditText.class).get(0)).getText().toString()), 100);
        List<View> texts = shown(again, TextView.class);
        assertEquals("Ana", ((EditText) shown(again, EditText.class).get(0)).getText().toString());
        // The phone row shows the signed-in number without its country code and spaces.
        assertTrue(texts.stream().anyMatch(v -> "5512345678".contentEquals(((TextView) v).getText())));
    }

    @Test
    public void theEmailRowOfASignedInUserWithoutOneOpensTheSignInThatBindsOneWhichTheRowThenShows() throws Exception {
        LoginUtilTest.signInOnce("+52 55 1234 5678");
        Activity main = open();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> false, 5);
        // The click goes to the parent of the "E-mail" label, the row that holds the click
        // listener.
        shown(main, TextView.class).stream().filter(v -> "E-mail".contentEquals(((TextView) v).getText()))
                .forEach(v -> ((View) v.getParent()).performClick());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), started.getComponent().getClassName());

        // Main is paused while the sign-in screen covers it and resumed after that screen
        // finishes, so that it refreshes and shows the bound address.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, started).setup().get();
        LoginUtilTest.signIn(signIn, "ana@mail.example");
        // The server records the code it sent to the address; the test reads it there and types
        // it, as the user would from the mail.
        await(() -> api.passportSentCodes().containsKey("ana@mail.example"), 100);
        ((EditText) signIn.findViewById(com.didi.unifylogin.R.id.login_unify_verify_code)).setText(api.passportSentCodes().get("ana@mail.example"));
        // Entering the whole code submits it; the wait ends when the sign-in screen finishes.
        await(signIn::isFinishing, 100);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        await(() -> shown(main, TextView.class).stream().anyMatch(v -> "ana@mail.example".contentEquals(((TextView) v).getText())), 100);
        assertTrue(shown(main, TextView.class).stream().anyMatch(v -> "ana@mail.example".contentEquals(((TextView) v).getText())));
    }

    @Test
    public void signedOutProfileIsRefused() throws Exception {
        // Nobody signs in in this test, so the page is refused with a toast.
        open();
        await(() -> ShadowToast.getLatestToast() != null, 100);
        assertEquals("not signed in", ShadowToast.getTextOfLatestToast());
    }
}
