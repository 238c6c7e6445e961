package com.didi.soda.business.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.didi.app.nova.skeleton.PageStackTest;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.router.RouterBuilder;
import com.didichuxing.omega.sdk.Omega;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutToCloseTipPageTest {

    public static class ShopPage extends PageStackTest.HostPage {
        android.os.Bundle answer;

        @Override
        public void onPageResult(android.os.Bundle data) {
            super.onPageResult(data);
            answer = data;
        }
    }

    @Test
    public void closingSoonTipAnswersTrueToTheShopPageWhenClosed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShopPage shop = new ShopPage();
        main.getPageInstrument().setRootPage(shop);

        assertTrue(new RouterBuilder(shop.getScopeContext()).path("businessAboutToCloseTipPage")
                .putString("title", "Closing soon").putString("desc", "This store closes in 15 min")
                .putString("shopid", "s77").openForResult());
        shadowOf(Looper.getMainLooper()).idle();

        AboutToCloseTipPage tip = (AboutToCloseTipPage) main.getPageInstrument().getTopPage();
        assertEquals("This store closes in 15 min",
                ((TextView) tip.getView().findViewById(R.id.tv_tip_desc)).getText().toString());

        tip.getView().findViewById(R.id.customer_gic_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(shop, main.getPageInstrument().getTopPage());
        assertTrue(shop.answer.getBoolean("aboutToClosePageResult"));
        assertEquals("sailing_c_x_shop_close_tip_ck", Omega.getEvents().get(Omega.getEvents().size() - 1).getEventId());
    }
}
