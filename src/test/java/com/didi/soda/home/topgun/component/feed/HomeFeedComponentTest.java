/*
 * Checks the main screen's shop feed: a city's first page of shop cards, and paging on at the end
 * of the scroll, both for a user signed in beforehand and for one who signs in after the feed
 * loaded. It also checks the preload manager's inflation of a layout given no parent, and a shop
 * card's map button. The first-page and paging tests seed twelve shops in city 9 and one in city 8
 * through the private helper, then read rows from the feed's adapter or its laid-out children.
 * Tests that sign in sign out in a finally block, because the login store is a shared instance
 * that would otherwise carry the session into later tests.
 */
package com.didi.soda.home.topgun.component.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.Page;
import com.didi.app.nova.support.view.recyclerview.adapter.NovaRecyclerAdapter;
import com.didi.soda.business.page.route.ShopMapRouteNavigationFlutterPage;
import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.customer.foundation.util.LoginUtilTest;
import com.didi.soda.home.HomeFeedScreen;
import com.didi.soda.home.manager.CustomerDialogShownManager;
import com.didi.soda.home.preload.HomeFeedPreloadManager;
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel;
import com.didi.soda.home.topgun.manager.HomeCacheManager;
import com.didi.soda.home.topgun.manager.HomeOmegaHelper;
import com.didi.unifylogin.entrance.SignInActivity;
import com.didi.unifylogin.store.LoginStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedComponentTest {

    @Rule
    public final HomeFeedScreen home = new HomeFeedScreen();

    /** The main screen's feed of city 9's twelve shops once it shows count rows, laid out height pixels high. */
    private RecyclerView feedOfCity9(int count, int height) throws InterruptedException {
        // Shops s0 to s11 alternate categories, even ones pizza and odd ones tacos, which gives
        // the grid its two categories.
        for (int i = 0; i < 12; i++) {
            home.server.addHomeShop(9, "s" + i, "Shop " + i, i % 2 == 0 ? "pizza" : "tacos");
        }
        // A shop of another city, added so the counts below count city 9's shops alone.
        home.server.addHomeShop(8, "other", "Elsewhere", "pizza");
        return home.feedOfCity9(count, height);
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
        // Child 2 is the first card, after the grid at child 0 and the filter bar at child 1.
        View first = feed.getChildAt(2);
        TextView name = first.findViewById(R.id.customer_tv_home_business_name);
        assertEquals("Shop 0", name.getText().toString());
        // The first page's shops are cached: s9, the tenth shop, is the last of page one (s0 to
        // s9).
        assertNotNull(HomeCacheManager.getInstance().getShopCache("s9"));
        assertTrue(CustomerDialogShownManager.getInstance().canShowDialog());

        first.performClick();
        // Clicking the card puts its shop id, s0, into HomeOmegaHelper's guide parameter.
        assertTrue(HomeOmegaHelper.getInstance().getGuideParam().contains("s0"));
    }

    @Test
    public void aSignedInUserScrollingToTheEndGetsTheNextPageUntilNoneIsLeft() throws InterruptedException {
        // Signed in before the screen loads, so reaching the end pages on.
        LoginStore.getInstance().saveLoginInfo("t-home", "u-home", "5512345678", "+52", "MX");
        try {
            RecyclerView feed = feedOfCity9(12, 600);
            assertEquals(12, feed.getAdapter().getItemCount());

            feed.scrollBy(0, 100000);
            HomeFeedScreen.await(() -> feed.getAdapter().getItemCount() >= 14);
            // 14 rows: the 12 of the first answer plus the last two shops, s10 and s11, so item 13
            // is Shop 11.
            assertEquals(14, feed.getAdapter().getItemCount());
            Object last = ((NovaRecyclerAdapter) feed.getAdapter()).getItem(13);
            assertEquals("Shop 11", ((HomeBusinessInfoRvModel) last).mShopName);

            // The second page said there are no more: a further scroll loads nothing.
            feed.scrollBy(0, -100000);
            feed.scrollBy(0, 100000);
            // The sleep and idle give any page request time to post its result before the count is
            // checked again.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(14, feed.getAdapter().getItemCount());
        } finally {
            LoginStore.getInstance().loginOutClean();
        }
    }

    @Test
    public void aFeedLoadedSignedOutPagesOnOnceTheUserIsBackFromSigningIn() throws InterruptedException {
        // The feed is loaded while signed out; the sign-in below comes afterwards.
        RecyclerView feed = feedOfCity9(12, 600);
        try {
            // The home opens the sign-in screen over it; the user signs in there and comes back to the home.
            LoginUtil.goLogin(home.main, 0);
            // The home is paused while the sign-in activity runs and resumed after it, the order
            // in which a user leaves the home and comes back.
            home.controller.pause();
            LoginUtilTest.signIn(Robolectric.buildActivity(SignInActivity.class, shadowOf(home.main).getNextStartedActivity()).setup().get(), "+52 55 1234 5678");
            home.controller.resume();
            // Each pass scrolls up and back to the end so the end-of-list check runs again, until
            // the second page has arrived after sign-in.
            HomeFeedScreen.await(() -> {
                feed.scrollBy(0, -100000);
                feed.scrollBy(0, 100000);
                return feed.getAdapter().getItemCount() >= 14;
            });
            assertEquals(14, feed.getAdapter().getItemCount());
        } finally {
            LoginStore.getInstance().loginOutClean();
        }
    }

    @Test
    public void aFeedLayoutAskedForWithoutAParentIsInflatedWhilePreloadIsOff() {
        // With a null parent and no attaching, the layout is inflated on its own and its root is
        // the returned view.
        View tag = HomeFeedPreloadManager.INSTANCE.obtainView(R.layout.customer_view_icon_tag_item, null, false);

        assertEquals(R.id.ll_good_price_item_tag_layout, tag.getId());
        assertNotNull(tag.findViewById(R.id.tv_good_price_item_tag));
    }

    @Test
    public void aShopCardsMapButtonOpensTheShopsMapPage() throws InterruptedException {
        home.server.addHomeShop(9, "s1", "Taco Place", "tacos");
        // The map button's icon comes from a resource URI in the app's own package.
        home.server.setHomeShopMapButton("s1", "android.resource://com.didi.soda.customer/drawable/customer_icon_scrach_card_logo");
        home.feedOfCity9(3);
        View map = home.rowsWith(R.id.customer_ll_home_business_nav).get(0).findViewById(R.id.customer_ll_home_business_nav);
        // Its tap is taken once the server's icon shows.
        HomeFeedScreen.await(map::hasOnClickListeners);
        Page page = home.tap(map);
        assertTrue(page instanceof ShopMapRouteNavigationFlutterPage);
        // The map page gets the shop id from its arguments, not from a scope bundle as the shop
        // page does.
        assertEquals("s1", page.getArgs().getString("shopId"));
    }
}
