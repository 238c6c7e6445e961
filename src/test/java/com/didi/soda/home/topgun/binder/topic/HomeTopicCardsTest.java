package com.didi.soda.home.topgun.binder.topic;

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
import com.didi.soda.home.topgun.binder.grocery.GroceryTopicView;
import com.didi.soda.home.topgun.widget.goodprice.HomeGoodPriceZoneItemView;
import com.didi.soda.home.topgun.widget.mixtopic.HomeMixTopicDishesLoopView;
import com.didi.soda.home.topgun.widget.goodprice.HomeGoodPriceZoneView;
import com.didi.soda.home.topgun.widget.specialtopic.HomeSpecialTopicItemViewNew;
import com.didi.soda.home.topgun.widget.specialtopic.HomeSpecialTopicItemViewV2;
import com.didi.soda.home.topgun.widget.specialtopic.SpecialTopicView;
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

/**
 * The home feed's topic rows on the main screen: the strip of a topic's shops (type "201"), the
 * grocery row ("211"), the good-price zone ("204"), the generic shop topic ("207"), the special
 * dish topic ("202") and the dish-with-banner topic ("mix").
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTopicCardsTest {

    private LocalApiServer server;
    private MainActivity main;

    @Before
    public void start() throws IOException {
        server = LocalApiServer.start(0);
        CustomerSystemUtil.setHasShownGuide(true);
    }

    @After
    public void stop() {
        server.stop();
        CustomerManagerLoader.loadManager(ICustomerAddressManager.class).resetAddress();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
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

    @Test
    public void aTopicShowsItsTitleAndTheCitysShopsWhoseTapOpensTheShop() throws InterruptedException {
        server.addHomeShop(9, "s1", "Taco Place", "tacos");
        server.addHomeShop(9, "s2", "Pizza Place", "pizza");
        server.addHomeShop(3, "s3", "Elsewhere", "pizza");
        server.addHomeTopic(9, "t1", "Near you", "s2", "s3", "s1");
        RecyclerView feed = feedOfCity9(5);

        // Header (grid and filter bar), then the topic before the shop cards.
        View topic = feed.getChildAt(2);
        assertTrue(topic instanceof MXHomeTopicView);
        assertEquals(1080, topic.getWidth());
        assertEquals("Near you", ((TextView) topic.findViewById(R.id.title_text)).getText().toString());
        RecyclerView strip = topic.findViewById(R.id.recycler_view);
        strip.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, 5000, 1000);
        // The other city's shop is not in the strip.
        assertEquals(2, strip.getChildCount());
        assertEquals("Pizza Place", ((TextView) strip.getChildAt(0).findViewById(R.id.customer_tv_topic_item_name)).getText().toString());
        assertEquals("Taco Place", ((TextView) strip.getChildAt(1).findViewById(R.id.customer_tv_topic_item_name)).getText().toString());

        strip.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getPageInstrument().getTopPage() instanceof BusinessHomePage);
    }

    @Test
    public void aGroceryTopicShowsItsTitleAndTheCitysShopsWhoseTapOpensTheShop() throws InterruptedException {
        server.addHomeShop(9, "s1", "Fruit Shop", "fruit");
        server.addHomeShop(3, "s3", "Elsewhere", "fruit");
        server.addHomeTopicOfType(9, "211", "g1", "Groceries", "s3", "s1");
        RecyclerView feed = feedOfCity9(4);

        View topic = feed.getChildAt(2);
        assertTrue(topic instanceof GroceryTopicView);
        GroceryTopicView grocery = (GroceryTopicView) topic;
        assertEquals("Groceries", ((TextView) grocery.getChildAt(0)).getText().toString());
        RecyclerView strip = (RecyclerView) grocery.getChildAt(1);
        strip.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, 5000, 1000);
        assertEquals(1, strip.getChildCount());
        assertEquals("Fruit Shop", ((TextView) strip.getChildAt(0).findViewById(R.id.customer_tv_topic_item_name)).getText().toString());

        strip.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getPageInstrument().getTopPage() instanceof BusinessHomePage);
    }

    @Test
    public void aShopTopicShowsTheCitysShopsInTheGoodPriceCardWhoseTapOpensTheShop() throws InterruptedException {
        server.addHomeShop(9, "s1", "Taco Place", "tacos");
        server.addHomeShop(9, "s2", "Pizza Place", "pizza");
        server.addHomeShop(3, "s3", "Elsewhere", "pizza");
        server.addHomeTopicOfType(9, "207", "t7", "Shops we like", "s3", "s2", "s1");
        RecyclerView feed = feedOfCity9(5);

        View topic = feed.getChildAt(2);
        assertTrue(topic instanceof HomeGoodPriceZoneView);
        assertEquals("Shops we like", ((TextView) topic.findViewById(R.id.tv_title)).getText().toString());
        // The generic shop topic keeps no background picture; its strip lists the city's shops.
        assertEquals(View.INVISIBLE, topic.findViewById(R.id.iv_background).getVisibility());
        RecyclerView strip = layOut(topic.findViewById(R.id.rv_good_price));
        assertEquals(2, strip.getChildCount());
        assertTrue(strip.getChildAt(0) instanceof HomeGoodPriceZoneItemView);
        assertEquals("Pizza Place", ((TextView) strip.getChildAt(0).findViewById(R.id.tv_good_price_item_name)).getText().toString());
        assertEquals("Taco Place", ((TextView) strip.getChildAt(1).findViewById(R.id.tv_good_price_item_name)).getText().toString());

        strip.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getPageInstrument().getTopPage() instanceof BusinessHomePage);
    }

    @Test
    public void aGoodPriceZoneShowsItsShopsThenItsDishesWhoseTapOpensTheDishsShop() throws InterruptedException {
        server.addHomeShop(9, "s1", "Fruit Shop", "fruit");
        server.addHomeShop(9, "s2", "Juice Bar", "drinks");
        server.addShopItem("s2", "i1", "Orange juice", 350);
        server.addShopItem("s2", "i2", "Lemonade", 300);
        server.addHomeTopicOfType(9, "204", "t4", "Good prices", "s1");
        server.addHomeTopicDish("t4", "s2", "i2");
        // Not on the shop's menu: left out.
        server.addHomeTopicDish("t4", "s2", "i9");
        RecyclerView feed = feedOfCity9(5);

        View topic = feed.getChildAt(2);
        assertTrue(topic instanceof HomeGoodPriceZoneView);
        assertEquals("Good prices", ((TextView) topic.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, topic.findViewById(R.id.iv_background).getVisibility());
        RecyclerView strip = layOut(topic.findViewById(R.id.rv_good_price));
        assertEquals(2, strip.getChildCount());
        assertEquals("Fruit Shop", ((TextView) strip.getChildAt(0).findViewById(R.id.tv_good_price_item_name)).getText().toString());
        View dish = strip.getChildAt(1);
        assertTrue(dish instanceof HomeSpecialTopicItemViewV2);
        assertEquals("Lemonade", ((TextView) dish.findViewById(R.id.customer_tv_special_shop_name)).getText().toString());
        assertEquals("$3.00", ((TextView) dish.findViewById(R.id.customer_tv_special_price)).getText().toString());

        dish.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getPageInstrument().getTopPage() instanceof BusinessHomePage);
        assertEquals("s2", main.getPageInstrument().getTopPage().getScopeContext().getBundle().getString("shopId"));
    }

    @Test
    public void aSpecialDishTopicShowsItsDishesWhoseTapOpensTheDishsShop() throws InterruptedException {
        server.addHomeShop(9, "s2", "Juice Bar", "drinks");
        server.addShopItem("s2", "i1", "Orange juice", 350);
        server.addHomeTopicOfType(9, "202", "t2", "Today's deals");
        server.addHomeTopicDish("t2", "s2", "i1");
        RecyclerView feed = feedOfCity9(4);

        View topic = feed.getChildAt(2);
        assertTrue(topic instanceof SpecialTopicView);
        assertEquals("Today's deals", ((TextView) ((SpecialTopicView) topic).getChildAt(0)).getText().toString());
        RecyclerView strip = layOut((RecyclerView) ((SpecialTopicView) topic).getChildAt(1));
        assertEquals(1, strip.getChildCount());
        View dish = strip.getChildAt(0);
        assertTrue(dish instanceof HomeSpecialTopicItemViewV2);
        assertEquals("Orange juice", ((TextView) dish.findViewById(R.id.customer_tv_special_shop_name)).getText().toString());

        dish.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("s2", main.getPageInstrument().getTopPage().getScopeContext().getBundle().getString("shopId"));
    }

    @Test
    public void aTimedDishTopicShowsItsDishesOnTheTimedCard() throws InterruptedException {
        server.addHomeShop(9, "s2", "Juice Bar", "drinks");
        server.addShopItem("s2", "i1", "Orange juice", 350);
        server.addHomeTopicOfType(9, "208", "t8", "Until noon");
        server.addHomeTopicDish("t8", "s2", "i1");
        RecyclerView feed = feedOfCity9(4);

        RecyclerView strip = layOut((RecyclerView) ((SpecialTopicView) feed.getChildAt(2)).getChildAt(1));
        View dish = strip.getChildAt(0);
        assertTrue(dish instanceof HomeSpecialTopicItemViewNew);
        assertEquals("Orange juice", ((TextView) dish.findViewById(R.id.customer_tv_special_shop_name)).getText().toString());
        assertEquals("$3.50", ((TextView) dish.findViewById(R.id.customer_tv_special_price)).getText().toString());
    }

    @Test
    public void aDishWithBannerTopicShowsItsTitleAndItsDishesInACarousel() throws InterruptedException {
        server.addHomeShop(9, "s2", "Juice Bar", "drinks");
        server.addShopItem("s2", "i1", "Orange juice", 350);
        server.addShopItem("s2", "i2", "Lemonade", 300);
        server.addHomeTopicOfType(9, "mix", "m1", "Fresh drinks");
        server.addHomeTopicDish("m1", "s2", "i1");
        server.addHomeTopicDish("m1", "s2", "i2");
        RecyclerView feed = feedOfCity9(4);

        View topic = feed.getChildAt(2);
        assertTrue(topic instanceof HomeDishWithBannerTopicView);
        assertEquals("Fresh drinks", ((TextView) topic.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView row = layOut(topic.findViewById(R.id.rv_special_topic));
        assertEquals(1, row.getChildCount());
        RecyclerView carousel = layOut((RecyclerView) ((HomeMixTopicDishesLoopView) row.getChildAt(0)).getChildAt(0));
        assertEquals("Orange juice", ((TextView) carousel.getChildAt(0).findViewById(R.id.customer_tv_special_shop_name)).getText().toString());
        assertEquals("Lemonade", ((TextView) carousel.getChildAt(1).findViewById(R.id.customer_tv_special_shop_name)).getText().toString());
    }

    /** A row's horizontal list, laid out wide enough for all its cards. */
    private static RecyclerView layOut(RecyclerView strip) {
        strip.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, 5000, 1000);
        return strip;
    }
}
