/*
 * Starts the meal-voucher route, builds the recorded MealVoucherListActivity and polls its view
 * tree until exactly four visible card names appear. collect() gathers visible TextViews with the
 * card-name id depth-first, so the asserted order is their order in the view tree. The first
 * request to the local server must be the channel-list query and carry channel 30001.
 */
package com.didi.global.fintech.cashier.mealvoucher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.api.DRouter;
import com.didi.global.fintech.cashier.CashierTestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The meal-voucher page, opened by its route: it lists the voucher cards the signed-in user can
 * add, as the cashier server answers them.
 */
@RunWith(RobolectricTestRunner.class)
public class MealVoucherListActivityTest {

    /**
     * The list is loaded for the signed-in user u-meal.
     */
    @Rule
    public final CashierTestServer run = new CashierTestServer("u-meal");

    @Test
    public void theRouteOpensTheListOfVoucherCards() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DRouter.build("soda://one/cashier_meal_voucher_page").start(host);
        // Route starts are only recorded, so the case waits until an intent is queued.
        CashierTestServer.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MealVoucherListActivity.class.getName(), started.getComponent().getClassName());
        MealVoucherListActivity page = Robolectric.buildActivity(MealVoucherListActivity.class, started).setup().get();

        List<String> names = new ArrayList<>();
        CashierTestServer.waitUntil(() -> {
            // Clearing on every poll stops a partly loaded earlier pass from adding duplicates.
            names.clear();
            collect(page.getWindow().getDecorView(), names);
            return names.size() == 4;
        });
        // The names follow the depth-first order of the tree walk.
        assertEquals(List.of("Sodexo", "Ticket", "VR", "Alelo"), names);
        assertTrue(run.server().requests().get(0).path.endsWith("/v1/cashier/getActualChannelList"));
        // The channel-list query asks for channel 30001.
        assertTrue(run.server().requests().get(0).body.contains("\"channel_id\":30001"));
    }

    private static void collect(View view, List<String> names) {
        // Only visible TextViews with the card-name id count, including none under a hidden
        // ancestor.
        if (view instanceof TextView && view.getId() == com.didi.global.fintech.cashier.mealvoucher.R.id.meal_card_name_tv
                && view.isShown()) {
            names.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Recurses into each child in index order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }
}
