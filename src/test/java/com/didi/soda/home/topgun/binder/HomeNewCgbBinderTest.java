/*
 * Tests the group-buy card binder on the real main screen. Each test sets the guide flag, builds
 * MainActivity and takes the HomeNewCgbBinder that the feed's adapter registered. It creates a
 * holder under a throwaway FrameLayout and binds a CgbItemModel built from a CgbInfoEntity.
 * Clicking the card's button and draining the main looper lets the test read which page the click
 * put on top.
 */
package com.didi.soda.home.topgun.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.app.nova.skeleton.Page;
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.rpc.entity.topgun.CgbInfoEntity;
import com.didi.soda.business.page.BusinessCouponTipPage;
import com.didi.soda.home.topgun.binder.model.CgbItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeNewCgbBinderTest {

    @Test
    public void cgbCardShowsItsTextsAndItsButtonOpensTheCardsLink() {
        // A returning user: the first-run guide was shown before, so it does not cover the home.
        CustomerSystemUtil.setHasShownGuide(true);
        // The flag is set before the activity is built, so setup already sees it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NovaRecyclerView feed = activity.findViewById(R.id.customer_rv_home_feed);
        HomeNewCgbBinder binder = null;
        // The loop keeps the last registered binder of this type, so the test exercises the same
        // instance the feed uses.
        for (ItemBinder registered : feed.getNovaAdapter().getBinders()) {
            if (registered instanceof HomeNewCgbBinder) {
                binder = (HomeNewCgbBinder) registered;
            }
        }
        HomeNewCgbBinder.ViewHolder holder = binder.create(LayoutInflater.from(activity), new FrameLayout(activity));
        CgbInfoEntity cgb = new CgbInfoEntity();
        cgb.setDisplay(1);
        cgb.setTitle("Group buy");
        cgb.setSubTitle("Save together");
        cgb.setBtn("Join");
        // The link's query becomes the opened page's bundle, so group=9 is read back as "9" at the
        // end.
        cgb.setUrl("gsodacustomer://businessCouponTipPage?group=9");
        binder.bind(holder, new CgbItemModel(cgb, "x"));

        assertEquals("Group buy", ((TextView) holder.getMCgbLayout().findViewById(R.id.customer_tv_home_cgb_title)).getText().toString());
        holder.getMCgbLayout().findViewById(R.id.customer_tv_home_cgb_btn).performClick();
        // Draining the main looper runs whatever the click posted to it before the top page is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Page top = activity.getPageInstrument().getTopPage();
        assertEquals(BusinessCouponTipPage.class, top.getClass());
        assertEquals("9", top.getScopeContext().getBundle().getString("group"));
    }

    @Test
    public void aRecycledCgbCardWithoutALinkDoesNotOpenTheEarlierCardsLink() {
        CustomerSystemUtil.setHasShownGuide(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NovaRecyclerView feed = activity.findViewById(R.id.customer_rv_home_feed);
        HomeNewCgbBinder binder = null;
        for (ItemBinder registered : feed.getNovaAdapter().getBinders()) {
            if (registered instanceof HomeNewCgbBinder) {
                binder = (HomeNewCgbBinder) registered;
            }
        }
        HomeNewCgbBinder.ViewHolder holder = binder.create(LayoutInflater.from(activity), new FrameLayout(activity));
        CgbInfoEntity first = new CgbInfoEntity();
        first.setDisplay(1);
        first.setTitle("Group buy");
        first.setBtn("Join");
        first.setUrl("gsodacustomer://businessCouponTipPage?group=9");
        binder.bind(holder, new CgbItemModel(first, "x"));
        // The same row is reused for a card that has no link.
        CgbInfoEntity second = new CgbInfoEntity();
        second.setDisplay(1);
        second.setTitle("Coming soon");
        second.setBtn("Soon");
        // The second entity never gets a url, so the button must not fall back to the first card's
        // group=9 link.
        binder.bind(holder, new CgbItemModel(second, "x"));

        holder.getMCgbLayout().findViewById(R.id.customer_tv_home_cgb_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Any top page passes except the coupon tip page the first card's link would open.
        assertNotEquals(BusinessCouponTipPage.class, activity.getPageInstrument().getTopPage().getClass());
    }
}
