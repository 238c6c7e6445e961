package com.didi.soda.home.topgun.widget.dish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.business.page.BusinessHomePage;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.goodsV2.page.GoodsPurchasePageV2;
import com.didi.soda.home.topgun.manager.HomePartitionFeedRepo;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;
import com.didi.soda.router.Router;
import com.didi.soda.search.page.SearchViewMorePage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

/** The home feed's shop cards with dishes: the new card (type "4") and the card without pictures (type "6"). */
@RunWith(RobolectricTestRunner.class)
public class HomeShopWithDishesTest {

    private LocalApiServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = LocalApiServer.start(0);
        CustomerSystemUtil.setHasShownGuide(true);
        // The fast-click guard keeps the last tap of an earlier test, whose clock ran further.
        java.lang.reflect.Field lastClick = com.didi.soda.customer.foundation.util.ClickUtils.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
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

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The card of city 9's one shop, s1, of the given type and style, once the feed shows it under the header. */
    private View cardOf(String type, int showVersion, int dishes) throws InterruptedException {
        server.addHomeShop(9, "s1", "Taco Place", "tacos", type, showVersion);
        for (int i = 1; i <= dishes; i++) {
            server.addShopItem("s1", "i" + i, "Taco " + i, 1000 + i * 100);
        }
        AddressEntity address = new AddressEntity();
        address.poi = new AddressEntity.PoiEntity();
        address.poi.poiId = "poi-9";
        address.poi.cityId = 9;
        CustomerManagerLoader.loadManager(ICustomerAddressManager.class).selectAddress(address, true, 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.customer_rv_home_feed);
        await(() -> feed.getAdapter().getItemCount() >= 3);
        layout(feed);
        return feed.getChildAt(2);
    }

    private Page tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getPageInstrument().getTopPage();
    }

    @Test
    public void theShopCardShowsItsDishesWhoseTapOpensTheShopAndWhoseBuyButtonTheDishsPage() throws InterruptedException {
        View card = cardOf("4", 1, 2);

        assertTrue(card instanceof BusinessWithDishViewSSLNew);
        assertEquals("Taco Place", text(card, R.id.customer_business_with_dish_name));
        RecyclerView dishes = card.findViewById(R.id.customer_business_with_dish_rv);
        assertEquals(2, dishes.getAdapter().getItemCount());
        View first = dishes.getChildAt(0);
        assertEquals("Taco 1", text(first, R.id.customer_business_dish_item_name));
        assertEquals("$11.00", text(first, R.id.customer_business_dish_item_price));

        Page shop = tap(first);
        assertTrue(shop instanceof BusinessHomePage);
        assertEquals("s1", shop.getScopeContext().getBundle().getString("shopId"));
        assertTrue(shop.getScopeContext().getBundle().getString("actionInfo").contains("\"itemId\":\"i1\""));
        main.getPageInstrument().popToRoot();
        shadowOf(Looper.getMainLooper()).idle();

        Page sku = tap(first.findViewById(R.id.customer_business_dish_item_buy));
        assertTrue(sku instanceof GoodsPurchasePageV2);
        assertEquals("i1", sku.getScopeContext().getBundle().getString("itemId"));
    }

    @Test
    public void moreThanFourDishesEndWithAMoreEntryThatOpensTheShop() throws InterruptedException {
        View card = cardOf("4", 1, 5);

        RecyclerView dishes = card.findViewById(R.id.customer_business_with_dish_rv);
        assertEquals(6, dishes.getAdapter().getItemCount());
        dishes.scrollToPosition(5);
        layout(dishes);
        View more = dishes.getLayoutManager().findViewByPosition(5);
        assertTrue(more instanceof MoreDishItemView);

        Page shop = tap(more);
        assertTrue(shop instanceof BusinessHomePage);
        assertEquals(null, shop.getScopeContext().getBundle().getString("actionInfo"));
    }

    @Test
    public void theCardWithoutPicturesListsThreeDishesAndItsHeartMakesTheShopAFavourite() throws InterruptedException {
        View card = cardOf("6", 1, 4);

        assertTrue(card instanceof HomeBusinessWithDishNoPicBRView);
        assertEquals("Taco Place", text(card, R.id.tv_shop_name));
        RecyclerView dishes = card.findViewById(R.id.rv_dish_items);
        assertEquals(3, dishes.getAdapter().getItemCount());
        assertEquals("Taco 1", text(dishes.getChildAt(0), R.id.rtv_item_dish_name));

        View heart = card.findViewById(R.id.fl_favor);
        assertEquals(View.VISIBLE, heart.getVisibility());
        heart.performClick();
        await(() -> !server.favoriteShops("").isEmpty());
        assertEquals(Collections.singletonList("s1"), server.favoriteShops(""));
        assertTrue(heart.isSelected());

        Page sku = tap(dishes.getChildAt(1).findViewById(R.id.go_iv_item_dish_fast_buy));
        assertTrue(sku instanceof GoodsPurchasePageV2);
        assertEquals("i2", sku.getScopeContext().getBundle().getString("itemId"));
    }

    @Test
    public void theSecondStyleOfTheCardWithoutPicturesShowsTheShopWithItsFulfilment() throws InterruptedException {
        View card = cardOf("6", 2, 1);

        assertEquals("Taco Place", text(card, R.id.tv_shop_name));
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_shop_info).getVisibility());
        RecyclerView dishes = card.findViewById(R.id.rv_dish_items);
        assertEquals("Taco 1", text(dishes.getChildAt(0), R.id.rtv_item_dish_name));

        assertTrue(tap(card.findViewById(R.id.ll_shop_info)) instanceof BusinessHomePage);
    }

    @Test
    public void theSearchsViewMoreSheetShowsBothCardsWithTheirDishes() {
        String dish = "{\"itemId\":\"i1\",\"itemName\":\"Taco 1\",\"priceInfo\":[{\"content\":\"$11.00\"}]}";
        String shops = "[{\"type\":\"4\",\"data\":{\"shopId\":\"s1\",\"shopName\":\"Taco Place\",\"cShopStatus\":1,"
                + "\"shopWithItemCardNew\":1,\"items\":[" + dish + "]}},"
                + "{\"type\":\"6\",\"data\":{\"shopId\":\"s2\",\"shopName\":\"Pizza Place\",\"cShopStatus\":1,\"showVersion\":1,\"items\":[" + dish + "]}}]";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(Router.build().path("searchViewMorePage").putInt("itemNum", 2).putString("shops", shops).open());
        shadowOf(Looper.getMainLooper()).idle();
        Page top = main.getPageInstrument().getTopPage();
        assertTrue(top instanceof SearchViewMorePage);
        layout(top.getView());
        assertEquals("Taco Place", text(top.getView(), R.id.customer_business_with_dish_name));
        assertEquals("Pizza Place", text(top.getView(), R.id.tv_shop_name));
        assertEquals("Taco 1", text(top.getView(), R.id.rtv_item_dish_name));
    }
}
