package com.didi.soda.order.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.Page;
import com.didi.app.nova.support.view.recyclerview.adapter.NovaRecyclerAdapter;
import com.didi.go_design.widget.button.GOButton;
import com.didi.soda.cart.repo.CartItemStateRepo;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.flutter.CustomerFlutterPage;
import com.didi.soda.customer.foundation.util.ClickUtils;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.order.flutterpage.OrderPage;
import com.didi.soda.order.history.binder.OrderHistoryItem;
import com.didi.soda.order.history2.HistoryTabState;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.store.LoginStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

/** The order list (gsodacustomer://orderListPage): the order-again tab first, then the history's orders. */
@RunWith(RobolectricTestRunner.class)
public class HistoryPageTest {

    /**
     * A new server for each test, started in start and stopped in stop.
     */
    private LocalApiServer server;

    @Before
    public void start() throws Exception {
        // Started before any activity is built, so each test's list requests have a server to
        // reach.
        server = LocalApiServer.start(0);
        CustomerSystemUtil.setHasShownGuide(true);
        // The fast-click guard keeps its last tap across tests, whose clocks each start anew.
        ReflectionHelpers.setStaticField(ClickUtils.class, "sLastClickTime", 0L);
        // The list picks its first tab by its data (the toggle's state 2), whatever an earlier list picked.
        ReflectionHelpers.setStaticField(HistoryTabState.class, "tabState", null);
        // Saved before each test builds its activity, so the list opens signed in as u-orders.
        LoginStore.getInstance().saveLoginInfo("t-orders", "u-orders", "5512345678", "+52", "MX");
    }

    @After
    public void stop() {
        // The to-review tab chosen last is no tab of the home's order list (two tabs).
        HistoryTabState.setCurrentTab(1);
        // Sign-out and server stop come after the tab reset, and the next test's start signs in
        // again on a new server.
        LoginStore.getInstance().loginOutClean();
        server.stop();
    }

    /**
     * Polls up to 250 times with a 20 ms sleep and a main-looper idle between checks, so at most
     * about 250 × 20 ms = 5 s; on timeout it returns quietly and the assertion after it reports
     * the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void layout(View view) {
        // An exact 1080×1920 measure and layout, so each RecyclerView binds and attaches the rows
        // that getChildAt reads.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theOrderListOpensOnTheShopsToOrderAgainAndItsHistoryConfirmsAReceipt() throws Exception {
        server.addHomeShop(9, "os1", "Taco Place", "tacos");
        server.addHomeShop(9, "os2", "Pizza Hut", "pizza");
        server.placeOrder("os1", 600, 1250, "Taco al pastor");
        // placeOrder returns the new order's id; only the second is kept, for the order page check
        // at the end.
        String delivered = server.placeOrder("os2", 500, 2000, "Margherita");

        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gsodacustomer://orderListPage"))).setup().get();
        Page page = ((MainActivity) main).getPageInstrument().getTopPage();
        assertTrue(page instanceof HistoryPage);
        View root = page.getView();

        // Shops were bought from: the often-bought list comes first and opens the order-again tab.
        ViewGroup again = root.findViewById(R.id.customer_order_again_container);
        RecyclerView shops = again.findViewById(R.id.customer_order_history_recycler);
        // The often-bought list must hold exactly one entry before the root is laid out and its
        // row read.
        await(() -> shops.getAdapter() != null && shops.getAdapter().getItemCount() == 1);
        layout(root);
        assertEquals(View.VISIBLE, again.getVisibility());
        View shop = shops.getChildAt(0);
        assertEquals("Taco Place", text(shop, R.id.customer_bought_shop_name));
        // Its last order goes into the shop's cart again (once the tab's cart list has come back).
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        shop.findViewById(R.id.customer_bought_count_order_again).performClick();
        // The cart counts are read from the repo RepoFactory returns rather than from the views.
        CartItemStateRepo counts = RepoFactory.getRepo(CartItemStateRepo.class);
        await(() -> counts.getShopItemCount("os1") == 1);
        assertEquals(1, counts.getShopItemCount("os1"));
        // The dish bought there: its plus adds one more.
        View dish = ((ViewGroup) shop.findViewById(R.id.customer_bought_dishes)).getChildAt(1);
        dish.findViewById(R.id.tv_up).performClick();
        await(() -> counts.getShopItemCount("os1") == 2);
        assertEquals(2, counts.getShopItemCount("os1"));

        ViewGroup tabs = root.findViewById(com.didi.go_design.R.id.go_tabs_container);
        // Child 1 of the tab strip is the history tab.
        tabs.getChildAt(1).performClick();
        ViewGroup history = root.findViewById(R.id.customer_order_history_container);
        RecyclerView orders = history.findViewById(R.id.customer_order_history_recycler);
        // A divider, then the orders, the latest first.
        await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 3);
        layout(root);
        assertEquals(View.VISIBLE, history.getVisibility());
        // Row 0 is the divider, so row 1 is the latest order, the second one placed, priced 2000
        // and shown as $20.00; row 2 is the earlier one.
        View card = orders.getChildAt(1);
        assertEquals("Pizza Hut", text(card, R.id.customer_order_history_shop_name));
        assertEquals("Delivered", text(card, R.id.customer_order_history_status));
        assertEquals("$20.00", text(card, R.id.customer_order_history_price));
        assertEquals("Completed", text(orders.getChildAt(2), R.id.customer_order_history_status));

        ViewGroup buttons = card.findViewById(R.id.customer_order_history_buttons);
        // The card's first button opens the order page for that card's order, whose orderid must
        // be the id placeOrder returned.
        buttons.getChildAt(0).performClick();
        await(() -> ((MainActivity) main).getPageInstrument().getTopPage() instanceof OrderPage);
        assertTrue(((MainActivity) main).getPageInstrument().getTopPage() instanceof OrderPage);
        assertEquals(delivered, ((MainActivity) main).getPageInstrument().getTopPage().getArgs().getString("orderid"));
    }

    @Test
    public void eachConfirmedReceiptOpensOnlyItsOwnOrderPage() throws Exception {
        server.addHomeShop(9, "os1", "Taco Place", "tacos");
        server.addHomeShop(9, "os2", "Pizza Hut", "pizza");
        String first = server.placeOrder("os1", 500, 1250, "Taco al pastor");
        String second = server.placeOrder("os2", 500, 2000, "Margherita");

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gsodacustomer://orderListPage"))).setup().get();
        View root = main.getPageInstrument().getTopPage().getView();
        ((ViewGroup) root.findViewById(com.didi.go_design.R.id.go_tabs_container)).getChildAt(1).performClick();
        RecyclerView orders = root.findViewById(R.id.customer_order_history_container).findViewById(R.id.customer_order_history_recycler);
        // The later order is opened first, from row 1, then the earlier one from row 2, returning
        // to the list in between.
        for (String order : new String[] {second, first}) {
            // Each round waits for the three entries and lays out again before picking a row, as
            // the list was covered by the order page in the round before.
            await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 3);
            layout(root);
            View card = orders.getChildAt(order.equals(second) ? 1 : 2);
            assertEquals("Delivered", text(card, R.id.customer_order_history_status));
            ((ViewGroup) card.findViewById(R.id.customer_order_history_buttons)).getChildAt(0).performClick();
            // Waits for an order page whose orderid is this round's order, not just any order
            // page.
            await(() -> main.getPageInstrument().getTopPage() instanceof OrderPage
                    && order.equals(main.getPageInstrument().getTopPage().getArgs().getString("orderid")));
            // Another 500 ms of idling, then the orderid is checked again, so an order page for
            // the other order pushed late would fail the test.
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(order, main.getPageInstrument().getTopPage().getArgs().getString("orderid"));
            // Popping must return to the list itself, ready for the next round.
            main.getPageInstrument().pop();
            ShadowLooper.idleMainLooper();
            assertTrue(main.getPageInstrument().getTopPage() instanceof HistoryPage);
        }
    }

    @Test
    public void aCompletedOrdersReviewButtonOpensTheFlutterReviewPageOfTheOrder() throws Exception {
        server.addHomeShop(9, "os1", "Taco Place", "tacos");
        String completed = server.placeOrder("os1", 600, 1250, "Taco al pastor");

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gsodacustomer://orderListPage"))).setup().get();
        View root = main.getPageInstrument().getTopPage().getView();
        // The tabs show once the list has picked its first tab by its data.
        await(() -> root.findViewById(R.id.customer_order_history_tab).getVisibility() == View.VISIBLE);
        ((ViewGroup) root.findViewById(com.didi.go_design.R.id.go_tabs_container)).getChildAt(1).performClick();
        RecyclerView orders = root.findViewById(R.id.customer_order_history_container).findViewById(R.id.customer_order_history_recycler);
        // One order gives two entries: the divider and its card.
        await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 2);
        layout(root);
        ViewGroup buttons = orders.getChildAt(1).findViewById(R.id.customer_order_history_buttons);
        View review = null;
        // Each button sits as the first child of a wrapper; the wrapper whose GOButton reads
        // Review is kept, the last one if several match, and the wrapper is what gets clicked.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = ((ViewGroup) buttons.getChildAt(i)).getChildAt(0);
            review = "Review".contentEquals(((GOButton) button).getText()) ? buttons.getChildAt(i) : review;
        }
        review.performClick();
        await(() -> main.getPageInstrument().getTopPage() instanceof CustomerFlutterPage);
        Page top = main.getPageInstrument().getTopPage();
        // The common Flutter page, on the review route of that order.
        assertEquals(CustomerFlutterPage.class, top.getClass());
        assertEquals("/evaluate_page", top.getArgs().getString("path"));
        assertEquals(completed, top.getArgs().getString("orderId"));
    }

    @Test
    public void theToReviewTabOfTheSettingsListsTheCompletedOrdersNotReviewedYet() throws Exception {
        server.addHomeShop(9, "os1", "Taco Place", "tacos");
        server.addHomeShop(9, "os2", "Pizza Hut", "pizza");
        String toReview = server.placeOrder("os1", 600, 1250, "Taco al pastor");
        // This order is marked reviewed on the server, and together with the next one it must stay
        // out of the list, which is expected to hold only the first order.
        server.reviewOrder(server.placeOrder("os2", 600, 2000, "Margherita"));
        server.placeOrder("os2", 500, 900, "Calzone");

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gsodacustomer://orderListPage"))).setup().get();
        View root = main.getPageInstrument().getTopPage().getView();
        ViewGroup tabs = root.findViewById(com.didi.go_design.R.id.go_tabs_container);
        // The toggle soda_c_order_evaluated of stubs/apollo-toggles.json gives the third tab.
        await(() -> tabs.getChildCount() == 3 && root.findViewById(R.id.customer_order_history_tab).getVisibility() == View.VISIBLE);
        tabs.getChildAt(2).performClick();
        ViewGroup tab = root.findViewById(R.id.customer_order_evaluate_container);
        RecyclerView orders = tab.findViewById(R.id.customer_order_history_recycler);
        List<String> ids = new ArrayList<>();
        // Collects the order ids of the OrderHistoryItem entries, skipping any other entry such as
        // the divider; ids is cleared on each poll so a partly filled list is never kept from an
        // earlier check.
        await(() -> {
            ids.clear();
            for (int i = 0; orders.getAdapter() != null && i < orders.getAdapter().getItemCount(); i++) {
                Object item = ((NovaRecyclerAdapter) orders.getAdapter()).getItem(i);
                if (item instanceof OrderHistoryItem) {
                    ids.add(((OrderHistoryItem) item).getEntity().orderInfo.orderId);
                }
            }
            return !ids.isEmpty();
        });
        assertEquals(View.VISIBLE, tab.getVisibility());
        assertEquals(Collections.singletonList(toReview), ids);
    }

    /** A sign-out after the order list closed leaves the closed list as it was. */
    @Test
    public void aClosedOrderListNoLongerFollowsASignOut() throws Exception {
        server.addHomeShop(9, "os1", "Taco Place", "tacos");
        server.placeOrder("os1", 600, 1250, "Taco al pastor");

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gsodacustomer://orderListPage"))).setup().get();
        ViewGroup again = main.getPageInstrument().getTopPage().getView().findViewById(R.id.customer_order_again_container);
        RecyclerView shops = again.findViewById(R.id.customer_order_history_recycler);
        // The list must have loaded its one shop before the page is popped.
        await(() -> shops.getAdapter() != null && shops.getAdapter().getItemCount() == 1);
        main.getPageInstrument().pop();
        ShadowLooper.idleMainLooper();

        // Sign-out comes after the pop; the popped list's abnormal view must stay GONE, so the
        // closed list did not react.
        OneLoginFacade.getAction().activeLogout(main, "user");
        assertEquals(View.GONE, again.findViewById(R.id.customer_history_abnormal_v2).getVisibility());
    }

    /** A sign-out after the order list closed leaves the closed history as it was. */
    @Test
    public void aClosedOrderHistoryNoLongerFollowsASignOut() throws Exception {
        server.addHomeShop(9, "os1", "Taco Place", "tacos");
        server.placeOrder("os1", 600, 1250, "Taco al pastor");

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gsodacustomer://orderListPage"))).setup().get();
        View root = main.getPageInstrument().getTopPage().getView();
        await(() -> root.findViewById(R.id.customer_order_history_tab).getVisibility() == View.VISIBLE);
        ((ViewGroup) root.findViewById(com.didi.go_design.R.id.go_tabs_container)).getChildAt(1).performClick();
        ViewGroup history = root.findViewById(R.id.customer_order_history_container);
        RecyclerView orders = history.findViewById(R.id.customer_order_history_recycler);
        // The history tab must have loaded its divider and one order before the page is popped.
        await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 2);
        main.getPageInstrument().pop();
        ShadowLooper.idleMainLooper();

        // As with the order-again tab, the closed history's abnormal view must stay GONE after
        // this sign-out.
        OneLoginFacade.getAction().activeLogout(main, "user");
        assertEquals(View.GONE, history.findViewById(R.id.customer_history_abnormal_v2).getVisibility());
    }
}
