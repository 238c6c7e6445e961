/*
 * Checks that starting the diff index route from a bare host leaves the diff utility initialized.
 */
package com.didi.payment.diff_soda;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.didi.drouter.api.DRouter;
import com.pribeno.diff_base.DiffConstantsKt;
import com.pribeno.diff_base.DiffUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SodaDiffTest {

    @Test
    public void diffRouteRegistersTheFoodAppsValues() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // The route is only started. The test reads no activity start, only DiffUtil's init flag
        // afterwards.
        DRouter.build(DiffConstantsKt.ROUTER_DIFF_INDEX).start(host);

        assertTrue(DiffUtil.isInit());
    }
}
