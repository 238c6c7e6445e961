/*
 * Drives the lucky coupon's create-order route through a local wallet server and the cashier pay
 * flow. payTrade starts the route and checks that a cashier activity was started for a result
 * carrying the trade id. The paid case then builds that cashier activity from the captured intent,
 * lets it pay from the balance, inspects the prepay request it sent, and hands its result back to
 * the host. The left case hands back a cancel instead. In both, the latest started activity shows
 * whether the sent link was opened. The order of these steps matters: the host only sees a result
 * that the test passes on by hand.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.api.DRouter;
import com.didi.global.fintech.cashier.base.module.result.CPayResult;
import com.didi.global.fintech.cashier.base.module.result.CPayStatus;
import com.didi.global.fintech.cashier.core.uiless.activity.CashierPayFlowHostActivity;
import com.didi.global.fintech.cashier.user.model.CashierParam;
import com.didi.payment.WalletTestServer;
import com.didi.payment.wallet.global.wallet.penalty.account.PenaltyAccountStatusActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

/** The lucky coupon's create-order action: the cashier pays the trade, then the sent link opens unless the payment was left. */
@RunWith(RobolectricTestRunner.class)
public class WalletLuckyCouponCreateOrderHandlerTest {

    /**
     * Signs in the given user for each test and runs the local server. The tests reach that server
     * through run.server().
     */
    @Rule
    public final WalletTestServer run = new WalletTestServer("u-lucky", "5512345678", "+52", "MX");

    /**
     * Returns the cashier intent, so a test can either run the pay flow from it or answer it
     * without running it.
     */
    private Intent payTrade(FragmentActivity host) {
        DRouter.build("99pay://one/ddw_mx_create_order_action")
                .putExtra(WalletLuckyCouponCreateOrderHandler.KEY_OUT_TRADE_ID, "lucky-7")
                .putExtra(WalletLuckyCouponCreateOrderHandler.KEY_ROUTER_URL, "99pay://one/ddw_penalty_accountstatus")
                .start(host);
        // DRouter may start the activity from a posted task, so the main looper is drained before
        // the started intents are read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CashierPayFlowHostActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("lucky-7", ((CashierParam) started.intent.getSerializableExtra("param_cashier_param")).getOutTradeId());
        return started.intent;
    }

    /** The class of the activity started last (Robolectric answers the latest first). */
    private static String latestStarted(Activity host) throws InterruptedException {
        // The condition never becomes true, so this only waits out the given bound and lets late
        // starts happen before the check.
        WalletTestServer.waitFor(() -> false, 20);
        Intent latest = shadowOf(host).getNextStartedActivity();
        return latest == null ? null : latest.getComponent().getClassName();
    }

    /** The merchant's order of $5.00: the pay flow pays it from the balance, in the app's language and terminal. */
    @Test
    public void paidTradeOpensTheLink() throws InterruptedException {
        // Amounts are in cents: the order is 500, or $5.00, and the balance of 800 covers it.
        run.server().addPayOrder("lucky-7", 500);
        run.server().deposit("u-lucky", 800);
        FragmentActivity host = run.setup(Robolectric.buildActivity(FragmentActivity.class));
        Intent payFlow = payTrade(host);

        // The flow runs in its own Robolectric activity built from the captured intent, and it
        // finishes itself once payment is done.
        CashierPayFlowHostActivity flow = Robolectric.buildActivity(CashierPayFlowHostActivity.class, payFlow).setup().get();
        WalletTestServer.waitFor(flow::isFinishing);
        CPayResult paid = (CPayResult) shadowOf(flow).getResultIntent().getSerializableExtra("param_out_item_data");
        assertEquals(CPayStatus.SUCCESS, paid.getPayStatus());
        // Uses the first request whose path ends in /cashier/prepay. orElseThrow fails the test if
        // the flow never sent one.
        JsonObject prepay = JsonParser.parseString(run.server().requests().stream()
                .filter(r -> r.path.endsWith("/cashier/prepay")).findFirst().orElseThrow().body).getAsJsonObject();
        assertEquals("300103", prepay.get("terminal_id").getAsString());
        assertEquals(Locale.getDefault().toLanguageTag(), prepay.get("lang").getAsString());
        // The asserted city_id is "0", even though the user's country is set.
        assertEquals("0", prepay.get("city_id").getAsString());

        // Robolectric does not route results between these activities on its own, so the cashier's
        // code and data are delivered to the host by hand.
        shadowOf(host).receiveResult(payFlow, shadowOf(flow).getResultCode(), shadowOf(flow).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(PenaltyAccountStatusActivity.class.getName(), latestStarted(host));
    }

    @Test
    public void leftPaymentOpensNothing() throws InterruptedException {
        FragmentActivity host = run.setup(Robolectric.buildActivity(FragmentActivity.class));
        Intent payFlow = payTrade(host);

        // A cancel with no data stands for a payment the user left.
        shadowOf(host).receiveResult(payFlow, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        // The cashier start is still the latest one, so nothing was opened after the cancel.
        assertEquals(CashierPayFlowHostActivity.class.getName(), latestStarted(host));
    }
}
