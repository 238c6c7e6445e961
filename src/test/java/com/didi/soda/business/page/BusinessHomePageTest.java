/*
 * Runs the shop page against a local API server that is started fresh for each test and seeded
 * with shops, goods, categories, reviews and delivery data. Each test opens the shop in one of two
 * ways: from the home feed's card, or straight through the businessPage route. All loading is
 * asynchronous, so each step polls with await while idling the main looper, and lists are laid out
 * by hand before their child rows are read. Cart steppers are checked through the app-wide
 * item-count repo. The start and stop methods drop repos and the chosen address that outlive a
 * single test, so tests do not see each other's state.
 */
package com.didi.soda.business.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.business.utils.CustomerCommonSpanUtils;
import com.didi.soda.cart.repo.CartItemStateRepo;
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

/** The shop page, from the home feed's shop card: the shop and its goods, whose steppers change the cart. */
@RunWith(RobolectricTestRunner.class)
public class BusinessHomePageTest {

    /**
     * One server per test, started in start and stopped in stop; each test seeds it before
     * building the activity.
     */
    private LocalApiServer server;

    @Before
    public void start() throws IOException {
        server = LocalApiServer.start(0);
        CustomerSystemUtil.setHasShownGuide(true);
        // The item counts live as long as the app: an earlier test's carts (at its own server) would count here.
        RepoFactory.unregister(CartItemStateRepo.class);
        // The feed repo lives as long as the app: an earlier test's main screen may have left its queues waiting
        // on an answer that never came, and the shop's card is a row of that feed.
        RepoFactory.unregister(HomePartitionFeedRepo.class);
    }

    @After
    public void stop() {
        server.stop();
        // The address manager lives as long as the app: a later start begins without the address.
        CustomerManagerLoader.getManager(ICustomerAddressManager.class).resetAddress();
    }

    /**
     * Checks the condition, then sleeps 20 ms and idles the main looper, up to 250 rounds or about
     * 5 seconds, so callbacks posted by background loads get to run. On timeout it returns without
     * failing, which leaves the assertion that follows to report it.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Measures and lays out the view at a fixed 1080 by 1920 pixels so a RecyclerView creates and
     * attaches its rows; getChildAt only sees rows after this pass.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Casts the found view to TextView, which fails if the id is missing from parent or names
     * another kind of view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aShopCardOpensTheShopWhosePlusAndMinusChangeItsCart() throws InterruptedException {
        // The 9 passed here is the same value as the address's city id set below.
        server.addHomeShop(9, "s1", "Taco Place", "tacos");
        server.addShopItem("s1", "i1", "Taco al pastor", 1250);
        server.addShopItem("s1", "i2", "Horchata", 450);
        AddressEntity address = new AddressEntity();
        address.poi = new AddressEntity.PoiEntity();
        address.poi.poiId = "poi-9";
        address.poi.cityId = 9;
        // The address is chosen before the activity is built, so the home feed loads for it from
        // the start; stop resets it afterwards.
        CustomerManagerLoader.getManager(ICustomerAddressManager.class).selectAddress(address, true, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.customer_rv_home_feed);
        // The header's category grid and filter bar, then the shop's card.
        await(() -> feed.getAdapter().getItemCount() >= 3);
        layout(feed);

        // Child 2 is the third row: the shop card that comes after the two header rows awaited
        // above.
        feed.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Page top = main.getPageInstrument().getTopPage();
        assertTrue(top instanceof BusinessHomePage);
        RecyclerView goods = top.getView().findViewById(R.id.customer_rv_business_goods);
        // Two goods were seeded for s1, so two rows means the list is complete.
        await(() -> goods.getAdapter().getItemCount() == 2);
        assertEquals("Taco Place", text(top.getView(), R.id.customer_tv_business_name));
        assertEquals("tacos", text(top.getView(), R.id.customer_tv_business_desc));
        layout(goods);
        View first = goods.getChildAt(0);
        assertEquals("Taco al pastor", text(first, R.id.customer_gtv_dish_name));
        // The seeded price 1250 is in cents and shows as dollars with two decimals: 1250 / 100 =
        // $12.50.
        assertEquals("$12.50", text(first, R.id.customer_gtv_current_price));

        // Fetched after start unregistered it, so this is the repo instance built during this
        // test.
        CartItemStateRepo counts = RepoFactory.getRepo(CartItemStateRepo.class);
        first.findViewById(R.id.tv_up).performClick();
        // The plus tap sends a cart change to the server, and the count changes only once the
        // answer comes back, hence the await.
        await(() -> counts.getShopItemCount("s1") == 1);
        assertEquals(1, counts.getItemState("s1", "i1").amount);
        // The number is read from the same row view held before the tap, so the row must have been
        // rebound in place.
        assertEquals("1", text(first, R.id.tv_num));

        first.findViewById(R.id.tv_down).performClick();
        await(() -> counts.getShopItemCount("s1") == 0);
        // await returns silently on timeout, so this assertion is what fails if the minus tap
        // never reached zero.
        assertEquals(0, counts.getShopItemCount("s1"));
    }

    /**
     * Opens the shop by id through the global router, idles once so the page is pushed, and
     * returns the top page's view. The shop's data still loads after this returns, so callers
     * await on it.
     */
    private static View openShop(MainActivity main, String shopId) {
        assertTrue(Router.build().path("businessPage").putString("shopId", shopId).open());
        shadowOf(Looper.getMainLooper()).idle();
        return main.getPageInstrument().getTopPage().getView();
    }

    @Test
    public void aShopTheServerDoesNotKeepShowsItsErrorAndATryAgainThatLoadsItOnceKept() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // No shop named gone is seeded, so the first load fails.
        View page = openShop(main, "gone");
        // The description stays empty until the load fails; the error text is then written into
        // it.
        await(() -> !text(page, R.id.customer_tv_business_desc).isEmpty());
        assertEquals("No such shop: gone", text(page, R.id.customer_tv_business_desc));
        RecyclerView rows = page.findViewById(R.id.customer_rv_business_goods);
        // With no goods, the list holds a single bottom row that shows retry instead of the
        // loading animation.
        assertEquals(1, rows.getAdapter().getItemCount());
        layout(rows);
        View bottom = rows.getChildAt(0);
        assertEquals(View.VISIBLE, bottom.findViewById(R.id.business_bottom_loading_gtv_retry).getVisibility());
        assertEquals(View.GONE, bottom.findViewById(R.id.business_bottom_loading_lottie_view).getVisibility());

        // The shop is seeded only after the failure, so the retry tap finds it on the server.
        server.addHomeShop(9, "gone", "Back Again", "soups");
        server.addShopItem("gone", "i1", "Soup", 700);
        // The retry reloads into the same page, so the page and rows views read earlier are still
        // the live ones.
        bottom.performClick();
        await(() -> "Back Again".equals(text(page, R.id.customer_tv_business_name)));
        // After the reload the list again has one row, but it is now the soup item rather than the
        // bottom row.
        assertEquals(1, rows.getAdapter().getItemCount());
        layout(rows);
        assertEquals("Soup", text(rows.getChildAt(0), R.id.customer_gtv_dish_name));
    }

    @Test
    public void aCategoryShowsItsNameAndLineOverItsGoods() throws InterruptedException {
        // Seeds one loose item and then one category with two items, which gives four rows: Chips,
        // the category header, and the two tacos.
        server.addHomeShop(9, "s1", "Taco Place", "tacos");
        server.addShopItem("s1", "i0", "Chips", 300);
        // The last argument is false here and true in the topic test. With false, the category's
        // goods follow its header as ordinary rows.
        server.addShopCategory("s1", "c1", "Tacos", "Made to order", false);
        server.addShopCategoryItem("s1", "c1", "i1", "Taco al pastor", 1250);
        server.addShopCategoryItem("s1", "c1", "i2", "Taco de pollo", 1150);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView rows = openShop(main, "s1").findViewById(R.id.customer_rv_business_goods);
        await(() -> rows.getAdapter().getItemCount() == 4);
        layout(rows);
        assertEquals("Chips", text(rows.getChildAt(0), R.id.customer_gtv_dish_name));
        assertEquals("Tacos", text(rows.getChildAt(1), R.id.customer_tv_business_home_category_name));
        // The binder sets the row's padding; its name still keeps off the screen's edge.
        assertTrue(rows.getChildAt(1).getLeft() + rows.getChildAt(1).findViewById(R.id.customer_tv_business_home_category_name).getLeft() > 0);
        assertEquals("Made to order", text(rows.getChildAt(1), R.id.customer_tv_business_home_category_desc));
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.customer_tv_business_home_category_tag).getVisibility());
        assertEquals("Taco al pastor", text(rows.getChildAt(2), R.id.customer_gtv_dish_name));
        assertEquals("Taco de pollo", text(rows.getChildAt(3), R.id.customer_gtv_dish_name));
    }

    @Test
    public void aTopicShowsItsGoodsSideBySideWhosePlusAddsToTheCartAndTapOpensTheItem() throws InterruptedException {
        server.addHomeShop(9, "t1", "Taco Place", "tacos");
        // With true, the category becomes a topic: its header is one row and all its goods share a
        // second row, so the outer list counts 2.
        server.addShopCategory("t1", "top", "Best sellers", "", true);
        server.addShopCategoryItem("t1", "top", "i1", "Taco al pastor", 1250);
        server.addShopCategoryItem("t1", "top", "i2", "Horchata", 450);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView rows = openShop(main, "t1").findViewById(R.id.customer_rv_business_goods);
        await(() -> rows.getAdapter().getItemCount() == 2);
        layout(rows);
        assertEquals("Best sellers", text(rows.getChildAt(0), R.id.customer_tv_business_home_category_name));
        // The topic's goods sit in a nested RecyclerView inside row 1, which needs its own layout
        // pass before its cards can be read.
        RecyclerView topic = rows.getChildAt(1).findViewById(R.id.rv_special_topic);
        assertEquals(2, topic.getAdapter().getItemCount());
        layout(topic);
        // Card 1 is the second seeded item, Horchata, whose price of 450 cents shows as $4.50.
        View card = topic.getChildAt(1);
        assertEquals("Horchata", text(card, R.id.customer_tv_special_shop_name));
        assertEquals("$4.50", text(card, R.id.customer_tv_special_price));

        CartItemStateRepo counts = RepoFactory.getRepo(CartItemStateRepo.class);
        card.findViewById(R.id.tv_up).performClick();
        await(() -> counts.getShopItemCount("t1") == 1);
        assertEquals(1, counts.getItemState("t1", "i2").amount);
        assertEquals("1", text(card, R.id.tv_num));

        // Tapping the card body rather than its stepper opens the goods purchase page with the
        // item id in its bundle.
        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getPageInstrument().getTopPage() instanceof com.didi.soda.goodsV2.page.GoodsPurchasePageV2);
        assertEquals("i2", main.getPageInstrument().getTopPage().getScopeContext().getBundle().getString("itemId"));
        // The SKU page finds the dish among the category's goods.
        View item = main.getPageInstrument().getTopPage().getView();
        // The dish name appears only after the item page finishes loading, so it is awaited and
        // then asserted.
        await(() -> "Horchata".equals(text(item, R.id.name_text)));
        assertEquals("Horchata", text(item, R.id.name_text));
    }

    @Test
    public void aClosedShopLetsGoOfTheScrollListenersItsRowsRegistered() throws InterruptedException {
        server.addHomeShop(9, "t1", "Taco Place", "tacos");
        server.addShopCategory("t1", "top", "Best sellers", "", true);
        server.addShopCategoryItem("t1", "top", "i1", "Taco al pastor", 1250);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = openShop(main, "t1").findViewById(R.id.customer_rv_business_goods);
        await(() -> rows.getAdapter().getItemCount() == 2);
        layout(rows);
        layout(rows.getChildAt(1).findViewById(R.id.rv_special_topic));
        // A one-element array, because a lambda can capture only effectively final locals but may
        // still change an array's element.
        boolean[] told = {false};
        CustomerCommonSpanUtils.Companion.addOnBusinessScrolledListener(() -> told[0] = true);

        // The listener is added while the shop is open with its rows laid out; finishing the page
        // comes next.
        main.getPageInstrument().getTopPage().finish();
        shadowOf(Looper.getMainLooper()).idle();
        // The return value is ignored; the call is made only to see whether the listener added
        // above still runs.
        CustomerCommonSpanUtils.isBusinessScrolled();
        assertFalse(told[0]);
    }

    @Test
    public void theHeaderSumsUpTheReviewsShowsDeliveryAndPickUpAndItsReviewsEntryOpensTheReviews() throws InterruptedException {
        server.addHomeShop(9, "s1", "Taco Place", "tacos");
        // Two reviews rated 5 and 4 average (5 + 4) / 2 = 4.5, and the count of two shows as (2)
        // and as 2 reviews.
        server.addShopReview("s1", 5, "Great tacos");
        server.addShopReview("s1", 4, "Fast and warm");
        // 25 minutes and 199 cents show as 25 min and $1.99 delivery; the pick-up time of 10 shows
        // as Ready in 10 min.
        server.setShopDelivery("s1", 25, 199);
        server.setShopPickUp("s1", 10);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        View page = openShop(main, "s1");
        // The header is inflated into this frame once the shop's data arrives; one child means it
        // is in place.
        await(() -> ((ViewGroup) page.findViewById(R.id.customer_fl_business_header)).getChildCount() == 1);
        View header = page.findViewById(R.id.customer_fl_business_header);
        assertEquals("Taco Place", text(header, R.id.rtv_business_shop_name));
        assertEquals("4.5", text(header, R.id.customer_tv_rating_content));
        assertEquals("(2)", text(header, R.id.customer_tv_rating_desc));
        assertEquals("25 min", text(header, R.id.rtv_delivery_time));
        assertEquals("$1.99 delivery", text(header, R.id.rtv_delivery_price));
        assertEquals("Pick-up", text(header, R.id.customer_business_header_delivery_self_title));
        assertEquals("Ready in 10 min", text(header, R.id.customer_business_header_delivery_self_content));
        View reviews = header.findViewById(R.id.business_reviews_view);
        assertEquals(View.VISIBLE, reviews.getVisibility());
        assertEquals("4.5", text(reviews, R.id.tv_reviews_score));
        assertEquals("2 reviews", text(reviews, R.id.tv_reviews_num));
        // The entry shows the second review added, Fast and warm, not the first one.
        assertEquals("Fast and warm", text(reviews, R.id.tv_reviews_content));

        reviews.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Page top = main.getPageInstrument().getTopPage();
        assertTrue(top instanceof BusinessReviewsPage);
        // The reviews page receives the shop id under the key shopId.
        assertEquals("s1", top.getScopeContext().getBundle().getString("shopId"));
    }

    @Test
    public void aShopWithoutReviewsOrDeliveryOffersItsInfoAndNoReviewsEntry() throws InterruptedException {
        server.addHomeShop(9, "s1", "Taco Place", "tacos");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        View page = openShop(main, "s1");
        await(() -> ((ViewGroup) page.findViewById(R.id.customer_fl_business_header)).getChildCount() == 1);
        View header = page.findViewById(R.id.customer_fl_business_header);
        assertEquals("See the store's info", text(header, R.id.rtv_view_more));
        // With no reviews seeded, both the rating row and the reviews entry are hidden.
        assertEquals(View.GONE, header.findViewById(R.id.ll_shop_rating_container).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.business_reviews_view).getVisibility());
        // With no delivery set, the delivery time view is absent from the header altogether:
        // findViewById returns null rather than a hidden view.
        assertEquals(null, header.findViewById(R.id.rtv_delivery_time));
    }
}
