package com.didi.global.fintech.cashier.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.didi.global.fintech.cashier.CashierTestServer;
import com.didi.global.fintech.cashier.base.module.result.CPayResult;
import com.didi.global.fintech.cashier.base.module.result.CPayStatus;
import com.didi.global.fintech.cashier.core.vm.PayFlowResultDataVM;
import com.didi.global.fintech.cashier.user.model.CashierParam;
import com.didi.global.fintech.cashier.user.model.CashierPayScene;
import com.didi.payment.base.ui.event.Event;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import localapi.LocalApiServer;

/**
 * The UI-less pay flow: GlobalCashierPayFragment pays through the sync presenter against the
 * cashier server (the local API server) and hands one result to the activity's PayFlowResultDataVM.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalCashierPayFragmentTest {

    @Rule
    public final CashierTestServer run = new CashierTestServer();

    @Test
    public void aPayTheServerRefusesEndsAsFailedWithItsCodeAndIsReported() throws Exception {
        CashierParam param = CashierParam.build("order-2");
        param.setPayScene(CashierPayScene.DEFAULT_UI_LESS_PREPAY_RESULT);

        CPayResult result = runFlow(param);

        assertEquals(CPayStatus.FAIL, result.getPayStatus());
        assertEquals(10001, result.getErrCode());
        long end = System.currentTimeMillis() + 5_000;
        while (run.server().requests().size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        LocalApiServer.Request report = run.server().requests().get(1);
        assertEquals("/gulfstream/cashier/wakanda/outer/v1/cashier/payBehavior", report.path);
        assertTrue(report.body.contains("\"action_type\":\"call_cashier\""));
        assertTrue(report.body.contains("\"err_code\":10001"));
    }

    private CPayResult runFlow(CashierParam param) throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<CPayResult> results = new ArrayList<>();
        new ViewModelProvider(activity).get(PayFlowResultDataVM.class).getResultLD()
                .observe(activity, (Event<CPayResult> e) -> results.add(e.getContentIfNotHandled()));

        GlobalCashierPayFragment.injectIn(activity, param, param.getPayScene(), null);
        CashierTestServer.waitUntil(() -> !results.isEmpty());
        assertEquals(1, results.size());
        return results.get(0);
    }
}
