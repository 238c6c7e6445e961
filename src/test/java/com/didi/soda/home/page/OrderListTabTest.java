/*
 * Signs a user in before each test and opens the main activity with one past order on the local
 * server. It switches to the Orders tab and back, checking each time which of the order list and
 * the home feed is shown. The after step signs out, stops the server and drops the shared feed
 * repo so that the next test starts from the same state.
 */
package com.didi.soda.home.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.home.topgun.manager.HomePartitionFeedRepo;
import com.didi.unifylogin.store.LoginStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

/** The main page's orders tab: the order list in place of the home, and the home back on its tab. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTabTest {

    private LocalApiServer server;

    @Before
    public void start() throws Exception {
        server = LocalApiServer.start(0);
        CustomerSystemUtil.setHasShownGuide(true);
        // Saved login info lets the Orders tab show its list at once, with no sign-in step.
        LoginStore.getInstance().saveLoginInfo("t-tab", "u-tab", "5512345678", "+52", "MX");
    }

    @After
    public void stop() {
        LoginStore.getInstance().loginOutClean();
        server.stop();
        // The feed repo lives as long as the app and would give its last feed to the next home.
        RepoFactory.unregister(HomePartitionFeedRepo.class);
    }

    /**
     * Runs up to 250 rounds of a 20 ms sleep and a main-looper run, about 5 s in all. On timeout
     * it returns quietly and leaves the failure to the assertion that follows.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theOrdersTabShowsTheShopsToOrderAgainInPlaceOfTheHome() throws Exception {
        server.addHomeShop(9, "os1", "Taco Place", "tacos");
        server.placeOrder("os1", 600, 1250, "Taco al pastor");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first child of the tab bar holds the tabs: index 0 is the home and index 1 is
        // Orders.
        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.customer_tabbar_root_view)).getChildAt(0);
        assertEquals("Orders", ((TextView) bar.getChildAt(1)).getText().toString());
        View feed = main.findViewById(R.id.customer_rv_home_feed);

        bar.getChildAt(1).performClick();
        ViewGroup again = main.findViewById(R.id.customer_order_again_container);
        RecyclerView shops = again.findViewById(R.id.customer_order_history_recycler);
        // The list gets its adapter and its data asynchronously, so both are checked before the
        // items are counted.
        await(() -> shops.getAdapter() != null && shops.getAdapter().getItemCount() == 1);
        View root = main.findViewById(R.id.customer_component_root_view);
        // Measuring and laying out the root at 1080 by 1800 makes the RecyclerView create the row
        // read below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1800);
        assertEquals("Taco Place", ((TextView) shops.getChildAt(0).findViewById(R.id.customer_bought_shop_name)).getText().toString());
        assertTrue(again.isShown());
        assertTrue(!feed.isShown());

        bar.getChildAt(0).performClick();
        // The home tab shows the feed again and hides the order list.
        assertTrue(feed.isShown());
        assertTrue(!again.isShown());
    }
}
