/*
 * Tests of the UI-less pay flow with no one signed in, run against the local API server that the
 * CashierTestServer rule starts around each test. Each test builds a FragmentActivity and observes
 * its PayFlowResultDataVM first. It then injects GlobalCashierPayFragment with a CashierParam for
 * an order and waits on the main looper until a result arrives. For order-2 the server refuses
 * with code 10001, and the flow is expected to report that to the server too. The second test
 * checks that a second injection in the same activity delivers a second result.
 */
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


/**
 * The UI-less pay flow: GlobalCashierPayFragment pays through the sync presenter against the
 * cashier server (the local API server) and hands one result to the activity's PayFlowResultDataVM.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalCashierPayFragmentTest {

    /**
     * The rule runs around each test, starting the server before it and stopping it after; no uid
     * is given, so no sign-in is saved.
     */
    @Rule
    public final CashierTestServer run = new CashierTestServer();

    @Test
    public void aPayTheServerRefusesEndsAsFailedWithItsCodeAndIsReported() throws Exception {
        CashierParam param = CashierParam.build("order-2");
        // This scene runs the flow without its own UI; both tests use it.
        param.setPayScene(CashierPayScene.DEFAULT_UI_LESS_PREPAY_RESULT);

        CPayResult result = runFlow(param);

        assertEquals(CPayStatus.FAIL, result.getPayStatus());
        assertEquals(10001, result.getErrCode());
        // The report reaches the server after the result does, so the test waits until
        // payBehaviors holds order-2 before reading its first entry.
        CashierTestServer.waitUntil(() -> run.server().payBehaviors().containsKey("order-2"));
        String report = run.server().payBehaviors().get("order-2").get(0);
        // The report must name call_cashier and end with a space and the error code 10001.
        assertTrue(report, report.contains("call_cashier") && report.endsWith(" 10001"));
    }

    /** A second pay from the same page starts and ends too (else the user waits on it forever). */
    @Test
    public void aSecondPayFromTheSameActivityGetsItsOwnResult() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<CPayResult> results = resultsOf(activity);

        for (String order : new String[] {"order-2", "order-3"}) {
            CashierParam param = CashierParam.build(order);
            param.setPayScene(CashierPayScene.DEFAULT_UI_LESS_PREPAY_RESULT);
            // before is taken per order, so each wait is for that order's own new result.
            int before = results.size();
            // The same activity and ViewModel are reused, so a second injection must reach the
            // observer too.
            GlobalCashierPayFragment.injectIn(activity, param, param.getPayScene(), null);
            CashierTestServer.waitUntil(() -> results.size() > before);
        }

        assertEquals(2, results.size());
        // The second result, for order-3, is expected to carry code 10001 as well.
        assertEquals(10001, results.get(1).getErrCode());
    }

    private CPayResult runFlow(CashierParam param) throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<CPayResult> results = resultsOf(activity);

        GlobalCashierPayFragment.injectIn(activity, param, param.getPayScene(), null);
        // The wait ends at the first result; the next assert then demands exactly one.
        CashierTestServer.waitUntil(() -> !results.isEmpty());
        assertEquals(1, results.size());
        return results.get(0);
    }

    /** The results the activity's PayFlowResultDataVM hands out, as they come. */
    private static List<CPayResult> resultsOf(FragmentActivity activity) {
        List<CPayResult> results = new ArrayList<>();
        new ViewModelProvider(activity).get(PayFlowResultDataVM.class).getResultLD()
                .observe(activity, (Event<CPayResult> e) -> results.add(e.getContentIfNotHandled()));
        return results;
    }
}
