package com.didi.drouter.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DRouterTest {

    @Test
    public void uriStartsTheActivityTheRouteTableGivesIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // Fixed key "globalcashier://core/installment": the tables write keys in lower case.
        DRouter.build("GlobalCashier://core/installment?order_id=7").start(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.didi.global.fintech.cashier.core.GlobalCashierPlansInfoActivity",
                started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("order_id"));

        // Pattern key ".*://membership/main".
        DRouter.build("globalonetravel://membership/main").putExtra("source", "test").start(host);
        started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.didi.global.fintech.membership.MembershipMainActivity",
                started.getComponent().getClassName());
        assertEquals("test", started.getStringExtra("source"));
    }
}
