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
import com.didi.soda.customer.h5.WebPage;
import com.didi.soda.home.topgun.binder.couponbinder.view.CustomLoadingButton;
import com.didi.soda.home.topgun.widget.brandzone.HomeBrandZoneCardItemView;
import com.didi.soda.home.topgun.widget.brandzone.HomeBrandZoneTopicView;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

/** The home feed's brand zone (topic 209) and coupon claim row on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeBrandZoneAndCouponTest {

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
        layout(feed, 1080, 20000);
        return feed;
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, width, height);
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
    public void theBrandZoneShowsItsTitleAndItsShopsCardsAndACardTapOpensTheShop() throws InterruptedException {
        server.addHomeShop(9, "s2", "Pizza Place", "pizza");
        server.addHomeTopicOfType(9, "209", "z1", "Brand zone", "s2", "s1");
        RecyclerView feed = feedOfCity9(5);

        // Header (grid and filter bar), then the zone before the shop cards.
        View zone = feed.getChildAt(2);
        assertTrue(zone instanceof HomeBrandZoneTopicView);
        assertEquals("Brand zone", text(zone, R.id.customer_home_brand_zone_title_tv));
        RecyclerView cards = zone.findViewById(R.id.customer_home_brand_zone_rv);
        layout(cards, 5000, 2000);
        assertEquals(2, cards.getChildCount());
        assertTrue(cards.getChildAt(0) instanceof HomeBrandZoneCardItemView);
        assertEquals("Pizza Place", text(cards.getChildAt(0), R.id.customer_home_item_brand_zone_title_tv));
        assertEquals("Taco Place", text(cards.getChildAt(1), R.id.customer_home_item_brand_zone_title_tv));

        cards.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getPageInstrument().getTopPage() instanceof BusinessHomePage);
    }

    @Test
    public void theBrandZonesViewMoreCardShowsItsWordsAndOpensTheTopicsLink() throws InterruptedException {
        server.addHomeTopicOfType(9, "209", "z1", "Brand zone", "s1");
        server.addHomeTopicViewMore("z1", "go_icon_right3_outlined", "All brands", "https://shops.example/brands");
        View zone = feedOfCity9(4).getChildAt(2);
        RecyclerView cards = zone.findViewById(R.id.customer_home_brand_zone_rv);
        layout(cards, 5000, 2000);

        View more = cards.getChildAt(1);
        assertEquals("All brands", text(more, R.id.customer_item_view_more_text));
        assertEquals(main.getString(R.string.go_icon_right3_outlined), text(more, R.id.customer_item_view_more_icon));
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getPageInstrument().getTopPage() instanceof WebPage);
    }

    /** The coupon claim row's cards (laid out) of a feed of city 9 with count rows. */
    private RecyclerView couponCards(int count) throws InterruptedException {
        View row = feedOfCity9(count).getChildAt(2);
        RecyclerView cards = row.findViewById(R.id.customer_home_coupon_list_rv);
        layout(cards, 5000, 1000);
        return cards;
    }

    @Test
    public void aCouponOfTheClaimRowIsClaimedByItsButtonAndThenShowsClaimed() throws InterruptedException {
        server.addHomeClaimCoupon(9, 77L, 5L, "b1", "$5 off", "Orders over $20", "Claim");
        server.addHomeClaimCoupon(9, 77L, 5L, "b2", "Free delivery", "Any order", "Claim");
        RecyclerView cards = couponCards(4);

        assertEquals(2, cards.getChildCount());
        View first = cards.getChildAt(0);
        assertEquals("$5 off", text(first, R.id.customer_home_coupon_item_title));
        assertEquals("Orders over $20", text(first, R.id.customer_home_coupon_item_subtitle));
        CustomLoadingButton button = first.findViewById(R.id.customer_home_coupon_item_btn);
        assertEquals("Claim", button.getText());

        button.performClick();
        await(() -> button.getVisibility() == View.GONE);
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.customer_home_coupon_item_image).getVisibility());
        // The server keeps the claim for the user (no sign-in here: the empty token); the other coupon stays to claim.
        assertEquals(java.util.Collections.singleton("b1"), server.homeCouponClaims("").keySet());
        assertEquals(View.VISIBLE, cards.getChildAt(1).findViewById(R.id.customer_home_coupon_item_btn).getVisibility());
    }

    @Test
    public void aCouponClaimedAlreadyIsRefusedWithTheServersWordsAndKeepsItsButton() throws InterruptedException {
        server.addHomeClaimCoupon(9, 77L, 5L, "b1", "$5 off", "Orders over $20", "Claim");
        CustomLoadingButton stale = couponCards(4).getChildAt(0).findViewById(R.id.customer_home_coupon_item_btn);
        // The same user claims the coupon on a later start; the first screen still offers it.
        CustomLoadingButton fresh = couponCards(4).getChildAt(0).findViewById(R.id.customer_home_coupon_item_btn);
        fresh.performClick();
        await(() -> fresh.getVisibility() == View.GONE);

        stale.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You already have this coupon", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, stale.getVisibility());
        assertTrue(stale.isEnabled());
        assertEquals(1, server.homeCouponClaims("").size());
    }
}
