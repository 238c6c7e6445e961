/*
 * Launches CashierPayFlowHostActivity with an intent holding a unique id and a CashierParam, then
 * waits until the host finishes itself. It then reads the CPayResult from the host's result
 * intent. The CashierTestServer rule signs in as u-pay against a local pay host; the test funds
 * that user's balance with deposit, so the server's answers decide success or failure. pay() is
 * the single entry point: it sets a UI-less prepay scene, one selected method and an id derived
 * from the order.
 */
package com.didi.global.fintech.cashier.core.uiless.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.didi.global.fintech.cashier.CashierTestServer;
import com.didi.global.fintech.cashier.base.module.result.CPayResult;
import com.didi.global.fintech.cashier.base.module.result.CPayStatus;
import com.didi.global.fintech.cashier.user.facade.CashierFacade;
import com.didi.global.fintech.cashier.user.model.CashierParam;
import com.didi.global.fintech.cashier.user.model.CashierPayScene;
import com.didi.global.fintech.cashier.user.model.GPayMethodItemV2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay flow the facade launches (CashierFacade.PAY_FLOW_HOST): the transparent host pays for
 * the param's order and returns the result with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierPayFlowHostActivityTest {

    @Rule
    public final CashierTestServer run = new CashierTestServer("u-pay");

    @Test
    public void theHostPaysFromTheUsersBalanceAndReturnsThePaidResult() throws Exception {
        // Funds u-pay's balance so that paying with channel 190 succeeds.
        run.server().deposit("u-pay", 500);

        // Channel 190 with no extra info, paid from the balance.
        ActivityController<CashierPayFlowHostActivity> controller = pay("order-7", new GPayMethodItemV2(190, null));

        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertEquals(CPayStatus.SUCCESS, resultOf(controller).getPayStatus());
        List<String> paths = new ArrayList<>();
        run.server().requests().forEach(r -> paths.add(r.path));
        // Exactly two requests, in this order: the prepay, then one status query; any extra call
        // fails the equality.
        assertEquals(List.of("/gulfstream/cashier/wakanda/outer/v1/cashier/prepay",
                "/gulfstream/cashier/wakanda/outer/v1/cashier/getPayStatus"), paths);
        assertTrue(run.server().requests().get(0).body.contains("\"channel_id\":190"));
        assertTrue(run.server().requests().get(0).body.contains("\"uid\":\"u-pay\""));
    }

    @Test
    public void anUnfundedBalanceOrAnUnlinkedCardEndsAsFailedWithTheServersCode() throws Exception {
        // No deposit is made in this case, so the unfunded balance ends with the server's code
        // 10003.
        assertEquals(10003, resultOf(pay("order-8", new GPayMethodItemV2(190, null))).getErrCode());

        // A card index that was never linked to u-pay, sent with channel 150, is refused with
        // 10004.
        GPayMethodItemV2.ExtraInfoV2 card = new GPayMethodItemV2.ExtraInfoV2();
        card.setCardIndex("card_9");
        CPayResult refused = resultOf(pay("order-9", new GPayMethodItemV2(150, card)));
        assertEquals(CPayStatus.FAIL, refused.getPayStatus());
        assertEquals(10004, refused.getErrCode());
    }

    private static CPayResult resultOf(ActivityController<CashierPayFlowHostActivity> controller) {
        // The host puts its result under "param_out_item_data" in the result intent.
        return (CPayResult) shadowOf(controller.get()).getResultIntent().getSerializableExtra("param_out_item_data");
    }

    private ActivityController<CashierPayFlowHostActivity> pay(String order, GPayMethodItemV2 method) throws Exception {
        CashierParam param = CashierParam.build(order);
        // This scene makes the host pay without UI and hand back the result.
        param.setPayScene(CashierPayScene.DEFAULT_UI_LESS_PREPAY_RESULT);
        param.setSelectedItemsV2(new ArrayList<>(List.of(method)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierPayFlowHostActivity.class)
                .putExtra("param_unique_id", "flow-" + order)
                .putExtra("param_cashier_param", param);
        ActivityController<CashierPayFlowHostActivity> controller =
                Robolectric.buildActivity(CashierPayFlowHostActivity.class, intent).setup();
        // The host finishes itself once it has a result, so waiting for isFinishing means the
        // result code and intent are set.
        CashierTestServer.waitUntil(controller.get()::isFinishing);
        return controller;
    }
}
