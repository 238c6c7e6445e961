/*
 * Tests for the order history data source and the order-status repo, run against a local API
 * server that starts before each test with two home shops and stops after it. The `source` helper
 * wires the data source's list and resource callbacks into two atomic references, so a test
 * triggers a load and then polls them. Each later load first clears `page`, so that `await` waits
 * for the new answer and not for the previous one. Orders come back newest first. The repos are
 * reached through `RepoFactory` and keep their values between calls.
 */
package com.didi.soda.order.history.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.didi.app.nova.skeleton.repo.Resource;
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.soda.customer.foundation.rpc.entity.order.OrderHistoryEntity;
import com.didi.soda.customer.foundation.rpc.entity.order.OrderHistoryItemEntity;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.order.history.binder.OrderHistoryItem;
import com.didi.soda.order.history2.container.OrderListContainerComponent;
import com.didi.soda.order.manager.OrderStatusChangeRepo;
import com.didi.soda.order.manager.OrderStatusHandleRepo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import localapi.LocalApiServer;

/** The order history's pages and the order actions, against the local soda server's orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryDataSourceTest {

    /**
     * Started fresh in `start` and stopped in `stop`, so orders placed by one test never show up
     * in another.
     */
    private LocalApiServer server;
    /**
     * The latest list handed to `onListUpdated`; `row` reads items from it by position.
     */
    private final AtomicReference<List<? extends RecyclerModel>> rows = new AtomicReference<>();
    /**
     * The latest resource handed to `onResourceUpdated`; null means no answer has arrived since
     * the last reset.
     */
    private final AtomicReference<Resource<OrderHistoryEntity>> page = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        server = LocalApiServer.start(0);
        server.addHomeShop(9, "s1", "Taco Place", "tacos");
        server.addHomeShop(9, "s2", "Pizza Hut", "pizza");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls up to 250 times with a 20 ms sleep, about 5 seconds in all, and idles the main looper
     * each round so that callbacks posted to the main thread run. On timeout it returns quietly,
     * so a load that never finished shows up as a failed assertion or a null dereference
     * afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Both callbacks return `Unit.INSTANCE` because they are Kotlin function types. A `true` flag
     * makes the to-review list, as the second test shows, and every source built here writes into
     * the same two references.
     */
    private OrderHistoryDataSource source(boolean unevaluated) {
        OrderHistoryDataSource source = new OrderHistoryDataSource(unevaluated);
        source.setOnListUpdated(list -> {
            rows.set(list);
            return Unit.INSTANCE;
        });
        source.setOnResourceUpdated(resource -> {
            page.set(resource);
            return Unit.INSTANCE;
        });
        return source;
    }

    /**
     * Throws `ClassCastException` if the model at that index is not an `OrderHistoryItem`.
     */
    private OrderHistoryItemEntity row(int index) {
        return ((OrderHistoryItem) rows.get().get(index)).getItemEntity();
    }

    @Test
    public void theHistoryComesLatestFirstTenAPageWithTheButtonsOfEachStatus() throws Exception {
        // Ten orders here plus two below make 12, two more than the 10-row first page, so a second
        // page must exist.
        for (int i = 0; i < 10; i++) {
            server.placeOrder("s1", 600, 1250, "Taco al pastor");
        }
        String delivered = server.placeOrder("s2", 500, 2000, "Margherita", "Cola");
        String cancelled = server.placeOrder("s2", 700, 900, "Cola");
        OrderHistoryDataSource source = source(false);
        assertTrue(source.needRefresh());

        source.refresh(null);
        await(() -> page.get() != null);
        assertEquals(10, rows.get().size());
        assertTrue(source.hasMore());
        assertFalse(source.needRefresh());
        // The cancelled order was placed last, so it is first in the list.
        assertEquals(cancelled, row(0).orderInfo.orderId);
        assertEquals("Cancelled", row(0).orderInfo.statusDesc);
        assertEquals(2, row(0).buttons.get(0).type);
        assertEquals(delivered, row(1).orderInfo.orderId);
        // A price of 2000 is shown as "$20.00", so prices are kept in hundredths; the two item
        // names give "2 items".
        assertEquals("$20.00", row(1).orderInfo.realPayPriceDisplay);
        assertEquals("2 items", row(1).itemInfo.amountDisplay);
        assertEquals(6, row(1).buttons.get(0).type);
        assertEquals("Taco Place", row(2).shopInfo.shopName);
        assertEquals(3, row(2).buttons.get(1).type);

        // Cleared so that `await` waits for the `loadMore` answer rather than returning at once on
        // the first page's resource.
        page.set(null);
        source.loadMore(null);
        await(() -> page.get() != null);
        // The list holds both pages: 10 rows from page 0 and 2 from page 1, after which
        // `getPageIndex` is 1 and `hasMore` is false.
        assertEquals(12, rows.get().size());
        assertEquals(1, source.getPageIndex());
        assertFalse(source.hasMore());
        // The first order placed gets id "o1"; as the oldest, it ends the list.
        assertEquals("o1", row(11).orderInfo.orderId);
    }

    @Test
    public void theToReviewListHoldsTheCompletedOrdersNotReviewedWithTheirPoints() throws Exception {
        // Of the three orders, the reviewed one and the one placed with 400 are left out of the
        // to-review list, leaving only `open`.
        String reviewed = server.placeOrder("s1", 600, 1250, "Taco al pastor");
        server.placeOrder("s1", 400, 1250, "Taco al pastor");
        String open = server.placeOrder("s2", 600, 900, "Cola");
        server.reviewOrder(reviewed);

        source(true).refresh(null);
        await(() -> page.get() != null);
        assertEquals(1, rows.get().size());
        assertEquals(open, row(0).orderInfo.orderId);
        assertEquals("Review to earn 10 points", row(0).contributionPointsText);

        page.set(null);
        source(false).refresh(null);
        await(() -> page.get() != null);
        // In the full list, row 2 is the reviewed order. Its second button is type 4, where an
        // unreviewed order of the same kind had type 3 in the first test.
        assertEquals(4, row(2).buttons.get(1).type);
    }

    @Test
    public void aFirstPageTheListContainerFetchedIsShownWithoutAskingAgain() throws Exception {
        // An empty history entity stands in as the page the container already fetched.
        OrderListContainerComponent.Data data = new OrderListContainerComponent.Data();
        data.setHistoryData(new OrderHistoryEntity());
        OrderHistoryDataSource source = source(false);
        source.setContainerData(data);
        server.placeOrder("s1", 600, 1250, "Taco al pastor");

        source.refresh(null);
        // No `await`: the container's page is delivered within `refresh` itself. It gives zero
        // rows even though the server holds an order.
        assertEquals(Resource.Status.SUCCESS, page.get().status);
        assertTrue(rows.get().isEmpty());
        // The container's page is taken out of `data` when used, so it serves only once.
        assertNull(data.getHistoryData());

        page.set(null);
        // With the container's page used up, this refresh asks the server and gets its one order.
        source.refresh(null);
        await(() -> page.get() != null);
        assertEquals(1, rows.get().size());
    }

    @Test
    public void confirmingTheReceiptCompletesADeliveredOrderOnly() throws Exception {
        String delivered = server.placeOrder("s2", 500, 2000, "Margherita");
        // The repos live as long as the app: start from no answer.
        OrderStatusHandleRepo repo = RepoFactory.getRepo(OrderStatusHandleRepo.class);
        repo.setValue(null);

        // Confirming moves the delivered order from 500 to 600 and publishes its id on
        // `OrderStatusChangeRepo`.
        repo.confirmReceive(delivered);
        await(() -> repo.getValue() != null);
        assertEquals(Resource.Status.SUCCESS, repo.getValue().status);
        assertEquals(600, repo.getValue().data.status);
        assertEquals(delivered, RepoFactory.getRepo(OrderStatusChangeRepo.class).getValue());

        repo.setValue(null);
        // The order is no longer delivered, so the same confirmation now fails with the server's
        // message.
        repo.confirmReceive(delivered);
        await(() -> repo.getValue() != null);
        assertEquals(Resource.Status.ERROR, repo.getValue().status);
        assertEquals("The order is not delivered yet", repo.getValue().message);
    }
}
