/*
 * Opens the coupon tip through the global router with a title and a description, then checks that
 * the page on top is the coupon tip and shows both strings unchanged, accented letters and the
 * dollar sign included.
 */
package com.didi.soda.business.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessCouponTipPageTest {

    @Test
    public void couponTipRouteShowsTitleAndDescriptionInAFloating() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // open() only reports that the router accepted the route; the page shows up on top after
        // the looper idles below.
        assertTrue(Router.build().path("businessCouponTipPage").putString("title", "Cupón de envío")
                .putString("desc", "Válido en pedidos desde $20").open());
        shadowOf(Looper.getMainLooper()).idle();

        Page top = main.getPageInstrument().getTopPage();
        assertTrue(top instanceof BusinessCouponTipPage);
        assertEquals("Cupón de envío", ((TextView) top.getView().findViewById(R.id.tv_coupon_tip_title)).getText().toString());
        assertEquals("Válido en pedidos desde $20", ((TextView) top.getView().findViewById(R.id.tv_coupon_tip_desc)).getText().toString());
    }
}
