/*
 * Drives the main screen's home feed through the rule's server, which each test seeds with shops,
 * dishes and topics. Each test then finds the topic row by its view class and checks its title,
 * the cards in its strip and where a tap leads. Every test seeds city 9; the shop topics also name
 * a shop of city 3 to show that the strip keeps only city 9's shops, in the order the topic lists
 * them. Dish topics pair a shop with one of its menu items, and a dish not on the menu is dropped.
 * Prices are seeded in cents and shown as dollars, so 300 appears as $3.00.
 */
package com.didi.soda.home.topgun.binder.topic;

import static com.didi.soda.home.HomeFeedScreen.layOut;
import static com.didi.soda.home.HomeFeedScreen.text;
import static com.didi.soda.home.HomeFeedScreen.wide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.business.page.BusinessHomePage;
import com.didi.soda.customer.R;
import com.didi.soda.home.HomeFeedScreen;
import com.didi.soda.home.topgun.binder.grocery.GroceryTopicView;
import com.didi.soda.home.topgun.widget.goodprice.HomeGoodPriceZoneItemView;
import com.didi.soda.home.topgun.widget.goodprice.HomeGoodPriceZoneView;
import com.didi.soda.home.topgun.widget.mixtopic.HomeMixTopicDishesLoopView;
import com.didi.soda.home.topgun.widget.specialtopic.HomeSpecialTopicItemViewNew;
import com.didi.soda.home.topgun.widget.specialtopic.HomeSpecialTopicItemViewV2;
import com.didi.soda.home.topgun.widget.specialtopic.SpecialTopicView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home feed's topic rows on the main screen: the strip of a topic's shops (type "201"), the
 * grocery row ("211"), the good-price zone ("204"), the generic shop topic ("207"), the special
 * dish topic ("202") and the dish-with-banner topic ("mix").
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTopicCardsTest {

    @Rule
    public final HomeFeedScreen home = new HomeFeedScreen();

    @Test
    public void aTopicShowsItsTitleAndTheCitysShopsWhoseTapOpensTheShop() throws InterruptedException {
        // Two city-9 shops and one of city 3, which the topic names but the strip must leave out.
        home.server.addHomeShop(9, "s1", "Taco Place", "tacos");
        home.server.addHomeShop(9, "s2", "Pizza Place", "pizza");
        home.server.addHomeShop(3, "s3", "Elsewhere", "pizza");
        // The topic lists s2, s3, s1; dropping s3 leaves s2 then s1, so Pizza Place comes before
        // Taco Place, unlike the order in which the shops were added.
        home.server.addHomeTopic(9, "t1", "Near you", "s2", "s3", "s1");
        home.feedOfCity9(5);

        View topic = home.row(MXHomeTopicView.class);
        // The topic row spans the whole 1080-pixel feed width.
        assertEquals(1080, topic.getWidth());
        assertEquals("Near you", text(topic, R.id.title_text));
        RecyclerView strip = wide(topic.findViewById(R.id.recycler_view));
        // The other city's shop is not in the strip.
        assertEquals(2, strip.getChildCount());
        assertEquals("Pizza Place", text(strip.getChildAt(0), R.id.customer_tv_topic_item_name));
        assertEquals("Taco Place", text(strip.getChildAt(1), R.id.customer_tv_topic_item_name));

        // Tapping the first card, Pizza Place, yields a shop page.
        assertTrue(home.tap(strip.getChildAt(0)) instanceof BusinessHomePage);
    }

    @Test
    public void aGroceryTopicShowsItsTitleAndTheCitysShopsWhoseTapOpensTheShop() throws InterruptedException {
        home.server.addHomeShop(9, "s1", "Fruit Shop", "fruit");
        home.server.addHomeShop(3, "s3", "Elsewhere", "fruit");
        // Type "211" makes the row a GroceryTopicView, whose child 0 is the title text and child 1
        // the shop strip, as read below; s3 of city 3 is named first but left out.
        home.server.addHomeTopicOfType(9, "211", "g1", "Groceries", "s3", "s1");
        home.feedOfCity9(4);

        GroceryTopicView grocery = home.row(GroceryTopicView.class);
        assertEquals("Groceries", ((TextView) grocery.getChildAt(0)).getText().toString());
        RecyclerView strip = wide((RecyclerView) grocery.getChildAt(1));
        // One card, because only s1 is in city 9.
        assertEquals(1, strip.getChildCount());
        assertEquals("Fruit Shop", text(strip.getChildAt(0), R.id.customer_tv_topic_item_name));

        assertTrue(home.tap(strip.getChildAt(0)) instanceof BusinessHomePage);
    }

    @Test
    public void aShopTopicShowsTheCitysShopsInTheGoodPriceCardWhoseTapOpensTheShop() throws InterruptedException {
        home.server.addHomeShop(9, "s1", "Taco Place", "tacos");
        home.server.addHomeShop(9, "s2", "Pizza Place", "pizza");
        home.server.addHomeShop(3, "s3", "Elsewhere", "pizza");
        // Type "207" renders in the same HomeGoodPriceZoneView as the good-price zone and keeps
        // the same city filter: s3 drops, leaving s2 then s1.
        home.server.addHomeTopicOfType(9, "207", "t7", "Shops we like", "s3", "s2", "s1");
        home.feedOfCity9(5);

        View topic = home.row(HomeGoodPriceZoneView.class);
        assertEquals("Shops we like", text(topic, R.id.tv_title));
        // The generic shop topic keeps no background picture; its strip lists the city's shops.
        assertEquals(View.INVISIBLE, topic.findViewById(R.id.iv_background).getVisibility());
        RecyclerView strip = wide(topic.findViewById(R.id.rv_good_price));
        assertEquals(2, strip.getChildCount());
        // Shop cards in this strip are HomeGoodPriceZoneItemView, not the topic item used by type
        // "201".
        assertTrue(strip.getChildAt(0) instanceof HomeGoodPriceZoneItemView);
        assertEquals("Pizza Place", text(strip.getChildAt(0), R.id.tv_good_price_item_name));
        assertEquals("Taco Place", text(strip.getChildAt(1), R.id.tv_good_price_item_name));

        // The tap here is on the second card, Taco Place.
        assertTrue(home.tap(strip.getChildAt(1)) instanceof BusinessHomePage);
    }

    @Test
    public void aGoodPriceZoneShowsItsShopsThenItsDishesWhoseTapOpensTheDishsShop() throws InterruptedException {
        home.server.addHomeShop(9, "s1", "Fruit Shop", "fruit");
        home.server.addHomeShop(9, "s2", "Juice Bar", "drinks");
        home.server.addShopItem("s2", "i1", "Orange juice", 350);
        home.server.addShopItem("s2", "i2", "Lemonade", 300);
        // The zone names one shop, s1, and two dishes are attached after it: i2 from s2's menu,
        // and i9, which s2 does not sell.
        home.server.addHomeTopicOfType(9, "204", "t4", "Good prices", "s1");
        home.server.addHomeTopicDish("t4", "s2", "i2");
        // Not on the shop's menu: left out.
        home.server.addHomeTopicDish("t4", "s2", "i9");
        home.feedOfCity9(5);

        View topic = home.row(HomeGoodPriceZoneView.class);
        assertEquals("Good prices", text(topic, R.id.tv_title));
        // Unlike the generic shop topic, the good-price zone keeps its background picture visible.
        assertEquals(View.VISIBLE, topic.findViewById(R.id.iv_background).getVisibility());
        RecyclerView strip = wide(topic.findViewById(R.id.rv_good_price));
        // Two cards: the shop s1 first, then the dish i2; i9 is gone, and i1 never appears
        // although it is on s2's menu, because it was never attached.
        assertEquals(2, strip.getChildCount());
        assertEquals("Fruit Shop", text(strip.getChildAt(0), R.id.tv_good_price_item_name));
        View dish = strip.getChildAt(1);
        assertTrue(dish instanceof HomeSpecialTopicItemViewV2);
        // The dish card shows the dish name in the view whose id says shop name.
        assertEquals("Lemonade", text(dish, R.id.customer_tv_special_shop_name));
        // Lemonade was seeded at 300 and is shown as $3.00.
        assertEquals("$3.00", text(dish, R.id.customer_tv_special_price));

        Page shop = home.tap(dish);
        assertTrue(shop instanceof BusinessHomePage);
        // The page a dish opens is the dish's own shop, read from the page's scope bundle under
        // "shopId".
        assertEquals("s2", shop.getScopeContext().getBundle().getString("shopId"));
    }

    @Test
    public void aSpecialDishTopicShowsItsDishesWhoseTapOpensTheDishsShop() throws InterruptedException {
        home.server.addHomeShop(9, "s2", "Juice Bar", "drinks");
        home.server.addShopItem("s2", "i1", "Orange juice", 350);
        // A "202" topic names no shops; its cards come only from the dishes attached next.
        home.server.addHomeTopicOfType(9, "202", "t2", "Today's deals");
        home.server.addHomeTopicDish("t2", "s2", "i1");
        home.feedOfCity9(4);

        SpecialTopicView topic = home.row(SpecialTopicView.class);
        // Like the grocery row, SpecialTopicView holds the title at child 0 and the strip at child
        // 1.
        assertEquals("Today's deals", ((TextView) topic.getChildAt(0)).getText().toString());
        RecyclerView strip = wide((RecyclerView) topic.getChildAt(1));
        assertEquals(1, strip.getChildCount());
        View dish = strip.getChildAt(0);
        assertTrue(dish instanceof HomeSpecialTopicItemViewV2);
        assertEquals("Orange juice", text(dish, R.id.customer_tv_special_shop_name));

        assertEquals("s2", home.tap(dish).getScopeContext().getBundle().getString("shopId"));
    }

    @Test
    public void aTimedDishTopicShowsItsDishesOnTheTimedCard() throws InterruptedException {
        home.server.addHomeShop(9, "s2", "Juice Bar", "drinks");
        home.server.addShopItem("s2", "i1", "Orange juice", 350);
        // Type "208" reuses the SpecialTopicView row of type "202" but draws each dish with
        // HomeSpecialTopicItemViewNew instead of V2.
        home.server.addHomeTopicOfType(9, "208", "t8", "Until noon");
        home.server.addHomeTopicDish("t8", "s2", "i1");
        home.feedOfCity9(4);

        RecyclerView strip = wide((RecyclerView) home.row(SpecialTopicView.class).getChildAt(1));
        View dish = strip.getChildAt(0);
        assertTrue(dish instanceof HomeSpecialTopicItemViewNew);
        assertEquals("Orange juice", text(dish, R.id.customer_tv_special_shop_name));
        // Seeded at 350, shown as $3.50.
        assertEquals("$3.50", text(dish, R.id.customer_tv_special_price));
    }

    @Test
    public void aDishWithBannerTopicShowsItsTitleAndItsDishesInACarousel() throws InterruptedException {
        home.server.addHomeShop(9, "s2", "Juice Bar", "drinks");
        home.server.addShopItem("s2", "i1", "Orange juice", 350);
        home.server.addShopItem("s2", "i2", "Lemonade", 300);
        // Like "202", a "mix" topic carries only dishes.
        home.server.addHomeTopicOfType(9, "mix", "m1", "Fresh drinks");
        home.server.addHomeTopicDish("m1", "s2", "i1");
        home.server.addHomeTopicDish("m1", "s2", "i2");
        home.feedOfCity9(4);

        View topic = home.row(HomeDishWithBannerTopicView.class);
        assertEquals("Fresh drinks", text(topic, R.id.tv_title));
        RecyclerView row = wide(topic.findViewById(R.id.rv_special_topic));
        // The whole dish list sits in one row child, a HomeMixTopicDishesLoopView, whose child 0
        // is the carousel with one card per dish in the order attached.
        assertEquals(1, row.getChildCount());
        RecyclerView carousel = wide((RecyclerView) ((HomeMixTopicDishesLoopView) row.getChildAt(0)).getChildAt(0));
        assertEquals("Orange juice", text(carousel.getChildAt(0), R.id.customer_tv_special_shop_name));
        assertEquals("Lemonade", text(carousel.getChildAt(1), R.id.customer_tv_special_shop_name));
    }

    @Test
    public void aCarouselOfThreeDishesWiderThanThemFillsItsWholeWidthWithTheDishesInTurn() throws InterruptedException {
        home.server.addHomeShop(9, "s2", "Juice Bar", "drinks");
        home.server.addShopItem("s2", "i1", "Orange juice", 350);
        home.server.addShopItem("s2", "i2", "Lemonade", 300);
        home.server.addShopItem("s2", "i3", "Cola", 200);
        home.server.addHomeTopicOfType(9, "mix", "m1", "Fresh drinks");
        home.server.addHomeTopicDish("m1", "s2", "i1");
        home.server.addHomeTopicDish("m1", "s2", "i2");
        home.server.addHomeTopicDish("m1", "s2", "i3");
        home.feedOfCity9(4);

        RecyclerView row = wide(home.row(HomeDishWithBannerTopicView.class).findViewById(R.id.rv_special_topic));
        // The carousel is sized through layOut with 1080 and 2000 before its children are read.
        RecyclerView carousel = layOut((RecyclerView) ((HomeMixTopicDishesLoopView) row.getChildAt(0)).getChildAt(0), 1080, 2000);
        View last = carousel.getChildAt(carousel.getChildCount() - 1);
        // The last child reaches at least the carousel's right edge, so three dishes leave no gap
        // at the end.
        assertTrue(last.getRight() >= carousel.getWidth());
        // The dishes repeat in turn: children 0 to 2 are Orange juice, Lemonade and Cola, so child
        // 3 starts again at Orange juice.
        assertEquals("Orange juice", text(carousel.getChildAt(3), R.id.customer_tv_special_shop_name));
    }
}
