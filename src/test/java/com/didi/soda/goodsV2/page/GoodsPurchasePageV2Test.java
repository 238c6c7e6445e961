/*
 * Seeds a local API server with two shops, opens MainActivity, and reaches a dish's SKU page by
 * tapping the shop page's only dish. The tests tap rows of the page's choice list, laid out at a
 * fixed size. They check the price on the add button, the page on top, and the /cart/setItem body
 * the server records. Shop s1's taco has a size group that takes exactly one and a toppings group
 * of up to two. Shop s2's burger has a side whose fries open a sauce page, and a drinks group
 * counted by amount.
 */
package com.didi.soda.goodsV2.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.business.page.BusinessHomePage;
import com.didi.soda.cart.repo.CartItemStateRepo;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.widget.goodsV2.stepper.GoodsQuantityAnimNewSkuStepper;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

/** A dish's SKU page, from the shop page: its content groups' choices, a multi-level choice's own page, a group of amounts, the counter and the add to the cart. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPurchasePageV2Test {

    private LocalApiServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = LocalApiServer.start(0);
        // The fast-click guard keeps its last tap across tests, whose clocks each start anew.
        java.lang.reflect.Field lastClick = com.didi.soda.customer.foundation.util.ClickUtils.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        CustomerSystemUtil.setHasShownGuide(true);
        // Prices are in cents: 1250 shows as $12.50, and each choice adds its own amount.
        server.addHomeShop(9, "s1", "Taco Place", "tacos");
        server.addShopItem("s1", "i1", "Taco al pastor", 1250);
        // The two numbers after the group title act as the fewest and most picks. Size needs
        // exactly one; Toppings takes up to two.
        server.addShopItemChoice("s1", "i1", "size", "Size", 1, 1, "small", "Small", 0);
        server.addShopItemChoice("s1", "i1", "size", "Size", 1, 1, "large", "Large", 200);
        server.addShopItemChoice("s1", "i1", "top", "Toppings", 0, 2, "cheese", "Cheese", 50);
        server.addShopItemChoice("s1", "i1", "top", "Toppings", 0, 2, "salsa", "Salsa", 30);
        server.addShopItemChoice("s1", "i1", "top", "Toppings", 0, 2, "guac", "Guacamole", 100);
        server.addHomeShop(9, "s2", "Burger Barn", "burgers");
        server.addShopItem("s2", "b1", "Burger meal", 900);
        server.addShopItemChoice("s2", "b1", "side", "Side", 1, 1, "fries", "Fries", 0);
        server.addShopItemChoice("s2", "b1", "side", "Side", 1, 1, "salad", "Salad", 100);
        // These sauces hang under the fries choice of the side group and are picked on the fries'
        // own page.
        server.addShopItemSubChoice("s2", "b1", "side", "fries", "sauce", "Sauce", 1, 1, "ketchup", "Ketchup", 0);
        server.addShopItemSubChoice("s2", "b1", "side", "fries", "sauce", "Sauce", 1, 1, "mayo", "Mayo", 50);
        // Drinks are counted by amount, at most three in all, with each unit adding its price.
        server.addShopItemAmountChoice("s2", "b1", "drinks", "Drinks", 0, 3, "cola", "Cola", 150);
        server.addShopItemAmountChoice("s2", "b1", "drinks", "Drinks", 0, 3, "water", "Water", 100);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Runs up to 250 rounds of a 20 ms sleep and a looper pass, about five seconds. It does not
     * fail by itself, so callers assert afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * An exact 1080 by 4000 measure and layout makes a RecyclerView bind rows for its positions,
     * so they can be looked up and clicked.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The shop page of s1, then a tap on its dish: the SKU page, with its groups' rows loaded. */
    private View openDish() throws InterruptedException {
        return openDish("s1", 7);
    }

    /**
     * Waits for the shop list to hold its one dish, lays it out and taps it. The SKU list is ready
     * when it holds the expected number of rows. That is 7 for s1 (two titles, two sizes, three
     * toppings) and 6 for s2 (two titles, two sides, two drinks).
     */
    private View openDish(String shopId, int rows) throws InterruptedException {
        assertTrue(Router.build().path("businessPage").putString("shopId", shopId).open());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView goods = main.getPageInstrument().getTopPage().getView().findViewById(R.id.customer_rv_business_goods);
        await(() -> goods.getAdapter().getItemCount() == 1);
        layout(goods);
        goods.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Page top = main.getPageInstrument().getTopPage();
        assertTrue(top instanceof GoodsPurchasePageV2);
        RecyclerView list = top.getView().findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return top.getView();
    }

    /** The row at a list position, laid out. */
    private static View row(View page, int position) {
        return row(page, R.id.recycler_view, position);
    }

    /**
     * Lays the whole page out before each lookup so the list's rows are bound. A position that is
     * not bound would give a null view holder.
     */
    private static View row(View page, int listId, int position) {
        layout(page);
        RecyclerView list = page.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aDishOpensItsPageWhoseChoicesAndAmountGoToTheCart() throws InterruptedException {
        View page = openDish();
        assertEquals("Taco al pastor", text(page, R.id.name_text));
        assertEquals("Size", text(row(page, 0), R.id.customer_tv_content_title));
        assertEquals("Large", text(row(page, 2), R.id.customer_tv_goods_sub_item_name));
        // Nothing is picked yet, so the price is only the dish's 1250 cents.
        assertEquals("$12.50", text(page, R.id.customer_tv_goods_add_cart_price));

        // The size is required: adding before it is picked adds nothing.
        page.findViewById(R.id.bottom_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.requests().stream().filter(r -> r.path.equals("/cart/setItem")).count());

        // Row 2 is Large and row 4 is Cheese. The plus then makes two of the dish: (1250 + 200 +
        // 50) × 2 = 3000, shown as $30.00.
        row(page, 2).performClick();
        row(page, 4).performClick();
        page.findViewById(R.id.add_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$30.00", text(page, R.id.customer_tv_goods_add_cart_price));

        page.findViewById(R.id.bottom_button).performClick();
        CartItemStateRepo counts = RepoFactory.getRepo(CartItemStateRepo.class);
        // The cart fills asynchronously; the shop's count reaches 2 once the item is in with its
        // amount.
        await(() -> counts.getShopItemCount("s1") == 2);
        assertEquals(2, counts.getItemState("s1", "i1").amount);
        String sent = server.requests().stream().filter(r -> r.path.equals("/cart/setItem")).findFirst().get().body;
        assertTrue(sent, sent.contains("large") && sent.contains("cheese") && !sent.contains("small"));
        // A successful add takes the SKU page away, leaving the shop page on top.
        assertTrue(main.getPageInstrument().getTopPage() instanceof BusinessHomePage);
    }

    @Test
    public void aFullGroupDisablesItsOtherChoicesAndASingleChoiceSwaps() throws InterruptedException {
        View page = openDish();
        // Small is tapped first, then Large. The size group keeps only Large: 1250 + 200 = 1450.
        row(page, 1).performClick();
        row(page, 2).performClick();
        // Small gave way to Large: the price is the item's and the large size's.
        assertEquals("$14.50", text(page, R.id.customer_tv_goods_add_cart_price));

        row(page, 4).performClick();
        row(page, 5).performClick();
        // Two toppings fill the group: guacamole can no longer be picked.
        row(page, 6).performClick();
        // Only cheese and salsa count: 1450 + 50 + 30 = 1530.
        assertEquals("$15.30", text(page, R.id.customer_tv_goods_add_cart_price));

        // Taking salsa out frees the group again.
        row(page, 5).performClick();
        row(page, 6).performClick();
        // With salsa gone, guacamole counts: 1450 + 50 + 100 = 1600.
        assertEquals("$16.00", text(page, R.id.customer_tv_goods_add_cart_price));
    }

    @Test
    public void aMultiLevelChoiceIsPickedOnItsOwnPageAndGoesToTheCartWithItsSubChoices() throws InterruptedException {
        View page = openDish("s2", 6);
        // Row 1 is Fries, which has sub-choices, so it opens its own page instead of being picked
        // in place.
        row(page, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Page top = main.getPageInstrument().getTopPage();
        assertTrue(top instanceof GoodsMultiLevelNewSkuPage);
        View level = top.getView();
        assertEquals("Fries", text(level, R.id.customer_tv_goods_multi_level_title));
        // In the level list, row 0 is the Sauce title, row 1 is Ketchup and row 2 is Mayo.
        assertEquals("Mayo", text(row(level, R.id.customer_rv_goods_multi_level, 2), R.id.customer_tv_goods_sub_item_name));

        // The sauce is required: confirming without it keeps the page.
        level.findViewById(R.id.customer_tv_goods_multi_level_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getPageInstrument().getTopPage() instanceof GoodsMultiLevelNewSkuPage);

        row(level, R.id.customer_rv_goods_multi_level, 2).performClick();
        level.findViewById(R.id.customer_tv_goods_multi_level_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getPageInstrument().getTopPage() instanceof GoodsPurchasePageV2);
        // Fries adds nothing and Mayo adds 50: 900 + 50 = 950. The picked sub-choice is shown on
        // the fries row.
        assertEquals("$9.50", text(page, R.id.customer_tv_goods_add_cart_price));
        assertEquals("Mayo", text(row(page, 1), R.id.customer_tv_all_subitem_content));

        page.findViewById(R.id.bottom_button).performClick();
        await(() -> server.requests().stream().anyMatch(r -> r.path.equals("/cart/setItem")));
        String sent = server.requests().stream().filter(r -> r.path.equals("/cart/setItem")).findFirst().get().body;
        // The body holds the side and its sub-choice, but not the unpicked ketchup.
        assertTrue(sent, sent.contains("fries") && sent.contains("mayo") && !sent.contains("ketchup"));
    }

    /** A tap on the plus of the amount row at a list position, and the time the row takes to tell. */
    private static void plus(View page, int position) {
        ((GoodsQuantityAnimNewSkuStepper) row(page, position).findViewById(R.id.customer_custom_stepper)).addIcon.performClick();
        // 600 ms is longer than the 500 ms a plus needs after the last tap, so the next plus
        // counts too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void aGroupOfAmountsCountsEachChoiceAsOftenAsItsAmount() throws InterruptedException {
        View page = openDish("s2", 6);
        // A plus counts 500 ms after the last tap (ClickUtils), whose time an earlier test's clock
        // may have left ahead of this test's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Row 4 is Cola, so two pluses give 900 + 2 × 150 = 1200.
        plus(page, 4);
        plus(page, 4);
        assertEquals("2", ((GoodsQuantityAnimNewSkuStepper) row(page, 4).findViewById(R.id.customer_custom_stepper)).countText.getText().toString());
        assertEquals("$12.00", text(page, R.id.customer_tv_goods_add_cart_price));

        // Two colas and a water fill the group of three: no more water.
        plus(page, 5);
        plus(page, 5);
        assertEquals("$13.00", text(page, R.id.customer_tv_goods_add_cart_price));

        // Row 2 picks Salad for the required side, so the add goes through.
        row(page, 2).performClick();
        page.findViewById(R.id.bottom_button).performClick();
        await(() -> server.requests().stream().anyMatch(r -> r.path.equals("/cart/setItem")));
        // The body is URL-encoded, so it is decoded before the drinks' JSON is searched for.
        String sent = URLDecoder.decode(server.requests().stream().filter(r -> r.path.equals("/cart/setItem")).findFirst().get().body, StandardCharsets.UTF_8);
        // Each drink is sent with its own amount: cola 2 and water 1, both in the drinks group.
        assertTrue(sent, sent.contains("{\"amount\":2,\"totalLevel\":2,\"contentId\":\"drinks\",\"id\":\"cola\"}")
                && sent.contains("{\"amount\":1,\"totalLevel\":2,\"contentId\":\"drinks\",\"id\":\"water\"}"));
    }

    @Test
    public void thePictureOpensItsPreviewAndCloseLeavesThePage() throws InterruptedException {
        View page = openDish();
        page.findViewById(R.id.head_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Page preview = main.getPageInstrument().getTopPage();
        assertTrue(preview instanceof ImagePrePage);

        // Closing the preview returns to the SKU page. Its close icon then returns to the shop
        // page.
        preview.getView().findViewById(R.id.customer_giv_big_image_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getPageInstrument().getTopPage() instanceof GoodsPurchasePageV2);
        page.findViewById(R.id.close_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getPageInstrument().getTopPage() instanceof BusinessHomePage);
    }

    @Test
    public void aDishNoLongerOnTheMenuShowsSo() throws InterruptedException {
        // Opens the SKU route directly with an item id the server does not have.
        assertTrue(Router.build().path("skuPage").putString("shopId", "s1").putString("itemId", "gone").open());
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getPageInstrument().getTopPage().getView();
        await(() -> page.findViewById(R.id.abnormal_view).getVisibility() == View.VISIBLE);
        assertTrue(((android.view.ViewGroup) page.findViewById(R.id.abnormal_view)).getChildCount() > 0);
        // The abnormal view's second child holds the message text.
        assertEquals("This dish is no longer on the menu",
                ((TextView) ((android.view.ViewGroup) page.findViewById(R.id.abnormal_view)).getChildAt(1)).getText().toString());
    }
}
