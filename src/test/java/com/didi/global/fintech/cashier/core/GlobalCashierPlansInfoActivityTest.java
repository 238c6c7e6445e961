/*
 * The test starts CashierPayFlowHostActivity signed in as u-credit, with a prepay-result param for
 * amount 6000 and the method item 226 preselected. It waits until the host starts an activity for
 * a result, then builds GlobalCashierPlansInfoActivity from that Intent. It picks the row shown as
 * "6x R$ 10.00" and confirms. Robolectric does not pass the picker's result back by itself, so the
 * test hands it to the host and waits for the host to finish. The host's result must be SUCCESS,
 * and the second prepay request must carry channel 226 with 6 installments.
 */
package com.didi.global.fintech.cashier.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.didi.global.fintech.cashier.CashierTestServer;
import com.didi.global.fintech.cashier.base.module.result.CPayResult;
import com.didi.global.fintech.cashier.base.module.result.CPayStatus;
import com.didi.global.fintech.cashier.core.uiless.activity.CashierPayFlowHostActivity;
import com.didi.global.fintech.cashier.user.model.CashierParam;
import com.didi.global.fintech.cashier.user.model.CashierPayScene;
import com.didi.global.fintech.cashier.user.model.GPayMethodItemV2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A Pix-credit payment of the pay flow: the server asks to choose the installments, the plan
 * picker shows the plans of the order's amount, and the flow pays with the confirmed plan.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalCashierPlansInfoActivityTest {

    /**
     * Signed in as u-credit for each test; the rule signs out and stops the server after.
     */
    @Rule
    public final CashierTestServer run = new CashierTestServer("u-credit");

    @Test
    public void theFlowPaysWithThePlanChosenAmongThoseOfTheOrdersAmount() throws Exception {
        CashierParam param = CashierParam.build("credit-order-1");
        param.setPayScene(CashierPayScene.DEFAULT_UI_LESS_PREPAY_RESULT);
        param.setBizContent("{\"amount\":6000}");
        // The preselected item built from 226 and null; 226 shows up later as channel_id in the
        // prepay body.
        param.setSelectedItemsV2(new ArrayList<>(List.of(new GPayMethodItemV2(226, null))));
        // The host reads its unique id and the CashierParam from these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierPayFlowHostActivity.class)
                .putExtra("param_unique_id", "credit-1")
                .putExtra("param_cashier_param", param);
        CashierPayFlowHostActivity host = Robolectric.buildActivity(CashierPayFlowHostActivity.class, intent).setup().get();

        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The array lets the lambda keep the first started Intent; the null check stops a later
        // call from reading on past it.
        CashierTestServer.waitUntil(() -> started[0] != null || (started[0] = shadowOf(host).getNextStartedActivityForResult()) != null);
        GlobalCashierPlansInfoActivity picker = Robolectric.buildActivity(GlobalCashierPlansInfoActivity.class, started[0].intent).setup().get();
        // The plan row appears only after the picker's data loads, so the test waits for the text
        // to be shown.
        CashierTestServer.waitUntil(() -> CashierTestServer.find(picker.getWindow().getDecorView(), "6x R$ 10.00") != null);
        // The text view may not react to taps itself, so the tap goes to its nearest clickable
        // parent.
        CashierTestServer.clickable(CashierTestServer.find(picker.getWindow().getDecorView(), "6x R$ 10.00")).performClick();
        picker.findViewById(R.id.btn_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result is handed to the host by hand, with the same Intent the host
        // started.
        shadowOf(host).receiveResult(started[0].intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        CashierTestServer.waitUntil(host::isFinishing);

        // The host's outcome is the CPayResult under param_out_item_data in its result Intent.
        CPayResult result = (CPayResult) shadowOf(host).getResultIntent().getSerializableExtra("param_out_item_data");
        assertEquals(CPayStatus.SUCCESS, result.getPayStatus());
        List<String> prepays = new ArrayList<>();
        // Prepay bodies are kept in the order the server got them.
        run.server().requests().forEach(r -> {
            if (r.path.endsWith("/prepay")) {
                prepays.add(r.body);
            }
        });
        // Two prepays: the second is the one made after the plan was chosen, and carries
        // channel_id 226 and installment_number 6.
        assertEquals(2, prepays.size());
        assertTrue(prepays.get(1), prepays.get(1).contains("\"channel_id\":226") && prepays.get(1).contains("\"installment_number\":6"));
    }
}
