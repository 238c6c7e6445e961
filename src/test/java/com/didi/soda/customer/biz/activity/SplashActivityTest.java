/*
 * Checks that the app's launcher entry is SplashActivity, and that it finishes after starting
 * MainActivity with the launch intent's deep link and its soda_from_fcm extra carried over. It
 * then checks that MainActivity, started from that forwarded intent, lays out its main container.
 */
package com.didi.soda.customer.biz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.didi.soda.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launchHandsTheDeepLinkOnToMainActivity() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        // The launch intent resolved from the manifest must name SplashActivity.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // Data and extra are added to the launch intent so the test can check that both are
        // forwarded unchanged.
        launch.setData(Uri.parse("gsodacustomer://aboutPage"));
        launch.putExtra("soda_from_fcm", "from_push");

        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // SplashActivity finishes itself once it has started MainActivity.
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("gsodacustomer://aboutPage", next.getDataString());
        assertEquals("from_push", next.getStringExtra("soda_from_fcm"));

        // Started from exactly the intent that splash produced.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.customer_main_container));
    }
}
