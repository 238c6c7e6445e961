/*
 * Checks the home feed's brand zone row (topic type 209) and its coupon claim row through the
 * HomeFeedScreen rule, whose local server each test seeds before opening the feed of city 9. The
 * brand zone tests read card titles and what a tap opens. The coupon tests sign in with a ticket
 * from SignInActivity and claim through a card's button. They then read both the card's state and
 * the claims the server keeps for that ticket. Reloading after a login change needs dropFeedRepo
 * first, so that the feed is fetched again.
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
import com.didi.soda.customer.h5.WebPage;
import com.didi.soda.home.HomeFeedScreen;
import com.didi.soda.home.topgun.binder.couponbinder.view.CustomLoadingButton;
import com.didi.soda.home.topgun.widget.brandzone.HomeBrandZoneCardItemView;
import com.didi.soda.home.topgun.widget.brandzone.HomeBrandZoneTopicView;
import com.didi.unifylogin.entrance.SignInActivity;
import com.didi.unifylogin.store.LoginStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The home feed's brand zone (topic 209) and coupon claim row on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeBrandZoneAndCouponTest {

    @Rule
    public final HomeFeedScreen home = new HomeFeedScreen();

    @Before
    public void start() {
        // Every test starts with Taco Place as shop s1 in city 9.
        home.server.addHomeShop(9, "s1", "Taco Place", "tacos");
    }

    @Test
    public void theBrandZoneShowsItsTitleAndItsShopsCardsAndACardTapOpensTheShop() throws InterruptedException {
        home.server.addHomeShop(9, "s2", "Pizza Place", "pizza");
        // The zone lists s2 before s1, so its cards come as Pizza Place, then Taco Place.
        home.server.addHomeTopicOfType(9, "209", "z1", "Brand zone", "s2", "s1");
        home.feedOfCity9(5);

        View zone = home.row(HomeBrandZoneTopicView.class);
        assertEquals("Brand zone", text(zone, R.id.customer_home_brand_zone_title_tv));
        // wide returns the horizontal list laid out, so its cards exist as children to count and
        // read.
        RecyclerView cards = wide(zone.findViewById(R.id.customer_home_brand_zone_rv));
        assertEquals(2, cards.getChildCount());
        assertTrue(cards.getChildAt(0) instanceof HomeBrandZoneCardItemView);
        assertEquals("Pizza Place", text(cards.getChildAt(0), R.id.customer_home_item_brand_zone_title_tv));
        assertEquals("Taco Place", text(cards.getChildAt(1), R.id.customer_home_item_brand_zone_title_tv));

        // The second card, Taco Place, opens that shop's page.
        assertTrue(home.tap(cards.getChildAt(1)) instanceof BusinessHomePage);
    }

    @Test
    public void theBrandZonesViewMoreCardShowsItsWordsAndOpensTheTopicsLink() throws InterruptedException {
        home.server.addHomeTopicOfType(9, "209", "z1", "Brand zone", "s1");
        home.server.addHomeTopicViewMore("z1", "go_icon_right3_outlined", "All brands", "https://shops.example/brands");
        home.feedOfCity9(4);
        RecyclerView cards = wide(home.row(HomeBrandZoneTopicView.class).findViewById(R.id.customer_home_brand_zone_rv));

        // With one shop in the zone, the view-more card is the second child, after the shop's
        // card.
        View more = cards.getChildAt(1);
        assertEquals("All brands", text(more, R.id.customer_item_view_more_text));
        // The icon shows the text of the string resource that the server's view-more entry names.
        assertEquals(home.main.getString(R.string.go_icon_right3_outlined), text(more, R.id.customer_item_view_more_icon));
        assertTrue(home.tap(more) instanceof WebPage);
    }

    /** The coupon claim row's cards (laid out) of a feed of city 9 with count rows. */
    private RecyclerView couponCards(int count) throws InterruptedException {
        // The count is the number of feed rows to wait for before the coupon list is looked up.
        home.feedOfCity9(count);
        return wide(home.feed.findViewById(R.id.customer_home_coupon_list_rv));
    }

    @Test
    public void aCouponOfTheClaimRowIsClaimedByItsButtonAndThenShowsClaimed() throws InterruptedException {
        home.server.addHomeClaimCoupon(9, 77L, 5L, "b1", "$5 off", "Orders over $20", "Claim");
        // The two coupons share their first two values and differ in id, text and button word.
        home.server.addHomeClaimCoupon(9, 77L, 5L, "b2", "Free delivery", "Any order", "Claim");
        String token = SignInActivity.newTicket("u-coupon");
        LoginStore.getInstance().saveLoginInfo(token, "u-coupon", "5512345678", "+52", "MX");
        RecyclerView cards = couponCards(4);

        // Both coupons show as cards, in the order they were added.
        assertEquals(2, cards.getChildCount());
        View first = cards.getChildAt(0);
        assertEquals("$5 off", text(first, R.id.customer_home_coupon_item_title));
        assertEquals("Orders over $20", text(first, R.id.customer_home_coupon_item_subtitle));
        CustomLoadingButton button = first.findViewById(R.id.customer_home_coupon_item_btn);
        assertEquals("Claim", button.getText());

        // The claim goes to the server, so the test waits for the button to hide before checking
        // that the claimed image shows.
        button.performClick();
        await(() -> button.getVisibility() == View.GONE);
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.customer_home_coupon_item_image).getVisibility());
        // The server keeps the claim for the signed-in user; the other coupon stays to claim.
        assertEquals(Collections.singleton("b1"), home.server.homeCouponClaims(token).keySet());
        assertEquals(View.VISIBLE, cards.getChildAt(1).findViewById(R.id.customer_home_coupon_item_btn).getVisibility());

        // The user signs in again (a new ticket of the same account): the feed loaded again (its request carries the user too) still shows it claimed.
        LoginStore.getInstance().saveLoginInfo(SignInActivity.newTicket("u-coupon"), "u-coupon", "5512345678", "+52", "MX");
        // Dropping the feed repo makes the reload ask the server again instead of reusing the last
        // feed.
        home.dropFeedRepo();
        RecyclerView signedInAgain = couponCards(4);
        // b1 stays claimed, while b2 still offers its button.
        assertEquals(View.GONE, signedInAgain.getChildAt(0).findViewById(R.id.customer_home_coupon_item_btn).getVisibility());
        assertEquals(View.VISIBLE, signedInAgain.getChildAt(1).findViewById(R.id.customer_home_coupon_item_btn).getVisibility());
    }

    @Test
    public void aCouponClaimedAlreadyIsRefusedWithTheServersWordsAndKeepsItsButton() throws InterruptedException {
        home.server.addHomeClaimCoupon(9, 77L, 5L, "b1", "$5 off", "Orders over $20", "Claim");
        String token = SignInActivity.newTicket("u-coupon");
        LoginStore.getInstance().saveLoginInfo(token, "u-coupon", "5512345678", "+52", "MX");
        // stale is the button from the first load; the second load below gives a fresh card for
        // the same coupon.
        CustomLoadingButton stale = couponCards(4).getChildAt(0).findViewById(R.id.customer_home_coupon_item_btn);
        // The same user claims the coupon on a later start; the first screen still offers it.
        CustomLoadingButton fresh = couponCards(4).getChildAt(0).findViewById(R.id.customer_home_coupon_item_btn);
        fresh.performClick();
        await(() -> fresh.getVisibility() == View.GONE);

        // The server refuses the stale button's claim with its own words, shown as a toast, and
        // the button stays visible and enabled.
        stale.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You already have this coupon", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, stale.getVisibility());
        assertTrue(stale.isEnabled());
        // Only the claim made through the fresh button is kept.
        assertEquals(1, home.server.homeCouponClaims(token).size());

        // Signed out, a claim is refused with the server's words and nothing is claimed.
        LoginStore.getInstance().loginOutClean();
        home.dropFeedRepo();
        // After the repo is dropped, the signed-out feed shows the coupon with its button again.
        CustomLoadingButton signedOut = couponCards(4).getChildAt(0).findViewById(R.id.customer_home_coupon_item_btn);
        signedOut.performClick();
        // The wait matches the exact message, since the earlier toast may still be the latest one.
        await(() -> "sign in first".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("sign in first", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, signedOut.getVisibility());
        assertTrue(home.server.homeCouponClaims("").isEmpty());
    }
}
