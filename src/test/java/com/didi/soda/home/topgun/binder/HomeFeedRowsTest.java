package com.didi.soda.home.topgun.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.soda.business.page.BusinessHomePage;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.home.manager.CouponWindowManager;
import com.didi.soda.home.topgun.binder.bestseller.BestSellerView;
import com.didi.soda.home.topgun.widget.HomeBrandView;
import com.didi.soda.home.topgun.widget.couponwindow.HomeCouponWindowView;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

/** The home feed's rows on the main screen: the brand row, the best sellers, the coupon window, the pick-up banner and the pick-up row with a coupon. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedRowsTest {

    private LocalApiServer server;
    private MainActivity main;

    @Before
    public void start() throws IOException {
        server = LocalApiServer.start(0);
        CustomerSystemUtil.setHasShownGuide(true);
        server.addHomeShop(9, "s1", "Taco Place", "tacos");
    }

    @After
    public void stop() {
        server.stop();
        CustomerManagerLoader.loadManager(ICustomerAddressManager.class).resetAddress();
    }

    /** The main screen's feed of city 9, laid out, once it holds count rows. */
    private RecyclerView feedOfCity9(int count) throws InterruptedException {
        AddressEntity address = new AddressEntity();
        address.poi = new AddressEntity.PoiEntity();
        address.poi.poiId = "poi-9";
        address.poi.cityId = 9;
        CustomerManagerLoader.loadManager(ICustomerAddressManager.class).selectAddress(address, true, 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.customer_rv_home_feed);
        await(() -> feed.getAdapter().getItemCount() >= count);
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 20000);
        return feed;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aBrandRowShowsTheCitysBrandShopsAndASeeAllCardAndAShopTapOpensTheShop() throws InterruptedException {
        server.addHomeShop(9, "s2", "Pizza Place", "pizza");
        server.addHomeShop(3, "s3", "Elsewhere", "pizza");
        server.addHomeTopicOfType(9, "brand", "b1", "Top brands", "s2", "s3", "s1");
        RecyclerView feed = feedOfCity9(5);

        View brand = feed.getChildAt(2);
        assertTrue(brand instanceof HomeBrandView);
        assertEquals("Top brands", text(brand, R.id.go_tv_brand_title));
        RecyclerView list = brand.findViewById(R.id.h_rv_brand_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 5000, 1000);
        // The other city's shop is not in the row; the row ends with its "see all" card.
        assertEquals(3, list.getChildCount());
        assertEquals("Pizza Place", text(list.getChildAt(0), R.id.item_brand_name));
        assertEquals("Taco Place", text(list.getChildAt(1), R.id.item_brand_name));
        assertEquals(null, list.getChildAt(2).findViewById(R.id.item_brand_name));

        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getPageInstrument().getTopPage() instanceof BusinessHomePage);
    }

    @Test
    public void theBestSellersShowTheirTitleAndShopsAndAShopTapOpensTheShop() throws InterruptedException {
        server.addHomeShop(9, "s2", "Pizza Place", "pizza");
        server.addHomeTopicOfType(9, "bestSeller", "bs1", "Best sellers", "s1", "s2");
        RecyclerView feed = feedOfCity9(5);

        View bestSellers = feed.getChildAt(2);
        assertTrue(bestSellers instanceof BestSellerView);
        assertEquals("Best sellers", text(bestSellers, R.id.title_text));
        RecyclerView list = bestSellers.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 5000, 1000);
        assertEquals(2, list.getChildCount());
        assertEquals("Taco Place", text(list.getChildAt(0), R.id.customer_tv_topic_item_name));
        assertEquals("Pizza Place", text(list.getChildAt(1), R.id.customer_tv_topic_item_name));

        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getPageInstrument().getTopPage() instanceof BusinessHomePage);
    }

    @Test
    public void aCouponWindowShowsTheCouponAndItsUseKeepsTheFeedToTheShopsThatTakeIt() throws InterruptedException {
        server.addHomeShop(9, "s2", "Pizza Place", "pizza");
        server.addHomeCoupon(9, "b1", "5 off tacos", "Use", "s1");
        RecyclerView feed = feedOfCity9(5);

        // Header: the grid, the filter bar and the coupon window; then both shops.
        View window = feed.getChildAt(2);
        assertTrue(window instanceof HomeCouponWindowView);
        assertEquals("5 off tacos", text(window, R.id.title_view));
        assertEquals("Use", text(window, R.id.content_view));

        window.findViewById(R.id.content_view).performClick();
        await(() -> feed.getAdapter().getItemCount() == 4);
        assertEquals(4, feed.getAdapter().getItemCount());
        assertEquals("b1", CouponWindowManager.getInstance().getSelectedCoupon().getBatchId());
    }

    @Test
    public void aPickUpBannerShowsItsTitleAndItsTapOpensItsLink() throws InterruptedException {
        server.addHomePickUp(9, "pickUpBanner", "Pick it up yourself", null, null,
                "gsodacustomer://businessPage?shopId=s1", null, "", "");
        RecyclerView feed = feedOfCity9(4);

        // Header (grid and filter bar), then the banner before the shop card.
        View banner = feed.getChildAt(2);
        assertEquals("Pick it up yourself", text(banner, R.id.customer_tv_home_pick_up_title));
        assertEquals(View.VISIBLE, banner.findViewById(R.id.customer_home_pick_up_title_decor).getVisibility());

        banner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getPageInstrument().getTopPage() instanceof BusinessHomePage);
    }

    @Test
    public void aPickUpRowWithACouponShowsItsWordsAndHidesWhatItLacks() throws InterruptedException {
        server.addHomePickUp(9, "pickUpWithCoupon", "Pick up today", "From 5 shops", "10% off",
                "gsodacustomer://businessPage?shopId=s1", null);
        server.addHomePickUp(9, "pickUpWithCoupon", "Pick up later", null, null, null, null);
        RecyclerView feed = feedOfCity9(5);

        View withCoupon = feed.getChildAt(2);
        assertEquals("Pick up today", text(withCoupon, R.id.customer_tv_home_pick_up_title));
        assertEquals("From 5 shops", text(withCoupon, R.id.customer_tv_home_pick_up_sub_title));
        assertEquals("10% off", text(withCoupon, R.id.customer_tv_home_pick_up_coupon));
        View plain = feed.getChildAt(3);
        assertEquals("Pick up later", text(plain, R.id.customer_tv_home_pick_up_title));
        assertEquals(View.GONE, plain.findViewById(R.id.customer_tv_home_pick_up_sub_title).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.customer_home_pick_up_coupon_container).getVisibility());

        // Without a link the tap stays on the main screen; with one it opens the link.
        plain.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!(main.getPageInstrument().getTopPage() instanceof BusinessHomePage));
        withCoupon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getPageInstrument().getTopPage() instanceof BusinessHomePage);
    }
}
