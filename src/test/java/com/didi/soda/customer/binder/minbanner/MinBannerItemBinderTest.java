/*
 * Tests the home feed's mini-banner row through the same MinBannerItemBinder that MainActivity
 * registered on its feed. A model with two banners is bound, and the test checks that the inner
 * banner list holds both. It then checks that a tap on the second banner's icon follows that
 * banner's link, which opens BusinessCouponTipPage with that banner's id.
 */
package com.didi.soda.customer.binder.minbanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.Page;
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.binder.model.banner.BannerRvModel;
import com.didi.soda.customer.binder.model.banner.MinBannerModel;
import com.didi.soda.business.page.BusinessCouponTipPage;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MinBannerItemBinderTest {

    /**
     * The link carries the banner's own id, so the id in the opened page's bundle shows which
     * banner was tapped.
     */
    private static BannerRvModel.BannerItemRvModel banner(String id) {
        BannerRvModel.BannerItemRvModel banner = new BannerRvModel.BannerItemRvModel();
        banner.mActivityId = id;
        banner.mUrl = "gsodacustomer://businessCouponTipPage?id=" + id;
        return banner;
    }

    @Test
    public void bannerRowShowsItsBannersAndATapOpensTheTappedBannersLink() {
        // A returning user: the first-run guide was shown before, so it does not cover the home.
        CustomerSystemUtil.setHasShownGuide(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NovaRecyclerView feed = activity.findViewById(R.id.customer_rv_home_feed);
        MinBannerItemBinder binder = null;
        // Keeps the last matching binder. If none is registered, binder stays null and create
        // throws a NullPointerException.
        for (ItemBinder registered : feed.getNovaAdapter().getBinders()) {
            if (registered instanceof MinBannerItemBinder) {
                binder = (MinBannerItemBinder) registered;
            }
        }
        // The FrameLayout only serves as the parent for inflation and is never attached.
        MinBannerItemBinder.ViewHolder holder = binder.create(LayoutInflater.from(activity), new FrameLayout(activity));
        MinBannerModel model = new MinBannerModel();
        model.bannerList.add(banner("1"));
        model.bannerList.add(banner("2"));
        binder.bind(holder, model);

        // The row's inner banner list; its adapter should hold one item per banner in bannerList.
        RecyclerView.Adapter adapter = MinBannerItemBinder.ViewHolder.getBanner(holder).getAdapter();
        assertEquals(2, adapter.getItemCount());

        // the second banner is tapped
        RecyclerView.ViewHolder row = adapter.createViewHolder(MinBannerItemBinder.ViewHolder.getBanner(holder), adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        row.itemView.findViewById(R.id.iv_banner_icon).performClick();
        // Runs the page open that the click posted.
        shadowOf(Looper.getMainLooper()).idle();

        Page top = activity.getPageInstrument().getTopPage();
        assertEquals(BusinessCouponTipPage.class, top.getClass());
        // "2" rather than "1" proves the tapped position's link was followed, not the first
        // banner's.
        assertEquals("2", top.getScopeContext().getBundle().getString("id"));
    }
}
