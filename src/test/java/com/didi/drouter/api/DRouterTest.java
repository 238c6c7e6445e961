/*
 * Runs DRouter under Robolectric against the program's route tables: a fixed key that differs from
 * the request only in letter case starts its activity with the query as extras, a pattern key
 * reaches a held handler whose release answers the callback once, and an activity callback hears
 * the result of the activity that the route started for a result.
 */
package com.didi.drouter.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.ComponentActivity;

import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterCallback;
import com.didi.global.fintech.membership.constant.RouterConst;
import com.didi.global.fintech.membership.routerHandler.BiometricRouterHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DRouterTest {

    @Test
    public void fixedKeyStartsTheActivityTheRouteTableGivesIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // Key "globalcashier://core/installment": the tables write their keys in lower case.
        DRouter.build("GlobalCashier://core/installment?order_id=7").start(host);

        // The shadow records the started intent rather than running the activity, so its target
        // class can be read.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.didi.global.fintech.cashier.core.GlobalCashierPlansInfoActivity",
                started.getComponent().getClassName());
        // Query parameters become string extras, so order_id=7 arrives as "7".
        assertEquals("7", started.getStringExtra("order_id"));
    }

    @Test
    public void patternKeyCallsTheHandlerAndAnswersWhenItReleases() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Result> results = new ArrayList<>();

        // Key ".*://membership/biometric", a held handler; the membership code builds this URI.
        DRouter.build(".*://membership/biometric").putExtra("action", "none").start(host, results::add);

        // No looper idle comes before this, so the callback has already run once, for one matched
        // router, by the time start returns.
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).getRouterSize());
        assertEquals(BiometricRouterHandler.class, results.get(0).getTargetClass());
        // getInt reads the value the handler left in the Result under resultCode.
        assertEquals(1, results.get(0).getInt("resultCode"));
    }

    @Test
    public void activityCallbackHearsTheResultOfTheActivityItStarted() {
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        List<Integer> resultCodes = new ArrayList<>();

        RouterConst.INSTANCE.start(host, RouterConst.SCHEME, RouterConst.HOST, RouterConst.MAIN, null,
                new RouterCallback.ActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        resultCodes.add(resultCode);
                    }
                });
        // The route started the activity for a result, so it is read from the for-result queue and
        // not from getNextStartedActivity.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("com.didi.global.fintech.membership.MembershipMainActivity",
                started.getComponent().getClassName());
        // Feeding RESULT_OK back to the host is what has to reach the callback.
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, null);

        // Exactly one delivery, with RESULT_OK: no repeated or dropped call.
        assertEquals(Collections.singletonList(Activity.RESULT_OK), resultCodes);
    }
}
