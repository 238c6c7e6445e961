/*
 * Checks that the phone-or-VoIP popup, opened from the main activity with no user signed in, fills
 * its VoIP subtitle with a sign-in message and leaves the call row unclickable. A local API server
 * runs for the length of each test and is stopped after it.
 */
package com.didi.soda.customer.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;

import localapi.LocalApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The phone-or-internet-call chooser asks the VoIP gateway for the session's call list. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAndVoipPopupTest {
    private LocalApiServer api;

    @Before
    public void startServer() throws Exception {
        api = LocalApiServer.start(0);
    }

    @After
    public void stopServer() {
        api.stop();
    }

    @Test
    public void signedOutTheInternetCallIsOfferedGreyedWithTheGatewaysReason() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PhoneAndVoipPopup popup = new PhoneAndVoipPopup(main, "rider", "order-1", "1", "session-1", "orderPage", null);
        popup.show();
        TextView subtitle = popup.findViewById(R.id.voip_subtitle);
        // The subtitle is filled asynchronously, so this polls until it has text, giving up after
        // at most 60 rounds of 50 ms (about 3 seconds).
        for (int i = 0; i < 60 && subtitle.getText().length() == 0; i++) {
            // Runs callbacks queued on the main looper so that the subtitle can be updated between
            // sleeps.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("Sign in to call in the app", subtitle.getText().toString());
        assertFalse(popup.findViewById(R.id.voip_call_layout).isClickable());
    }
}
