/*
 * Starts the bank_account_list route from a host activity and takes the intent Robolectric
 * recorded. It checks that the intent targets BankAccountManageActivity and builds that page from
 * it. The page fills its list from the server asynchronously, so the test walks the view tree with
 * collect() again and again until exactly two visible account titles appear. It then checks their
 * order and that the first request was the card status query.
 */
package com.didi.global.fintech.cashier.driver_cuenta.ui.accountmanage;

import static org.junit.Assert.assertEquals;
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
 * The driver's payout accounts page, opened by its route: it lists the accounts the pay host
 * answers for the driver.
 */
@RunWith(RobolectricTestRunner.class)
public class BankAccountManageActivityTest {

    @Rule
    public final CashierTestServer run = new CashierTestServer("u-driver");

    @Test
    public void theRouteListsTheDriversAccounts() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DRouter.build("soda://one/bank_account_list").start(host);
        // Route starts are only recorded, so the case waits until an intent is queued.
        CashierTestServer.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BankAccountManageActivity.class.getName(), started.getComponent().getClassName());
        BankAccountManageActivity page = Robolectric.buildActivity(BankAccountManageActivity.class, started).setup().get();

        List<String> titles = new ArrayList<>();
        CashierTestServer.waitUntil(() -> {
            // Clearing on every poll keeps a partly filled earlier pass from adding duplicates.
            titles.clear();
            collect(page.getWindow().getDecorView(), titles);
            return titles.size() == 2;
        });
        // The order is the depth-first child order that collect() walks.
        assertEquals(List.of("Bank account (CLABE)", "Cuenta"), titles);
        assertEquals("/web_wallet/international/external/withdraw/card/status/query", run.server().requests().get(0).path);
    }

    private static void collect(View view, List<String> titles) {
        // Only visible TextViews with the account_text id count; isShown also drops views under a
        // hidden ancestor.
        if (view instanceof TextView && view.getId() == com.didi.global.fintech.cashier.driver_cuenta.R.id.account_text
                && view.isShown()) {
            titles.add(((TextView) view).getText().toString());
        }
        // Recurses into each child in index order, which fixes the order of the titles.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }
}
