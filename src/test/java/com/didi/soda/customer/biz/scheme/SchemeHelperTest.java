/*
 * Tests SchemeHelper.dispatch against a running MainActivity. A known route returns true and opens
 * its page, with each query parameter put in the page's bundle as a string. An unknown route or
 * another scheme returns false and pushes no page.
 */
package com.didi.soda.customer.biz.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.business.page.BusinessCouponTipPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchemeHelperTest {

    @Test
    public void deepLinkOpensItsRouteWithTheQueryAsExtras() {
        // the app is up with its main screen, as when a notification's link arrives
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // shopId=7 and from=push should reach the bundle as the strings "7" and "push".
        assertTrue(SchemeHelper.dispatch("gsodacustomer://businessCouponTipPage?shopId=7&from=push"));
        shadowOf(Looper.getMainLooper()).idle();
        Page top = main.getPageInstrument().getTopPage();
        assertTrue(top instanceof BusinessCouponTipPage);
        assertEquals("7", top.getScopeContext().getBundle().getString("shopId"));
        assertEquals("push", top.getScopeContext().getBundle().getString("from"));

        // an unknown route or a link of another scheme opens nothing
        assertFalse(SchemeHelper.dispatch("gsodacustomer://noSuchPage"));
        assertFalse(SchemeHelper.dispatch("ftp://example/businessCouponTipPage"));
        // Idles so that any open posted by the two failed dispatches would have run before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        // The same page instance is still on top, so neither failed link opened anything.
        assertSame(top, main.getPageInstrument().getTopPage());
    }
}
