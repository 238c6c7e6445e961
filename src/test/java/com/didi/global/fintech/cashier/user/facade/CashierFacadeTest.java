/*
 * Checks that CashierFacade.launchForCashierResult starts the pay-flow host for result with the
 * CashierParam as a serialized extra. It also checks that the callback receives the status of the
 * returned CPayResult when the host returns OK, and receives 2 when the host is left with
 * RESULT_CANCELED and no data.
 */
package com.didi.global.fintech.cashier.user.facade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.didi.global.fintech.cashier.base.module.result.CPayResult;
import com.didi.global.fintech.cashier.base.module.result.CPayStatus;
import com.didi.global.fintech.cashier.user.model.CashierParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses no test server; each test feeds the host's result by hand through the activity shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierFacadeTest {

    @Test
    public void launchRunsThePayFlowHostAndAnswersItsResult() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Integer> statuses = new ArrayList<>();

        // The callback stores each status it receives, so the assertions also show that it ran
        // exactly once.
        CashierFacade.getInstance().launchForCashierResult(activity, CashierParam.build("trade-1"),
                result -> statuses.add(result.getStatus()));

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The started component must be the class name the facade exposes as PAY_FLOW_HOST.
        assertEquals(CashierFacade.PAY_FLOW_HOST, started.intent.getComponent().getClassName());
        CashierParam sent = (CashierParam) started.intent.getSerializableExtra("param_cashier_param");
        assertEquals("trade-1", sent.getOutTradeId());

        // Returns an OK result whose CPayResult was built with 1 as its third argument; the
        // callback must receive that 1.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(
                "param_out_item_data", new CPayResult(CPayStatus.SUCCESS, "cashier-sdk", 1, "", "")));
        assertEquals(List.of(1), statuses);
    }

    @Test
    public void leavingThePayFlowWithoutAResultIsACancel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Integer> statuses = new ArrayList<>();

        CashierFacade.getInstance().launchForCashierResult(activity, CashierParam.build("trade-2"),
                result -> statuses.add(result.getStatus()));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancel with no result intent at all must still reach the callback, with status 2.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);

        assertEquals(List.of(2), statuses);
    }
}
