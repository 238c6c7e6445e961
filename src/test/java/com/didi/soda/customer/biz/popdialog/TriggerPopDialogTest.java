/*
 * Tests the home pop-up from start to finish. Each test queues pop-up answers on the local API
 * server with offerPopDialog, starts MainActivity and polls the window's visible texts until the
 * expected coupon text appears, then checks what is shown. The tests cover the coupon template
 * with per-coupon countdowns and a close button, template 10 with a scratch card shown only the
 * first time, and template 20's pack with its title and prices. The @Before method clears repos
 * that live as long as the app. The @After method destroys every screen start() opened, clears the
 * countdowns and stops the server.
 */
package com.didi.soda.customer.biz.popdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.biz.popdialog.natived.PopDialogRepo;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.customer.widget.seckill.CustomerCountdownManager;
import com.didi.soda.home.topgun.manager.HomePartitionFeedRepo;

import localapi.LocalApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The home pop-up: the main page asks the local server for it and shows what it answers. */
@RunWith(RobolectricTestRunner.class)
public class TriggerPopDialogTest {
    /**
     * A new server for each test, started after the repos are cleared.
     */
    private LocalApiServer api;

    @Before
    public void startServer() throws Exception {
        // Main pages that earlier tests left open would take the pop-ups too.
        RepoFactory.unregister(PopDialogRepo.class);
        // The feed repo lives as long as the app: an earlier test's main screen may have left its queues waiting
        // on an answer that never came, and the pop-up shows only once the feed has answered.
        RepoFactory.unregister(HomePartitionFeedRepo.class);
        api = LocalApiServer.start(0);
        // A returning user: the first-run guide was shown before, so it does not cover the home.
        CustomerSystemUtil.setHasShownGuide(true);
    }

    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @After
    public void stopServer() {
        // Destroys each main screen still open, so none of them is left to take the next test's
        // pop-up.
        started.forEach(ActivityController::destroy);
        // The countdown manager is a single shared instance, so its timers would otherwise carry
        // into the next test.
        CustomerCountdownManager.INSTANCE.clearAll();
        api.stop();
    }

    /** Starts the app's main screen; each is closed after the test, as a user leaving the app. */
    private Activity start() {
        // setup() runs create through resume, which is where the main page asks the server for its
        // pop-up.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Polls up to 60 times, each round running pending main-looper tasks and then sleeping 50 ms,
     * so the wait is about 3 s plus the tasks' own time. It returns silently on timeout, so the
     * assertion that follows reports what was actually shown.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first walk that collects the text of every TextView for which isShown() is true.
     * isShown() needs the view and all its ancestors to be visible, so texts inside a hidden
     * container are left out even though the walk still visits them.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * Starts at the activity window's decor view, so only views in that window are read.
     */
    private static List<String> shown(Activity activity) {
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    @Test
    public void theHomePopUpShowsItsCouponsAndClosesOnItsCloseButton() throws Exception {
        // Two coupons valid for 90 and 30 minutes, and only the first has a second line and a
        // redirect button.
        api.offerPopDialog(1, Map.of("id", "spring", "info", Map.of("templateType", 1, "btnText", "Got it",
                "skinUrl", "android.resource://com.didi.soda.customer/drawable/customer_coupon_item_bg",
                "couponList", List.of(Map.of("batchId", "b1", "discountDesc", "R$10 off", "secondDesc", "Orders over R$30",
                        "validMinutes", 90, "btn", Map.of("redirectUrl", "gsodacustomer://aboutPage")),
                        Map.of("batchId", "b5", "discountDesc", "R$5 off", "validMinutes", 30)))));
        Activity main = start();
        // Waits for the first coupon's discount text, which means the pop-up has been laid out.
        await(() -> shown(main).contains("R$10 off"));

        List<String> texts = shown(main);
        // All three texts, the discount, the second line and the button, come from the queued
        // answer.
        assertTrue(texts.toString(), texts.contains("R$10 off") && texts.contains("Orders over R$30") && texts.contains("Got it"));
        // Each row counts down to its own coupon's end: 01:29:.. and 00:29:..
        assertTrue(texts.toString(), texts.contains("01") && texts.contains("00") && texts.contains("29"));

        main.findViewById(R.id.close_button).performClick();
        // Closing hides the parent of content_layout, which is the pop-up's own container.
        assertEquals(View.GONE, ((View) main.findViewById(R.id.content_layout).getParent()).getVisibility());
    }

    @Test
    public void aBrazilPopUpSentWithAScratchCardShowsItOnlyTheFirstTime() throws Exception {
        Map<String, Object> coupons = Map.of("templateType", 10, "btnText", "Use now",
                "skinUrl", "android.resource://com.didi.soda.customer/drawable/customer_coupon_item_bg",
                "couponList", List.of(Map.of("batchId", "b2", "discountDesc", "Free delivery", "validMinutes", 3000)));
        // The same answer is queued twice, one for each main screen started below, so both screens
        // are offered the same pop-up.
        api.offerPopDialog(1, Map.of("id", "carnival", "scratchCard", 1, "info", coupons));
        api.offerPopDialog(1, Map.of("id", "carnival", "scratchCard", 1, "info", coupons));

        Activity first = start();
        await(() -> shown(first).contains("Free delivery"));
        // The first showing puts the scratch overlay over the card.
        assertTrue(shown(first).toString(), shown(first).contains("Scratch to reveal"));

        // Removed from started before destroying it, so @After does not destroy it a second time.
        started.remove(0).destroy();
        Activity second = start();
        await(() -> shown(second).contains("Free delivery"));
        // The second showing of the same pop-up id shows the button and no scratch overlay.
        assertTrue(shown(second).toString(), shown(second).contains("Use now") && !shown(second).contains("Scratch to reveal"));
    }

    @Test
    public void aUnionPackShowsItsTitleCouponsAndPrice() throws Exception {
        // Template 20 carries a title and two prices, btnText and btnSubText, along with two
        // coupons.
        api.offerPopDialog(1, Map.of("id", "pack", "info", Map.of("templateType", 20, "title", "Food pack",
                "btnText", "R$9.90", "btnSubText", "R$19.90",
                "skinUrl", "android.resource://com.didi.soda.customer/drawable/customer_coupon_item_bg",
                "couponList", List.of(Map.of("batchId", "b3", "discountDesc", "R$5 off", "secondDesc", "Lunch", "validMinutes", 60),
                        Map.of("batchId", "b4", "discountDesc", "R$8 off", "secondDesc", "Dinner", "validMinutes", 60)))));
        Activity main = start();
        await(() -> shown(main).contains("Food pack"));

        List<String> texts = shown(main);
        // Takes one text from each coupon row and both prices.
        assertTrue(texts.toString(), texts.containsAll(List.of("R$5 off", "Dinner", "R$9.90", "R$19.90")));
    }
}
