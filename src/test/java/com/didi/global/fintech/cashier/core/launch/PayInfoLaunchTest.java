/*
 * Runs PayInfoLaunch over Gson-parsed pay-info answers and reads the BNPL choice it leaves in the
 * BnplManager singleton. Each case builds a fresh activity and starts the chain. It then idles the
 * main looper, or, when the chain must wait for a server answer, polls with waitUntil until a
 * choice appears. The CashierTestServer rule supplies the local pay host that the Pix-credit case
 * posts to. The @After method clears the period and detail after every case, so one case's choice
 * cannot satisfy another's assertions.
 */
package com.didi.global.fintech.cashier.core.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.didi.global.fintech.cashier.CashierTestServer;
import com.didi.global.fintech.cashier.core.interceptor.CashierActionInterceptor;
import com.didi.global.fintech.cashier.core.interceptor.RouterOpenInterceptor;
import com.didi.global.fintech.cashier.model.mgr.BnplManager;
import com.didi.global.fintech.cashier.model.net.response.PayInfoResponse;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localapi.LocalApiServer;

/**
 * The launch chain a pay-info answer runs before the cashier shows: no policy to agree to, no
 * Pix-credit detail to load, then the BNPL choice taken from the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PayInfoLaunchTest {

    /**
     * Local pay host; the Pix-credit case reads the requests it recorded.
     */
    @Rule
    public final CashierTestServer run = new CashierTestServer();

    /**
     * Channel 190 has no installments; channel 225 carries an experiment group and two plans, of
     * which only the monthly one and its "6" detail are marked selected.
     */
    private static final String PAY_INFO = "{\"payment_groups\":[{\"payments\":["
            + "{\"channel_id\":190},"
            + "{\"channel_id\":225,\"extra_info\":{\"experiment_group\":\"treatment_group_1\"},"
            + "\"payment_cycle_installment\":{\"installment_plans\":["
            + "{\"period_type\":\"weekly\",\"installment_details\":[{\"installment_detail_number\":\"4\"}]},"
            + "{\"period_type\":\"monthly\",\"selected\":true,\"installment_details\":["
            + "{\"installment_detail_number\":\"3\"},{\"installment_detail_number\":\"6\",\"selected\":true}]}]}}"
            + "]}]}";

    @Test
    public void theBnplPaymentsSelectedPlanBecomesTheBnplChoice() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PayInfoResponse response = new Gson().fromJson(PAY_INFO, PayInfoResponse.class);

        PayInfoLaunch.INSTANCE.run(activity, response, new RouterOpenInterceptor(),
                new CashierActionInterceptor(null), null);
        // Runs the main-thread work the chain posted, so the choice is set before the assertions
        // read it.
        shadowOf(Looper.getMainLooper()).idle();

        // Monthly wins over the weekly plan listed first because its selected flag is true, and
        // "6" over "3" for the same reason.
        assertEquals("monthly", BnplManager.INSTANCE.getPeriodItem().getPeriodType());
        assertEquals("6", BnplManager.INSTANCE.getDetailItem().getInstallmentDetailNumber());
        assertEquals("treatment_group_1", BnplManager.INSTANCE.getBnplExpeGroup());
    }

    @Test
    public void anAnswerWithoutBnplClearsAnEarlierChoice() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Gson gson = new Gson();
        PayInfoLaunch.INSTANCE.run(activity, gson.fromJson(PAY_INFO, PayInfoResponse.class),
                new RouterOpenInterceptor(), null, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The second answer holds only channel 190, with no BNPL payment.
        PayInfoLaunch.INSTANCE.run(activity, gson.fromJson("{\"payment_groups\":[{\"payments\":[{\"channel_id\":190}]}]}",
                PayInfoResponse.class), new RouterOpenInterceptor(), null, null);
        shadowOf(Looper.getMainLooper()).idle();

        // Both are null, so a run without BNPL overwrites the earlier monthly choice instead of
        // keeping it.
        assertNull(BnplManager.INSTANCE.getPeriodItem());
        assertNull(BnplManager.INSTANCE.getDetailItem());
    }

    @Test
    public void aPixCreditPaymentLoadsItsDetailWithItsTokenBeforeTheChainGoesOn() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Channel 226 asks for a detail query with token tk-9; channel 225 has one weekly plan
        // that is not marked selected.
        PayInfoResponse response = new Gson().fromJson("{\"show_info\":{\"pay_button\":\"Pay\"},\"payment_groups\":[{\"payments\":["
                + "{\"channel_id\":226,\"installment_detail\":{\"need_query_detail\":true,\"query_detail_token\":\"tk-9\"}},"
                + "{\"channel_id\":225,\"payment_cycle_installment\":{\"installment_plans\":[{\"period_type\":\"weekly\"}]}}"
                + "]}]}", PayInfoResponse.class);

        PayInfoLaunch.INSTANCE.run(activity, response, new RouterOpenInterceptor(), null, null);
        // Idling is not enough here, because the BNPL step runs only after the detail request's
        // answer comes back, so the case polls instead.
        CashierTestServer.waitUntil(() -> BnplManager.INSTANCE.getPeriodItem() != null);

        // Weekly is taken although it carries no selected flag; it is the only plan.
        assertEquals("weekly", BnplManager.INSTANCE.getPeriodItem().getPeriodType());
        // The chain replaced the answer's "Pay" label and disabled the button.
        assertEquals("Choose your installments", response.getShowInfo().getPayButton());
        assertEquals(false, response.getShowInfo().getPayButtonEnable());
        // The detail query is the first request the server saw.
        LocalApiServer.Request sent = run.server().requests().get(0);
        assertEquals("/gulfstream/cashier/wakanda/outer/v1/cashier/queryPixCreditDetail", sent.path);
        assertEquals("cashier.example", sent.host);
        assertEquals(true, sent.body.contains("\"query_detail_token\":\"tk-9\""));
    }

    @After
    public void forgetTheBnplChoice() {
        // the choice lives in a singleton; a later case waits for a new one
        BnplManager.INSTANCE.setPeriodItem(null);
        BnplManager.INSTANCE.setDetailItem(null);
    }

    @Test
    public void withoutARouterTheChainStillReachesTheBnplChoice() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PayInfoResponse response = new Gson().fromJson("{\"payment_groups\":[{\"payments\":["
                + "{\"channel_id\":225,\"payment_cycle_installment\":{\"installment_plans\":["
                + "{\"period_type\":\"biweekly\",\"selected\":true}]}}]}]}", PayInfoResponse.class);

        // Router and action interceptor are both null, and the BNPL step is still reached.
        PayInfoLaunch.INSTANCE.run(activity, response, null, null, null);
        shadowOf(Looper.getMainLooper()).idle();

        // the cashier shows the BNPL plan picked in the answer instead of none
        assertEquals("biweekly", BnplManager.INSTANCE.getPeriodItem().getPeriodType());
    }
}
