/*
 * Signs in from the main screen's Orders tab against a local server that holds one past order. It
 * then checks that the tab lists that order's shop in place of the sign-in prompt. The recursive
 * shown search finds views by their visible text, and the finally block restores the login and tab
 * state that other tests share.
 */
package com.didi.soda.home.page;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.util.LoginUtilTest;
import com.didi.soda.home.HomeFeedScreen;
import com.didi.soda.order.history2.HistoryTabState;
import com.didi.unifylogin.entrance.SignInActivity;
import com.didi.unifylogin.store.LoginStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import localapi.LocalApiServer;

/** The main screen's Orders tab. */
@RunWith(RobolectricTestRunner.class)
public class OrderListComponentControllerTest {

    @Test
    public void aUserWhoSignsInFromTheOrdersTabSeesTheShopsToOrderAgain() throws Exception {
        LocalApiServer server = LocalApiServer.start(0);
        CustomerSystemUtil.setHasShownGuide(true);
        // The list picks its first tab by its data (the toggle's state 2), whatever an earlier list picked.
        ReflectionHelpers.setStaticField(HistoryTabState.class, "tabState", null);
        try {
            server.addHomeShop(9, "os1", "Taco Place", "tacos");
            server.placeOrder("os1", 600, 1250, "Taco al pastor");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View root = main.getWindow().getDecorView();
            shown(root, "Orders").performClick();
            View logIn = shown(root, "Log in");
            // The matched TextView may not be the view that handles the tap, so the search climbs
            // through its parents until one has a click listener.
            while (!logIn.hasOnClickListeners()) {
                logIn = (View) logIn.getParent();
            }
            logIn.performClick();
            // The tap only starts an intent; the sign-in activity is built from that intent and
            // completes the sign-in with a phone number.
            LoginUtilTest.signIn(Robolectric.buildActivity(SignInActivity.class, shadowOf(main).getNextStartedActivity()).setup().get(), "+52 55 1234 5678");
            HomeFeedScreen.await(() -> shown(root, "Taco Place") != null);
            assertNotNull(shown(root, "Taco Place"));
            assertNull(shown(root, "Log in to see your orders"));
        } finally {
            // Signing out and setting the tab back to 1 keep the static login and tab state out of
            // later tests, even when an assertion above has failed.
            LoginStore.getInstance().loginOutClean();
            ReflectionHelpers.setStaticField(HistoryTabState.class, "tabState", null);
            HistoryTabState.setCurrentTab(1);
            server.stop();
        }
    }

    /** The shown TextView under view with that text, or null. */
    private static View shown(View view, String text) {
        // contentEquals compares the text as a CharSequence, so styled text matches too, and
        // isShown also requires every ancestor to be visible.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Children are searched depth first, in order, and the first shown match wins; for a view
        // that is not a group, the loop ends at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
