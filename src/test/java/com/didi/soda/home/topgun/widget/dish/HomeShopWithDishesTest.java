/*
 * Drives the home feed in Robolectric through the HomeFeedScreen rule to check the
 * shop-with-dishes cards: what they show, which page each tap opens and with which arguments, and
 * how the fulfilment flow of the no-picture card measures, hides and decorates its tags. Feed
 * tests use cardOf, which seeds the rule's server with one shop in city 9 and its dishes, loads
 * the feed and picks the card's row by view class. The fulfilment and view-more tests skip the
 * feed and route straight to searchViewMorePage with a hand-built shops JSON array. Taps go
 * through home.tap, which yields the page that opened.
 */
package com.didi.soda.home.topgun.widget.dish;

import static com.didi.soda.home.HomeFeedScreen.await;
import static com.didi.soda.home.HomeFeedScreen.layOut;
import static com.didi.soda.home.HomeFeedScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.business.page.BusinessHomePage;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.goodsV2.page.GoodsPurchasePageV2;
import com.didi.soda.home.HomeFeedScreen;
import com.didi.soda.router.Router;
import com.didi.soda.search.page.SearchViewMorePage;
import com.didi.unifylogin.entrance.SignInActivity;
import com.didi.unifylogin.store.LoginStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The home feed's shop cards with dishes: the new card (type "4"), the older one (type "4" of style 0) and the card without pictures (type "6"). */
@RunWith(RobolectricTestRunner.class)
public class HomeShopWithDishesTest {

    /**
     * JUnit builds a new instance of the class for each test, so each test gets its own rule, with
     * its own server and main activity.
     */
    @Rule
    public final HomeFeedScreen home = new HomeFeedScreen();

    /** The card of city 9's one shop, s1, of the given type and style, once the feed shows it under the header. */
    private View cardOf(String type, int showVersion, int dishes) throws InterruptedException {
        // The type and showVersion given here decide which card the feed draws; the shop id, name
        // and tag are the same in every test.
        home.server.addHomeShop(9, "s1", "Taco Place", "tacos", type, showVersion);
        // Dish i gets price 1000 + i * 100, so i1 costs 1100 and i2 costs 1200; the cards show
        // 1100 as $11.00.
        for (int i = 1; i <= dishes; i++) {
            home.server.addShopItem("s1", "i" + i, "Taco " + i, 1000 + i * 100);
        }
        // The feed loads only after the shop and all its dishes are on the server.
        home.feedOfCity9(3);
        // The expected row class follows the same choice: any type other than "4" gives the
        // no-picture view, type "4" with showVersion 0 gives the older view, and type "4" with any
        // other showVersion gives the new one; for example ("6", 2) maps to
        // HomeBusinessWithDishNoPicBRView.
        Class<? extends View> card = !type.equals("4") ? HomeBusinessWithDishNoPicBRView.class
                : showVersion == 0 ? HomeBusinessWithDishView.class : BusinessWithDishViewSSLNew.class;
        // The row is looked up by that class, so the type and style passed in must match the card
        // the feed actually draws.
        return home.row(card);
    }

    @Test
    public void theShopCardShowsItsDishesWhoseTapOpensTheShopAndWhoseBuyButtonTheDishsPage() throws InterruptedException {
        // Type "4" with showVersion 1 is the new card; with two dishes the adapter holds only dish
        // rows.
        View card = cardOf("4", 1, 2);

        assertEquals("Taco Place", text(card, R.id.customer_business_with_dish_name));
        RecyclerView dishes = card.findViewById(R.id.customer_business_with_dish_rv);
        assertEquals(2, dishes.getAdapter().getItemCount());
        View first = dishes.getChildAt(0);
        assertEquals("Taco 1", text(first, R.id.customer_business_dish_item_name));
        assertEquals("$11.00", text(first, R.id.customer_business_dish_item_price));

        // Tapping the dish row itself opens the shop, not the dish: the shop page gets shopId s1
        // and an actionInfo JSON string naming item i1.
        Page shop = home.tap(first);
        assertTrue(shop instanceof BusinessHomePage);
        assertEquals("s1", shop.getScopeContext().getBundle().getString("shopId"));
        assertTrue(shop.getScopeContext().getBundle().getString("actionInfo").contains("\"itemId\":\"i1\""));
        // Back to the feed before the second tap; idling the main looper lets the pop finish so
        // the next tap starts from the feed with the shop page gone.
        home.main.getPageInstrument().popToRoot();
        shadowOf(Looper.getMainLooper()).idle();

        // The buy button inside the same row opens the dish's purchase page with itemId i1 instead
        // of the shop.
        Page sku = home.tap(first.findViewById(R.id.customer_business_dish_item_buy));
        assertTrue(sku instanceof GoodsPurchasePageV2);
        assertEquals("i1", sku.getScopeContext().getBundle().getString("itemId"));
        // The page's answer is shown before the test ends, not drawn as the next test starts.
        await(() -> "Taco 1".equals(text(sku.getView(), R.id.name_text)));
    }

    @Test
    public void moreThanFourDishesEndWithAMoreEntryThatOpensTheShop() throws InterruptedException {
        // Five dishes give six adapter entries: the five dish rows plus a trailing more entry at
        // position 5.
        View card = cardOf("4", 1, 5);

        RecyclerView dishes = card.findViewById(R.id.customer_business_with_dish_rv);
        assertEquals(6, dishes.getAdapter().getItemCount());
        // Scrolling alone does not lay the list out; layOut gives it a 1080×20000 pass so position
        // 5 has a view for the layout manager to return.
        dishes.scrollToPosition(5);
        layOut(dishes, 1080, 20000);
        View more = dishes.getLayoutManager().findViewByPosition(5);
        assertTrue(more instanceof MoreDishItemView);

        Page shop = home.tap(more);
        assertTrue(shop instanceof BusinessHomePage);
        // Unlike a dish tap, the more entry opens the shop with no actionInfo at all.
        assertEquals(null, shop.getScopeContext().getBundle().getString("actionInfo"));
    }

    @Test
    public void theOlderCardShowsTheShopAndItsDishesWhoseTapOpensTheShopAtTheDishAndWhoseMoreTheShop() throws InterruptedException {
        // showVersion 0 selects the older card class in cardOf; with five dishes it too ends in a
        // more entry at position 5.
        View card = cardOf("4", 0, 5);

        assertEquals("Taco Place", text(card, R.id.customer_business_with_dish_name));
        RecyclerView dishes = card.findViewById(R.id.customer_business_with_dish_rv);
        assertEquals(6, dishes.getAdapter().getItemCount());
        // The older card's rows are BusinessDishItemView, read through the same name and price ids
        // as the new card's rows.
        assertTrue(dishes.getChildAt(0) instanceof BusinessDishItemView);
        assertEquals("Taco 1", text(dishes.getChildAt(0), R.id.customer_business_dish_item_name));
        assertEquals("$11.00", text(dishes.getChildAt(0), R.id.customer_business_dish_item_price));

        Page shop = home.tap(dishes.getChildAt(0));
        assertTrue(shop instanceof BusinessHomePage);
        assertTrue(shop.getScopeContext().getBundle().getString("actionInfo").contains("\"itemId\":\"i1\""));
        home.main.getPageInstrument().popToRoot();
        shadowOf(Looper.getMainLooper()).idle();

        dishes.scrollToPosition(5);
        layOut(dishes, 1080, 20000);
        // The same scroll and layout as on the new card, then the more entry at position 5 opens
        // the shop without actionInfo.
        Page more = home.tap(dishes.getLayoutManager().findViewByPosition(5));
        assertTrue(more instanceof BusinessHomePage);
        assertEquals(null, more.getScopeContext().getBundle().getString("actionInfo"));
    }

    @Test
    public void theCardWithoutPicturesListsThreeDishesAndItsHeartMakesTheShopAFavourite() throws InterruptedException {
        // Type "6" with four dishes put on the server: the card's list holds only three of them.
        View card = cardOf("6", 1, 4);

        assertEquals("Taco Place", text(card, R.id.tv_shop_name));
        RecyclerView dishes = card.findViewById(R.id.rv_dish_items);
        assertEquals(3, dishes.getAdapter().getItemCount());
        assertEquals("Taco 1", text(dishes.getChildAt(0), R.id.rtv_item_dish_name));

        // The heart is checked as visible before anyone signs in; the login is stored only right
        // before the click, and its token is the key the server's favourites are read back by.
        View heart = card.findViewById(R.id.fl_favor);
        assertEquals(View.VISIBLE, heart.getVisibility());
        String token = SignInActivity.newTicket("u-fav");
        LoginStore.getInstance().saveLoginInfo(token, "u-fav", "5512345678", "+52", "MX");
        heart.performClick();
        // await polls until the server holds a favourite under this token; only then is the list
        // checked to be exactly s1.
        await(() -> !home.server.favoriteShops(token).isEmpty());
        assertEquals(Collections.singletonList("s1"), home.server.favoriteShops(token));
        // Once the favourite is stored, the heart is selected.
        assertTrue(heart.isSelected());
        // The filled heart's stand-in shows in place of the empty one.
        ImageView filled = card.findViewById(R.id.lottie_favor);
        assertEquals(View.VISIBLE, filled.getVisibility());
        assertNotNull(filled.getDrawable());

        // The quick-buy icon of the second row, index 1, opens the purchase page for i2, whose
        // name must show as Taco 2 before the test ends.
        Page sku = home.tap(dishes.getChildAt(1).findViewById(R.id.go_iv_item_dish_fast_buy));
        assertTrue(sku instanceof GoodsPurchasePageV2);
        assertEquals("i2", sku.getScopeContext().getBundle().getString("itemId"));
        await(() -> "Taco 2".equals(text(sku.getView(), R.id.name_text)));
    }

    @Test
    public void theSecondStyleOfTheCardWithoutPicturesShowsTheShopWithItsFulfilment() throws InterruptedException {
        // showVersion 2 of type "6" brings the shop info block; a single dish is enough for this
        // check.
        View card = cardOf("6", 2, 1);

        assertEquals("Taco Place", text(card, R.id.tv_shop_name));
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_shop_info).getVisibility());
        RecyclerView dishes = card.findViewById(R.id.rv_dish_items);
        assertEquals("Taco 1", text(dishes.getChildAt(0), R.id.rtv_item_dish_name));

        // Tapping the info block opens the shop page.
        assertTrue(home.tap(card.findViewById(R.id.ll_shop_info)) instanceof BusinessHomePage);
    }

    @Test
    public void aFulfilmentOfTheCardWithoutPicturesThatGrowsIsMeasuredAgain() {
        // One type "6" shop in showVersion 2 with a single fulfilment tag, handed to the view-more
        // page as its shops route argument with itemNum 1.
        String shops = "[{\"type\":\"6\",\"data\":{\"shopId\":\"s2\",\"shopName\":\"Pizza Place\",\"cShopStatus\":1,"
                + "\"showVersion\":2,\"fulfillment\":[{\"content\":\"25 min\"}],\"items\":[{\"itemId\":\"i1\",\"itemName\":\"Taco 1\"}]}}]";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Router.build().path("searchViewMorePage").putInt("itemNum", 1).putString("shops", shops).open());
        shadowOf(Looper.getMainLooper()).idle();
        // The page is laid out at 1080×20000 so the card and its flow exist with sizes before the
        // flow is looked up.
        ViewGroup flow = layOut(main.getPageInstrument().getTopPage().getView(), 1080, 20000).findViewById(R.id.fl_fulfillment);
        TextView tag = (TextView) flow.getChildAt(0);
        assertEquals("25 min", tag.getText().toString());
        // The flow is then measured on its own at 600×200, and the first tag's measured width is
        // kept for comparison after the text grows.
        int width = layOut(flow, 600, 200).getChildAt(0).getMeasuredWidth();

        // The same sizes again, after the tag grew: the flow measures it anew.
        tag.setText("25-35 min, free delivery");
        layOut(flow, 600, 200);
        assertTrue(tag.getMeasuredWidth() > width);
    }

    @Test
    public void aFulfilmentTagHiddenAtANarrowWidthShowsAgainWhenTheCardIsWider() {
        // Three tags; at 20 pixels wide the third cannot fit and the flow sets it to GONE.
        ViewGroup flow = fulfilmentOfPizzaPlace("[{\"content\":\"25 min\"},{\"content\":\"Free delivery\"},{\"content\":\"2.1 km\"}]");
        layOut(flow, 20, 200);
        assertEquals(View.GONE, flow.getChildAt(2).getVisibility());

        // Laying out wider must undo that: the tag is VISIBLE again and laid out with a positive
        // width, not just flagged visible.
        layOut(flow, 1000, 200);
        assertEquals(View.VISIBLE, flow.getChildAt(2).getVisibility());
        assertTrue(flow.getChildAt(2).getWidth() > 0);
    }

    @Test
    public void theDotBetweenTwoFulfilmentTagsSitsInTheirGapWhenTheFlowHasLeftPadding() {
        ViewGroup flow = fulfilmentOfPizzaPlace("[{\"content\":\"25 min\"},{\"content\":\"Free delivery\"}]");
        // Left padding of 30 shifts both tags right; the dot must still land between them as they
        // sit after the shift.
        flow.setPadding(30, 0, 0, 0);
        layOut(flow, 1000, 200);
        List<Float> dots = new ArrayList<>();
        // The canvas subclass records the x of each drawCircle call instead of drawing, so the
        // dots the flow paints between tags can be counted and placed.
        flow.draw(new Canvas(Bitmap.createBitmap(1000, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dots.add(cx);
            }
        });

        // Two tags give exactly one dot, strictly right of the first tag's right edge and left of
        // the second tag's left edge.
        assertEquals(1, dots.size());
        assertTrue(dots.get(0) > flow.getChildAt(0).getRight() && dots.get(0) < flow.getChildAt(1).getLeft());
    }

    /** The fulfilment flow of Pizza Place's card without pictures, on the search's view-more sheet, with the given fulfilment. */
    private ViewGroup fulfilmentOfPizzaPlace(String fulfilment) {
        // The fulfilment argument is spliced in raw, so it must be a JSON array of objects with a
        // content field; the rest of the shop matches the single-tag test.
        String shops = "[{\"type\":\"6\",\"data\":{\"shopId\":\"s2\",\"shopName\":\"Pizza Place\",\"cShopStatus\":1,"
                + "\"showVersion\":2,\"fulfillment\":" + fulfilment + ",\"items\":[{\"itemId\":\"i1\",\"itemName\":\"Taco 1\"}]}}]";
        // Each call builds a fresh activity, and the view-more page opens on top of its root page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Router.build().path("searchViewMorePage").putInt("itemNum", 1).putString("shops", shops).open());
        shadowOf(Looper.getMainLooper()).idle();
        return layOut(main.getPageInstrument().getTopPage().getView(), 1080, 20000).findViewById(R.id.fl_fulfillment);
    }

    @Test
    public void theSearchsViewMoreSheetShowsBothCardsWithTheirDishes() {
        // One dish JSON is reused by both shops, its price given as display text.
        String dish = "{\"itemId\":\"i1\",\"itemName\":\"Taco 1\",\"priceInfo\":[{\"content\":\"$11.00\"}]}";
        // The first shop is the type "4" card with shopWithItemCardNew 1, the second the type "6"
        // card in showVersion 1; itemNum 2 matches the two entries.
        String shops = "[{\"type\":\"4\",\"data\":{\"shopId\":\"s1\",\"shopName\":\"Taco Place\",\"cShopStatus\":1,"
                + "\"shopWithItemCardNew\":1,\"items\":[" + dish + "]}},"
                + "{\"type\":\"6\",\"data\":{\"shopId\":\"s2\",\"shopName\":\"Pizza Place\",\"cShopStatus\":1,\"showVersion\":1,\"items\":[" + dish + "]}}]";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(Router.build().path("searchViewMorePage").putInt("itemNum", 2).putString("shops", shops).open());
        shadowOf(Looper.getMainLooper()).idle();
        Page top = main.getPageInstrument().getTopPage();
        assertTrue(top instanceof SearchViewMorePage);
        // The sheet is laid out first so both cards are bound; text finds the first view with each
        // id, and each id checked belongs to only one of the two card layouts.
        layOut(top.getView(), 1080, 20000);
        assertEquals("Taco Place", text(top.getView(), R.id.customer_business_with_dish_name));
        assertEquals("Pizza Place", text(top.getView(), R.id.tv_shop_name));
        assertEquals("Taco 1", text(top.getView(), R.id.rtv_item_dish_name));
    }
}
