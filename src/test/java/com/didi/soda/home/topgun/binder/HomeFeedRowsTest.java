/*
 * Drives the home feed's rows on the main screen through the HomeFeedScreen rule. Each test seeds
 * the rule's server with city-9 shops and a brand, best-seller, coupon or pick-up entry, then
 * loads the city-9 feed. It finds the row by its view class or by a view id it holds, reads texts
 * with text(), and taps with tap(), which returns the page then on top. Taco Place, "s1", is added
 * before every test, so the entries here can name it.
 */
package com.didi.soda.home.topgun.binder;

import static com.didi.soda.home.HomeFeedScreen.await;
import static com.didi.soda.home.HomeFeedScreen.text;
import static com.didi.soda.home.HomeFeedScreen.wide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.soda.business.page.BusinessHomePage;
import com.didi.soda.customer.R;
import com.didi.soda.home.HomeFeedScreen;
import com.didi.soda.home.manager.CouponWindowManager;
import com.didi.soda.home.topgun.binder.bestseller.BestSellerView;
import com.didi.soda.home.topgun.widget.HomeBrandView;
import com.didi.soda.home.topgun.widget.couponwindow.HomeCouponWindowView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The home feed's rows on the main screen: the brand row, the best sellers, the coupon window, the pick-up banner and the pick-up row with a coupon. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedRowsTest {

    /**
     * JUnit makes a new instance of this class for each test, so every test gets its own rule,
     * server and main screen.
     */
    @Rule
    public final HomeFeedScreen home = new HomeFeedScreen();

    @Before
    public void start() {
        home.server.addHomeShop(9, "s1", "Taco Place", "tacos");
    }

    @Test
    public void aBrandRowShowsTheCitysBrandShopsAndASeeAllCardAndAShopTapOpensTheShop() throws InterruptedException {
        home.server.addHomeShop(9, "s2", "Pizza Place", "pizza");
        home.server.addHomeShop(3, "s3", "Elsewhere", "pizza");
        // The topic names s2, s3 and s1 in that order. s3 is a city-3 shop, so the row keeps the
        // topic's order without it: Pizza Place, then Taco Place, although Taco Place was added
        // first.
        home.server.addHomeTopicOfType(9, "brand", "b1", "Top brands", "s2", "s3", "s1");
        home.feedOfCity9(5);

        View brand = home.row(HomeBrandView.class);
        assertEquals("Top brands", text(brand, R.id.go_tv_brand_title));
        // A RecyclerView's children are only the cards it has laid out, so the counts and
        // getChildAt calls below read the list after wide() has been applied to it.
        RecyclerView list = wide(brand.findViewById(R.id.h_rv_brand_list));
        // The other city's shop is not in the row; the row ends with its "see all" card.
        assertEquals(3, list.getChildCount());
        assertEquals("Pizza Place", text(list.getChildAt(0), R.id.item_brand_name));
        assertEquals("Taco Place", text(list.getChildAt(1), R.id.item_brand_name));
        // The third child has no brand-name view, which is how the see-all card is told apart from
        // a shop card; findViewById gives null when no such view exists.
        assertEquals(null, list.getChildAt(2).findViewById(R.id.item_brand_name));

        // Child 1 is the Taco Place card, not the see-all card, so this checks a shop's tap.
        assertTrue(home.tap(list.getChildAt(1)) instanceof BusinessHomePage);
    }

    @Test
    public void theBestSellersShowTheirTitleAndShopsAndAShopTapOpensTheShop() throws InterruptedException {
        home.server.addHomeShop(9, "s2", "Pizza Place", "pizza");
        // Listed as s1 then s2, so the strip shows Taco Place before Pizza Place.
        home.server.addHomeTopicOfType(9, "bestSeller", "bs1", "Best sellers", "s1", "s2");
        home.feedOfCity9(5);

        View bestSellers = home.row(BestSellerView.class);
        assertEquals("Best sellers", text(bestSellers, R.id.title_text));
        RecyclerView list = wide(bestSellers.findViewById(R.id.recycler_view));
        assertEquals(2, list.getChildCount());
        assertEquals("Taco Place", text(list.getChildAt(0), R.id.customer_tv_topic_item_name));
        assertEquals("Pizza Place", text(list.getChildAt(1), R.id.customer_tv_topic_item_name));

        assertTrue(home.tap(list.getChildAt(1)) instanceof BusinessHomePage);
    }

    @Test
    public void aCouponWindowShowsTheCouponAndItsUseKeepsTheFeedToTheShopsThatTakeIt() throws InterruptedException {
        home.server.addHomeShop(9, "s2", "Pizza Place", "pizza");
        // Coupon batch b1 is taken by s1 alone, so using it should leave Pizza Place out of the
        // feed.
        home.server.addHomeCoupon(9, "b1", "5 off tacos", "Use", "s1");
        RecyclerView feed = home.feedOfCity9(5);

        // Header: the grid, the filter bar and the coupon window; then both shops.
        View window = home.row(HomeCouponWindowView.class);
        assertEquals("5 off tacos", text(window, R.id.title_view));
        assertEquals("Use", text(window, R.id.content_view));

        window.findViewById(R.id.content_view).performClick();
        // Worked count: three header rows plus two shops make 5 items. Once the coupon keeps only
        // s1, the header and one shop make 4, and await polls for that.
        await(() -> feed.getAdapter().getItemCount() == 4);
        assertEquals(4, feed.getAdapter().getItemCount());
        // The chosen coupon is read back from the CouponWindowManager singleton, where the click
        // left batch b1 as selected.
        assertEquals("b1", CouponWindowManager.getInstance().getSelectedCoupon().getBatchId());
    }

    @Test
    public void aPickUpBannerShowsItsTitleAndItsTapOpensItsLink() throws InterruptedException {
        // The banner's link names shop s1's business page, which is why the tap at the end lands
        // on BusinessHomePage.
        home.server.addHomePickUp(9, "pickUpBanner", "Pick it up yourself", null, null,
                "gsodacustomer://businessPage?shopId=s1", null, "", "");
        home.feedOfCity9(4);

        // rowsWith finds rows by a view they contain, here the pick-up title, and the banner is
        // the first of them.
        View banner = home.rowsWith(R.id.customer_tv_home_pick_up_title).get(0);
        assertEquals("Pick it up yourself", text(banner, R.id.customer_tv_home_pick_up_title));
        assertEquals(View.VISIBLE, banner.findViewById(R.id.customer_home_pick_up_title_decor).getVisibility());

        assertTrue(home.tap(banner) instanceof BusinessHomePage);
    }

    @Test
    public void aPickUpRowWithACouponShowsItsWordsAndHidesWhatItLacks() throws InterruptedException {
        home.server.addHomePickUp(9, "pickUpWithCoupon", "Pick up today", "From 5 shops", "10% off",
                "gsodacustomer://businessPage?shopId=s1", null);
        home.server.addHomePickUp(9, "pickUpWithCoupon", "Pick up later", null, null, null, null);
        home.feedOfCity9(5);

        // Rows come back in feed order, so index 0 is the row added first, the one with a coupon.
        List<View> rows = home.rowsWith(R.id.customer_tv_home_pick_up_title);
        View withCoupon = rows.get(0);
        assertEquals("Pick up today", text(withCoupon, R.id.customer_tv_home_pick_up_title));
        assertEquals("From 5 shops", text(withCoupon, R.id.customer_tv_home_pick_up_sub_title));
        assertEquals("10% off", text(withCoupon, R.id.customer_tv_home_pick_up_coupon));
        View plain = rows.get(1);
        assertEquals("Pick up later", text(plain, R.id.customer_tv_home_pick_up_title));
        // A row that lacks a subtitle or a coupon hides those views as GONE rather than showing
        // them empty.
        assertEquals(View.GONE, plain.findViewById(R.id.customer_tv_home_pick_up_sub_title).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.customer_home_pick_up_coupon_container).getVisibility());

        // Without a link the tap stays on the main screen; with one it opens the link.
        assertTrue(!(home.tap(plain) instanceof BusinessHomePage));
        assertTrue(home.tap(withCoupon) instanceof BusinessHomePage);
    }
}
