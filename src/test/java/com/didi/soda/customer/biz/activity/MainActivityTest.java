/*
 * Tests MainActivity's page stack. Reached through the launcher path via SplashActivity, it has
 * CustomerMainPage at its root. A page open posted to DelayOpenPageRepo is pushed over the main
 * page, and the covered main page then records a jump-out event whose duration covers the time it
 * was shown.
 */
package com.didi.soda.customer.biz.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.didi.soda.customer.DelayOpenPageRepo;
import com.didi.soda.customer.OpenPageRequest;
import com.didi.soda.customer.pages.about.AboutPage;
import com.didi.soda.home.page.CustomerMainPage;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.record.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startedFromTheLauncherHasTheMainPageAtItsRoot() {
        // Uses the same launcher intent a home-screen tap would send, so the path starts at
        // SplashActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // MainActivity is started from the intent that SplashActivity itself started.
        Intent next = shadowOf(splash).getNextStartedActivity();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getPageInstrument().getRootPage() instanceof CustomerMainPage);
    }

    /**
     * A page open posted for later (DelayOpenPageRepo) is opened by the main page over itself;
     * the main page, covered, reports how long it was shown.
     */
    @Test
    public void aDelayedPageOpenCoversTheMainPageWhichReportsHowLongItShowed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the looper clock by 3 s, so the main page has been shown for at least 3000 ms
        // before it is covered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int before = Omega.getEvents().size();

        DelayOpenPageRepo.Companion.open(new OpenPageRequest("aboutPage", null, "homepage"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.getPageInstrument().getTopPage() instanceof AboutPage);
        List<Event> all = Omega.getEvents();
        // Only the events recorded after the snapshot.
        List<Event> events = all.subList(before, all.size());
        // the last report is this main page's: a main page of an earlier test, still subscribed, reports first
        Event shown = events.stream().filter(e -> e.getEventId().equals("sailing_c_x_homepage_jump_out_ck"))
                .reduce((first, last) -> last).orElseThrow(() -> new AssertionError(events.toString()));
        // 3 s of shown time gives a duration of at least 3000 ms.
        assertTrue(shown.toString(), ((Number) shown.getAttr("duration")).longValue() >= 3000);
    }
}
