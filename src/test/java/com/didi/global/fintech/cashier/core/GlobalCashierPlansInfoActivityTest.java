package com.didi.global.fintech.cashier.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.didi.global.fintech.cashier.CashierTestServer;
import com.didi.global.fintech.cashier.core.uiless.activity.CashierPayFlowHostActivity;
import com.didi.global.fintech.cashier.core.vm.PixCreditVM;
import com.didi.global.fintech.cashier.model.net.response.BasicPayment;
import com.didi.global.fintech.cashier.user.model.CashierParam;
import com.didi.global.fintech.cashier.user.model.CashierPayScene;
import com.didi.global.fintech.cashier.user.model.GPayMethodItemV2;
import com.didi.payment.base.ui.event.Event;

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
 * picker shows the plans of the order's amount, and the confirmed plan goes back to the pay flow
 * as the Pix-credit payment with its installment count.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalCashierPlansInfoActivityTest {

    @Rule
    public final CashierTestServer run = new CashierTestServer("u-credit");

    @Test
    public void theChosenPlanOfTheOrdersAmountGoesBackAsThePixCreditPayment() throws Exception {
        CashierParam param = CashierParam.build("credit-order-1");
        param.setPayScene(CashierPayScene.DEFAULT_UI_LESS_PREPAY_RESULT);
        param.setBizContent("{\"amount\":6000}");
        param.setSelectedItemsV2(new ArrayList<>(List.of(new GPayMethodItemV2(226, null))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierPayFlowHostActivity.class)
                .putExtra("param_unique_id", "credit-1")
                .putExtra("param_cashier_param", param);
        CashierPayFlowHostActivity host = Robolectric.buildActivity(CashierPayFlowHostActivity.class, intent).setup().get();

        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        CashierTestServer.waitUntil(() -> started[0] != null || (started[0] = shadowOf(host).getNextStartedActivityForResult()) != null);
        GlobalCashierPlansInfoActivity picker = Robolectric.buildActivity(GlobalCashierPlansInfoActivity.class, started[0].intent).setup().get();
        CashierTestServer.waitUntil(() -> CashierTestServer.find(picker.getWindow().getDecorView(), "6x R$ 10.00") != null);
        CashierTestServer.clickable(CashierTestServer.find(picker.getWindow().getDecorView(), "6x R$ 10.00")).performClick();
        picker.findViewById(R.id.btn_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(host).receiveResult(started[0].intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Event<BasicPayment> chosen = new ViewModelProvider(host).get(PixCreditVM.class).getOnPaymentChoose().getValue();
        assertNotNull(chosen);
        assertEquals(Integer.valueOf(226), chosen.peekContent().getChannelId());
        assertEquals(Integer.valueOf(6), chosen.peekContent().getExtraInfo().getInstallmentNumber());
    }
}
