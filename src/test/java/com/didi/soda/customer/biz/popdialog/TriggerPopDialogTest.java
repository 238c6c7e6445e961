package com.didi.soda.customer.biz.popdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The home pop-up: the main page asks the local server for it and shows what it answers. */
@RunWith(RobolectricTestRunner.class)
public class TriggerPopDialogTest {
    private LocalApiServer api;

    @Before
    public void startServer() throws Exception {
        api = LocalApiServer.start(0);
    }

    @After
    public void stopServer() {
        api.stop();
    }

    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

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

    private static List<String> shown(Activity activity) {
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    @Test
    public void theHomePopUpShowsItsCouponsOnceAndClosesOnItsCloseButton() throws Exception {
        api.offerPopDialog(1, Map.of("id", "spring", "info", Map.of("templateType", 1, "btnText", "Got it",
                "skinUrl", "android.resource://com.didi.soda.customer/drawable/customer_coupon_item_bg",
                "couponList", List.of(Map.of("batchId", "b1", "discountDesc", "R$10 off", "secondDesc", "Orders over R$30",
                        "validMinutes", 90, "btn", Map.of("redirectUrl", "gsodacustomer://aboutPage"))))));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> shown(main).contains("R$10 off"));

        List<String> texts = shown(main);
        assertTrue(texts.toString(), texts.contains("R$10 off") && texts.contains("Orders over R$30") && texts.contains("Got it"));
        assertTrue(texts.toString(), texts.contains("01") && texts.contains("29"));

        main.findViewById(R.id.close_button).performClick();
        assertEquals(View.GONE, ((View) main.findViewById(R.id.content_layout).getParent()).getVisibility());

        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> false);
        assertTrue(again.findViewById(R.id.content_layout) == null);
    }
}
