/*
 * Checks the ongoing-order carousel through the HomeFeedScreen rule. Two city-9 shops exist before
 * each test and orders are placed on the rule's server. The feed's first row is read for the
 * carousel's cards and tapped to open an order page.
 */
package com.didi.soda.home.topgun.binder.orderlist;

import static com.didi.soda.home.HomeFeedScreen.await;
import static com.didi.soda.home.HomeFeedScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.soda.customer.R;
import com.didi.soda.home.HomeFeedScreen;
import com.didi.soda.order.flutterpage.OrderPage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home's carousel of the user's ongoing orders, at the top of the feed. */
@RunWith(RobolectricTestRunner.class)
public class HomeOrderCardListBinderV2Test {

    @Rule
    public final HomeFeedScreen home = new HomeFeedScreen();

    @Before
    public void start() {
        home.server.addHomeShop(9, "s1", "Taco Place", "tacos");
        home.server.addHomeShop(9, "s2", "Pizza Place", "pizza");
    }

    @Test
    public void theOngoingOrdersShowAsCardsWhoseTapOpensTheOrder() throws InterruptedException {
        home.server.placeOrder("s2", 600, 900, "Margherita");
        // Only this order's id is kept, to compare with the "orderid" of the page its card opens.
        String onItsWay = home.server.placeOrder("s1", 400, 1250, "Tacos");
        home.server.placeOrder("s2", 300, 900, "Pepperoni");
        RecyclerView feed = home.feedOfCity9(4);

        // The completed order has no card; the others show the latest first.
        RecyclerView cards = feed.getChildAt(0).findViewById(R.id.customer_order_card_list_banner);
        // The adapter's count includes cards not laid out: three orders placed, two cards.
        assertEquals(2, cards.getAdapter().getItemCount());
        View preparing = cards.getChildAt(0);
        assertEquals("Pizza Place", text(preparing, R.id.customer_tv_order_list_shop_name));
        assertEquals("Preparing", text(preparing, R.id.customer_tv_order_list_status_desc));
        // Index 1 is the Taco Place card, the order whose id was kept.
        View card = cards.getChildAt(1);
        assertEquals("Taco Place", text(card, R.id.customer_tv_order_list_shop_name));
        assertEquals("On its way", text(card, R.id.customer_tv_order_list_status_desc));
        assertEquals("Estimated arrival", text(card, R.id.customer_tv_order_list_eta_desc));
        // Its three steps: prepared, on its way, not delivered yet.
        assertEquals(3, ((ViewGroup) card.findViewById(R.id.customer_ll_order_list_progress_container)).getChildCount());

        card.findViewById(R.id.customer_cl_order_list_card_container).performClick();
        // Waits for the order page, then asserts, so the test fails if it never came up.
        await(() -> home.main.getPageInstrument().getTopPage() instanceof OrderPage);
        assertTrue(home.main.getPageInstrument().getTopPage() instanceof OrderPage);
        assertEquals(onItsWay, home.main.getPageInstrument().getTopPage().getArgs().getString("orderid"));
    }

    @Test
    public void withNoOrderUnderWayTheFeedBeginsWithTheCategories() throws InterruptedException {
        // The only order placed here gets no card, so the feed has no carousel row.
        home.server.placeOrder("s1", 700, 1250, "Tacos");
        RecyclerView feed = home.feedOfCity9(4);

        assertTrue(home.rowsWith(R.id.customer_order_card_list_banner).isEmpty());
        // The first row is then the one holding the scrolling topic list.
        assertTrue(feed.getChildAt(0).findViewById(R.id.customer_rv_scroll_topic) != null);
    }
}
