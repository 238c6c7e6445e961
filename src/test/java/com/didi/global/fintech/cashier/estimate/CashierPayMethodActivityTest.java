/*
 * Opens the estimate pay-method page by its route with a single estimate fee, builds it from the
 * recorded intent and finds its rows by their text. The balance of the rider u-rider is funded
 * before the page loads. Comparing that balance with the fee decides whether tapping the Balance
 * row selects it or leads to a top-up. A selected method comes back in the result intent under
 * KEY_RESULT as a PayMethodListResult.
 */
package com.didi.global.fintech.cashier.estimate;

import static com.didi.global.fintech.cashier.CashierTestServer.clickable;
import static com.didi.global.fintech.cashier.CashierTestServer.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.api.DRouter;
import com.didi.global.fintech.cashier.CashierTestServer;
import com.didi.sdk.global.DidiGlobalPayMethodListData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ride estimate's pay-method page, opened by its route with the estimates: it lists the
 * rider's methods that the cashier answers for them, and a tap on one closes it with that method.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierPayMethodActivityTest {

    @Rule
    public final CashierTestServer run = new CashierTestServer("u-rider");

    @Test
    public void theRouteListsTheMethodsAndATapReturnsTheBalance() throws Exception {
        // A deposit of 2000 covers the 1500 fee and shows as "Available 20.00".
        run.server().deposit("u-rider", 2000);
        CashierPayMethodActivity page = open(1500);

        CashierTestServer.waitUntil(() -> find(page.getWindow().getDecorView(), "Balance") != null);
        assertNotNull(find(page.getWindow().getDecorView(), "Available 20.00"));
        assertNotNull(find(page.getWindow().getDecorView(), "Add a card"));
        // Tapping the covering balance closes the page with that method as its result.
        clickable(find(page.getWindow().getDecorView(), "Balance")).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        DidiGlobalPayMethodListData.PayMethodListResult result = (DidiGlobalPayMethodListData.PayMethodListResult)
                shadowOf(page).getResultIntent().getSerializableExtra(CashierPayMethodActivity.KEY_RESULT);
        // Channel 190 is the balance method.
        assertEquals(190, result.getSelectedPayMethods().get(0).getChannelId());
        // The estimate-method query is the first request the page sends.
        assertEquals("/gulfstream/cashier/hulk/outer/estimate/getEstimatePaymentMethod", run.server().requests().get(0).path);
    }

    @Test
    public void aBalanceShortOfTheEstimateAsksForATopUpInsteadOfBeingSelected() throws Exception {
        // A deposit of 500 is short of the 1500 fee.
        run.server().deposit("u-rider", 500);
        CashierPayMethodActivity page = open(1500);

        CashierTestServer.waitUntil(() -> find(page.getWindow().getDecorView(), "Top up") != null);
        find(page.getWindow().getDecorView(), "Top up").performClick();
        // The page stays open, so no method was returned.
        assertFalse(page.isFinishing());
    }

    private static CashierPayMethodActivity open(int fee) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The estimates travel as JSON in the query parameter, and each carries only estimate_fee.
        DRouter.build("soda://one/cashier_pay_method_page?estimate_payment_method_list=[{\"estimate_fee\":" + fee + "}]").start(host);
        // Unlike the other route cases, the intent is read at once without waiting.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CashierPayMethodActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CashierPayMethodActivity.class, started).setup().get();
    }
}
