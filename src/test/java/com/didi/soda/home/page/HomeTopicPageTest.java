package com.didi.soda.home.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.home.topgun.manager.HomePartitionFeedRepo;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;
import com.didi.soda.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

/** The topic page (topicPage, topicLandingPage): a home topic's title and shops. */
@RunWith(RobolectricTestRunner.class)
public class HomeTopicPageTest {

    private LocalApiServer server;
    private MainActivity main;

    @Before
    public void start() throws IOException {
        server = LocalApiServer.start(0);
        CustomerSystemUtil.setHasShownGuide(true);
        AddressEntity address = new AddressEntity();
        address.poi = new AddressEntity.PoiEntity();
        address.poi.poiId = "poi-9";
        address.poi.cityId = 9;
        CustomerManagerLoader.loadManager(ICustomerAddressManager.class).selectAddress(address, true, 1);
    }

    @After
    public void stop() {
        server.stop();
        // The feed repo lives as long as the app and would give its last feed to the next home.
        RepoFactory.unregister(HomePartitionFeedRepo.class);
        CustomerManagerLoader.loadManager(ICustomerAddressManager.class).resetAddress();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aTopicsTitleTapOpensTheTopicPageWithItsShops() throws InterruptedException {
        server.addHomeShop(9, "s1", "Taco Place", "tacos");
        server.addHomeShop(9, "s2", "Pizza Place", "pizza");
        server.addHomeTopic(9, "t1", "Near you", "s2", "s1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.customer_rv_home_feed);
        await(() -> feed.getAdapter().getItemCount() >= 5);
        layout(feed, 20000);

        feed.getChildAt(2).findViewById(R.id.title_area).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Page top = main.getPageInstrument().getTopPage();
        assertTrue(top instanceof HomeTopicPage);
        RecyclerView shops = top.getView().findViewById(R.id.customer_rv_topic_feed);
        await(() -> shops.getAdapter().getItemCount() == 2);
        layout(shops, 1920);
        assertEquals("Near you", text(top.getView(), R.id.customer_tv_title_label));
        assertEquals("Pizza Place", text(shops.getChildAt(0), R.id.customer_tv_home_business_name));
        assertEquals("Taco Place", text(shops.getChildAt(1), R.id.customer_tv_home_business_name));
    }

    @Test
    public void aTopicTheCityDoesNotShowGivesTheServersMessageAndNoTopicNoPage() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Page home = main.getPageInstrument().getTopPage();

        // Without a topic the interceptor stops the jump.
        Router.build().path("topicPage").open();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home, main.getPageInstrument().getTopPage());

        Router.build().path("gsodacustomer://topicPage?componentid=gone&topictitle=Gone").open();
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getPageInstrument().getTopPage().getView();
        TextView empty = page.findViewById(R.id.customer_tv_topic_empty);
        await(() -> empty.isShown() && empty.getText().toString().startsWith("No such"));
        assertEquals("No such topic: gone", empty.getText().toString());
        assertEquals("Gone", text(page, R.id.customer_tv_title_label));
        assertFalse(((RecyclerView) page.findViewById(R.id.customer_rv_topic_feed)).getAdapter().getItemCount() > 0);
    }
}
