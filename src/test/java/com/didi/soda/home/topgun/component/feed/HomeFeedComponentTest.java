package com.didi.soda.home.topgun.component.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.support.view.recyclerview.adapter.NovaRecyclerAdapter;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.home.manager.CustomerDialogShownManager;
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel;
import com.didi.soda.home.topgun.manager.HomeCacheManager;
import com.didi.soda.home.topgun.manager.HomeOmegaHelper;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;
import com.didi.unifylogin.store.LoginStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedComponentTest {

    private LocalApiServer server;

    @Before
    public void start() throws IOException {
        server = LocalApiServer.start(0);
        // A returning user: the first-run guide was shown before, so it does not cover the home.
        CustomerSystemUtil.setHasShownGuide(true);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The main screen's feed once it shows count rows, laid out height pixels high. */
    private RecyclerView feedOfCity9(int count, int height) throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            server.addHomeShop(9, "s" + i, "Shop " + i, i % 2 == 0 ? "pizza" : "tacos");
        }
        server.addHomeShop(8, "other", "Elsewhere", "pizza");
        AddressEntity address = new AddressEntity();
        address.poi = new AddressEntity.PoiEntity();
        address.poi.poiId = "poi-9";
        address.poi.cityId = 9;
        CustomerManagerLoader.loadManager(ICustomerAddressManager.class).selectAddress(address, true, 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.customer_rv_home_feed);
        assertNotNull(feed);
        waitFor(feed, count);
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, height);
        return feed;
    }

    private static void waitFor(RecyclerView feed, int count) throws InterruptedException {
        for (int i = 0; i < 250 && feed.getAdapter().getItemCount() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mainScreenShowsTheFirstPageOfTheCityShopsAndATapOpensTheShop() throws InterruptedException {
        RecyclerView feed = feedOfCity9(12, 20000);

        // The header's category grid (the city's two categories) and filter bar, then the answer's
        // page of 10 cards, in the server's order.
        assertEquals(12, feed.getAdapter().getItemCount());
        // Outside Brazil the grid is the scrolling row of the new category grid.
        RecyclerView grid = feed.getChildAt(0).findViewById(R.id.customer_rv_scroll_topic);
        assertEquals(2, grid.getAdapter().getItemCount());
        View first = feed.getChildAt(2);
        TextView name = first.findViewById(R.id.customer_tv_home_business_name);
        assertEquals("Shop 0", name.getText().toString());
        assertNotNull(HomeCacheManager.getInstance().getShopCache("s9"));
        assertTrue(CustomerDialogShownManager.getInstance().canShowDialog());

        first.performClick();
        assertTrue(HomeOmegaHelper.getInstance().getGuideParam().contains("s0"));
    }

    @Test
    public void aSignedInUserScrollingToTheEndGetsTheNextPageUntilNoneIsLeft() throws InterruptedException {
        LoginStore.getInstance().saveLoginInfo("t-home", "u-home", "5512345678", "+52", "MX");
        try {
            RecyclerView feed = feedOfCity9(12, 600);
            assertEquals(12, feed.getAdapter().getItemCount());

            feed.scrollBy(0, 100000);
            waitFor(feed, 14);
            assertEquals(14, feed.getAdapter().getItemCount());
            Object last = ((NovaRecyclerAdapter) feed.getAdapter()).getItem(13);
            assertEquals("Shop 11", ((HomeBusinessInfoRvModel) last).mShopName);

            // The second page said there are no more: a further scroll loads nothing.
            feed.scrollBy(0, -100000);
            feed.scrollBy(0, 100000);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(14, feed.getAdapter().getItemCount());
        } finally {
            LoginStore.getInstance().loginOutClean();
        }
    }
}
