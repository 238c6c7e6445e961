/*
 * Drives the shared CustomerCountdownManager with a listener that records each tick's remaining
 * time and each finished id. One test registers an end 1200 ms past the manager's server time and
 * runs the main looper until it finishes. The other re-registers an id and also registers an end
 * already past.
 */
package com.didi.soda.customer.widget.seckill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomerCountdownManagerTest {

    private final List<Long> ticks = new ArrayList<>();
    private final List<String> finished = new ArrayList<>();
    private final CustomerCountdownManager.CountdownListener listener = new CustomerCountdownManager.CountdownListener() {
        @Override
        public void onTick(String id, long remainingTime) {
            ticks.add(remainingTime);
        }

        @Override
        public void onFinish(String id) {
            finished.add(id);
        }
    };

    /**
     * INSTANCE is shared by all tests, so its registrations are cleared after each one.
     */
    @After
    public void clear() {
        CustomerCountdownManager.INSTANCE.clearAll();
    }

    @Test
    public void ticksUntilTheEndTimeThenFinishes() throws Exception {
        long now = CustomerCountdownManager.INSTANCE.getServerTime();
        assertTrue(CustomerCountdownManager.INSTANCE.register("sale", now + 1200, listener));
        ShadowLooper.idleMainLooper();
        // The first tick counts down from the 1200 ms registered, so it lies in (0, 1200].
        assertTrue(!ticks.isEmpty() && ticks.get(0) > 0 && ticks.get(0) <= 1200);

        // Real time must pass the end before the looper is advanced a second and drained, so the
        // last tick finds the end reached and reports the finish.
        Thread.sleep(1300);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("sale"), finished);
        assertEquals(0L, CustomerCountdownManager.INSTANCE.getRemainingTime("sale"));
    }

    @Test
    public void registeringAgainTakesTheNewEndTime() {
        long now = CustomerCountdownManager.INSTANCE.getServerTime();
        CustomerCountdownManager.INSTANCE.register("sale", now + 10_000, listener);
        // The second registration of "sale" replaces the first. About 60000 ms remain, more than
        // the 10000 the first would leave.
        CustomerCountdownManager.INSTANCE.register("sale", now + 60_000, listener);
        assertTrue(CustomerCountdownManager.INSTANCE.getRemainingTime("sale") > 50_000);
        // An end time one millisecond in the past is refused.
        assertTrue(!CustomerCountdownManager.INSTANCE.register("past", now - 1, listener));
    }
}
