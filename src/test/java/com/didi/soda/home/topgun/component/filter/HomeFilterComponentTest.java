package com.didi.soda.home.topgun.component.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.support.view.recyclerview.adapter.NovaRecyclerAdapter;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel;
import com.didi.soda.home.topgun.manager.HomeFilterManager;
import com.didi.soda.home.topgun.manager.HomePartitionFeedRepo;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;

import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFilterComponentTest {

    private LocalApiServer server;

    @Before
    public void start() throws IOException {
        server = LocalApiServer.start(0);
        // A returning user: the first-run guide was shown before, so it does not cover the home.
        CustomerSystemUtil.setHasShownGuide(true);
        // The feed repo lives as long as the app: an earlier test's main screen may have left its queues waiting
        // on an answer that never came, and the filter bar and shops are rows of that feed.
        RepoFactory.unregister(HomePartitionFeedRepo.class);
    }

    @After
    public void stop() {
        HomeFilterManager.getInstance().updateFilter("");
        server.stop();
    }

    @Test
    public void choosingACategoryAndThenASortInTheFilterBarsPanelsShowsOnlyItsShopsInThatOrder() throws InterruptedException {
        server.addHomeShop(7, "p1", "Zeta Pizza", "pizza");
        server.addHomeShop(7, "t1", "Tacos One", "tacos");
        server.addHomeShop(7, "p2", "Alpha Pizza", "pizza");
        AddressEntity address = new AddressEntity();
        address.poi = new AddressEntity.PoiEntity();
        address.poi.poiId = "poi-7";
        address.poi.cityId = 7;
        CustomerManagerLoader.getManager(ICustomerAddressManager.class).selectAddress(address, true, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.customer_rv_home_feed);
        // The category grid, the filter bar and the three shops.
        waitFor(feed, 5);
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 20000);

        ((View) find(feed.getChildAt(1), "Categories").getParent().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View panel = main.findViewById(R.id.customer_ll_home_filter_container);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The bar is pinned in the filter view's header, where its row stood, and the panel opens under it.
        View header = main.findViewById(R.id.customer_ll_home_header_float);
        assertNotNull(find(header, "Categories"));
        assertNull(find(feed.getChildAt(1), "Categories"));
        assertTrue(panel.getTop() >= header.getBottom() && header.getBottom() > 0);

        ((View) find(panel, "pizza").getParent()).performClick();
        find(panel, "Confirm").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (int i = 0; i < 250 && !"p2".equals(shopAt(feed, 3)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Only the pizza shops are left, and the bar counts the one category chosen.
        assertEquals(4, feed.getAdapter().getItemCount());
        assertEquals("p1", shopAt(feed, 2));
        assertEquals("p2", shopAt(feed, 3));
        assertEquals(View.INVISIBLE, panel.getVisibility());
        // With the feed of the choice, the bar is back in its row.
        assertNull(find(header, "Categories"));
        feed.layout(0, 0, 1080, 20000);
        View categories = (View) find(feed.getChildAt(1), "Categories").getParent();
        assertEquals("1", ((TextView) categories.findViewById(R.id.customer_tv_home_filter_num)).getText().toString());

        // The sort's single choice keeps the chosen category: the pizza shops by name.
        ((View) find(feed.getChildAt(1), "Sort").getParent().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((View) find(panel, "Name").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (int i = 0; i < 250 && !"p2".equals(shopAt(feed, 2)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, feed.getAdapter().getItemCount());
        assertEquals("p2", shopAt(feed, 2));
        assertEquals("p1", shopAt(feed, 3));
    }

    private static String shopAt(RecyclerView feed, int position) {
        if (feed.getAdapter().getItemCount() <= position) {
            return null;
        }
        Object item = ((NovaRecyclerAdapter) feed.getAdapter()).getItem(position);
        return item instanceof HomeBusinessInfoRvModel ? ((HomeBusinessInfoRvModel) item).mShopId : null;
    }

    private static void waitFor(RecyclerView feed, int count) throws InterruptedException {
        for (int i = 0; i < 250 && feed.getAdapter().getItemCount() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The text view under root that shows text. */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
