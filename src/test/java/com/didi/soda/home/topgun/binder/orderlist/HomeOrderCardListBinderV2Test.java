package com.didi.soda.home.topgun.binder.orderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.home.topgun.manager.HomePartitionFeedRepo;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;
import com.didi.soda.order.flutterpage.OrderPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

/** The home's carousel of the user's ongoing orders, at the top of the feed. */
@RunWith(RobolectricTestRunner.class)
public class HomeOrderCardListBinderV2Test {

    private LocalApiServer server;
    private MainActivity main;

    @Before
    public void start() throws IOException {
        server = LocalApiServer.start(0);
        CustomerSystemUtil.setHasShownGuide(true);
        server.addHomeShop(9, "s1", "Taco Place", "tacos");
        server.addHomeShop(9, "s2", "Pizza Place", "pizza");
    }

    @After
    public void stop() {
        server.stop();
        CustomerManagerLoader.loadManager(ICustomerAddressManager.class).resetAddress();
        RepoFactory.unregister(HomePartitionFeedRepo.class);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    private RecyclerView homeOfCity9() throws InterruptedException {
        AddressEntity address = new AddressEntity();
        address.poi = new AddressEntity.PoiEntity();
        address.poi.poiId = "poi-9";
        address.poi.cityId = 9;
        CustomerManagerLoader.loadManager(ICustomerAddressManager.class).selectAddress(address, true, 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.customer_rv_home_feed);
        await(() -> feed.getAdapter().getItemCount() >= 4);
        layout(feed);
        return feed;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void theOngoingOrdersShowAsCardsWhoseTapOpensTheOrder() throws InterruptedException {
        server.placeOrder("s2", 600, 900, "Margherita");
        String onItsWay = server.placeOrder("s1", 400, 1250, "Tacos");
        server.placeOrder("s2", 300, 900, "Pepperoni");
        RecyclerView feed = homeOfCity9();

        // The completed order has no card; the others show the latest first.
        RecyclerView cards = feed.getChildAt(0).findViewById(R.id.customer_order_card_list_banner);
        assertEquals(2, cards.getAdapter().getItemCount());
        View preparing = cards.getChildAt(0);
        assertEquals("Pizza Place", text(preparing, R.id.customer_tv_order_list_shop_name));
        assertEquals("Preparing", text(preparing, R.id.customer_tv_order_list_status_desc));
        View card = cards.getChildAt(1);
        assertEquals("Taco Place", text(card, R.id.customer_tv_order_list_shop_name));
        assertEquals("On its way", text(card, R.id.customer_tv_order_list_status_desc));
        assertEquals("Estimated arrival", text(card, R.id.customer_tv_order_list_eta_desc));
        // Its three steps: prepared, on its way, not delivered yet.
        assertEquals(3, ((ViewGroup) card.findViewById(R.id.customer_ll_order_list_progress_container)).getChildCount());

        card.findViewById(R.id.customer_cl_order_list_card_container).performClick();
        await(() -> main.getPageInstrument().getTopPage() instanceof OrderPage);
        assertTrue(main.getPageInstrument().getTopPage() instanceof OrderPage);
        assertEquals(onItsWay, main.getPageInstrument().getTopPage().getArgs().getString("orderid"));
    }

    @Test
    public void withNoOrderUnderWayTheFeedBeginsWithTheCategories() throws InterruptedException {
        server.placeOrder("s1", 700, 1250, "Tacos");
        RecyclerView feed = homeOfCity9();

        assertNull(feed.getChildAt(0).findViewById(R.id.customer_order_card_list_banner));
        assertTrue(feed.getChildAt(0).findViewById(R.id.customer_rv_scroll_topic) != null);
    }
}
