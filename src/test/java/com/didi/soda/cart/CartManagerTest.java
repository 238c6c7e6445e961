/*
 * Drives the cart manager against a local API server started for each test. After every answer it
 * checks what the manager keeps: the cart per shop, that cart's revision as the shop's session id,
 * and per-item counts in the item-state repo. Calls are asynchronous, so each step polls with
 * await until a callback fires or a count changes. The tests cover adding items and setting
 * amounts, refused changes, the add-limit check that either blocks or sends, the paged list of all
 * carts with remark updates, cancel and delete, and what subscribers of a held cart hear after a
 * refusal.
 */
package com.didi.soda.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.didi.soda.cart.model.SetItemAmountParams;
import com.didi.soda.cart.model.SetItemParams;
import com.didi.soda.cart.model.UpdateExtParams;
import com.didi.soda.customer.foundation.rpc.entity.ItemNodeEntity;
import com.didi.soda.customer.foundation.rpc.entity.cart.RemarkEntity;
import com.didi.soda.customer.repo.RepoResource;
import com.didi.soda.globalcart.entity.BillListInfoEntity;
import com.didi.soda.globalcart.model.BillListInfoModel;
import com.didi.soda.cart.repo.CartItemStateRepo;
import com.didi.soda.cart.repo.CartRepository;
import com.didi.soda.customer.foundation.rpc.entity.cart.CartInfoEntity;
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback;
import com.didi.soda.customer.foundation.rpc.net.SFRpcException;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.customer.biz.activity.MainActivity;

import localapi.LocalApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cart.CartManager;
import kotlin.Unit;

/** Cart changes go to the local server; the cart it answers is kept and counted per item. */
@RunWith(RobolectricTestRunner.class)
public class CartManagerTest {
    private LocalApiServer api;

    @Before
    public void startServer() throws Exception {
        api = LocalApiServer.start(0);
    }

    @After
    public void stopServer() {
        api.stop();
    }

    /**
     * Checks the condition, then idles the main looper and sleeps 50 ms, up to 60 rounds or about
     * 3 seconds. On timeout it returns without failing, which leaves the following assertion to
     * report it.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * Shorthand for adding to shop1.
     */
    private static SetItemParams add(String itemUniqKey, int amount) {
        return add("shop1", itemUniqKey, amount);
    }

    /**
     * The item id is the key with item- in front, so k1 becomes item-k1; the other arguments stay
     * null, false or empty.
     */
    private static SetItemParams add(String shopId, String itemUniqKey, int amount) {
        return new SetItemParams(shopId, "item-" + itemUniqKey, itemUniqKey, false, amount, null, null, null, null, "", "", null, null);
    }

    @Test
    public void addingAndSettingAmountsKeepsTheServersCartAndItsItemCounts() throws Exception {
        CartManager manager = CustomerManagerLoader.getManager(CartManager.class);
        CartItemStateRepo states = RepoFactory.getRepo(CartItemStateRepo.class);
        AtomicReference<CartInfoEntity> answered = new AtomicReference<>();
        // The first add of 2 has no callback, so it is awaited through the item-state repo.
        manager.setItem(add("k1", 2));
        await(() -> states.getItemState("shop1", "k1") != null);
        // One more of the same key brings the total to 2 + 1 = 3, as asserted below.
        SetItemParams again = add("k1", 1);
        again.setCallback(new CustomerRpcCallback<CartInfoEntity>() {
            @Override
            public void onRpcSuccess(CartInfoEntity data, long serviceTime) {
                answered.set(data);
            }
        });
        manager.setItem(again);
        await(() -> answered.get() != null);

        assertEquals(3, states.getItemState("shop1", "k1").amount);
        assertEquals(1, answered.get().getItems().size());
        // A shop's session id is the revision of the cart the server last answered for that shop.
        assertEquals(answered.get().getRevision(), manager.getSessionId("shop1"));
        assertTrue(manager.hasCart("shop1"));

        String mduId = answered.get().getItems().get(0).getMduId();
        // Setting the single line to 0, using the current cart id and session id, removes the
        // item: its state becomes null and the shop's count 0.
        manager.setItemAmount(new SetItemAmountParams("shop1", "item-k1", "k1", answered.get().getCartId(),
                new SetItemAmountParams.Content(mduId, 0), manager.getSessionId("shop1"), "", null));
        await(() -> states.getItemState("shop1", "k1") == null);
        assertEquals(0, states.getShopItemCount("shop1"));
    }

    @Test
    public void aRefusedChangeLeavesTheCartAndALimitSendsNothing() throws Exception {
        CartManager manager = CustomerManagerLoader.getManager(CartManager.class);
        AtomicReference<SFRpcException> refused = new AtomicReference<>();
        // The line id none matches no line this test created; the server refuses the change with
        // code 10002, and shop2 never gets a cart.
        SetItemAmountParams params = new SetItemAmountParams("shop2", "i", "k", "", new SetItemAmountParams.Content("none", 1), "", "", null);
        params.setCallback(new CustomerRpcCallback<CartInfoEntity>() {
            @Override
            public void onRpcSuccess(CartInfoEntity data, long serviceTime) {
            }

            @Override
            public void onRpcFailure(SFRpcException exception) {
                refused.set(exception);
            }
        });
        manager.setItemAmount(params);
        await(() -> refused.get() != null);
        assertEquals(10002, refused.get().getCode());
        assertFalse(manager.hasCart("shop2"));

        manager.setItem(add("k2", 2));
        await(() -> RepoFactory.getRepo(CartItemStateRepo.class).getItemState("shop1", "k2") != null);
        boolean[] sent = {false};
        // True means the add is blocked and the callback never runs. With no line id the 1 is
        // added to the 2 already held, and 2 + 1 = 3 exceeds the limit of 2.
        assertTrue(CartRepository.checkAddCartLimit(null, "shop1", "k2", null, 1, 2L, () -> {
            sent[0] = true;
            return Unit.INSTANCE;
        }));
        assertFalse(sent[0]);
        String line = manager.getCart("shop1").getItems().stream().filter(held -> "k2".equals(held.getItemUniqKey())).findFirst().get().getMduId();
        // Given the line id, the 1 becomes that line's new amount, so the total is 1, within the
        // limit of 2; the check returns false and runs the send callback.
        assertFalse(CartRepository.checkAddCartLimit(null, "shop1", "k2", line, 1, 2L, () -> {
            sent[0] = true;
            return Unit.INSTANCE;
        }));
        assertTrue(sent[0]);
        // shop2's only request was refused, so no session id was ever stored for it.
        assertNull(manager.getSessionId("shop2"));
    }

    @Test
    public void aLineRaisedPastTheLimitOfItsItemHeldOnTwoLinesSendsNothing() throws Exception {
        CartManager manager = CustomerManagerLoader.getManager(CartManager.class);
        CartItemStateRepo states = RepoFactory.getRepo(CartItemStateRepo.class);
        manager.setItem(add("shop4", "k", 1));
        await(() -> states.getItemState("shop4", "k") != null);
        // The same item with a side chosen goes on a second line.
        manager.setItem(new SetItemParams("shop4", "item-k", "k", true, 1, List.of(new ItemNodeEntity(1, 2, "sides", "rice")),
                null, null, null, manager.getSessionId("shop4"), "", null, null));
        // Two lines of the same key add up to a count of 2 in the item-state repo.
        await(() -> states.getItemState("shop4", "k").amount == 2);
        String line = manager.getCart("shop4").getItems().get(0).getMduId();

        // The first line raised to 2 makes 3 of the item, past its limit of 2.
        boolean[] sent = {false};
        // The check returns true and never runs the callback, so nothing is sent.
        assertTrue(CartRepository.checkAddCartLimit(null, "shop4", "k", line, 2, 2L, () -> {
            sent[0] = true;
            return Unit.INSTANCE;
        }));
        assertFalse(sent[0]);
    }

    @Test
    public void theGlobalCartPagesAllCartsSetsTheirRemarkAndDeletesThem() throws Exception {
        CartManager manager = CustomerManagerLoader.getManager(CartManager.class);
        // Eleven shops, s0 through s10, each get a cart with one item.
        for (int shop = 0; shop < 11; shop++) {
            manager.setItem(add("s" + shop, "k", 1));
        }
        // Only the last of the eleven shops is awaited.
        await(() -> manager.hasCart("s10"));
        AtomicReference<BillListInfoEntity> page = new AtomicReference<>();
        CustomerRpcCallback<BillListInfoEntity> pageAnswer = new CustomerRpcCallback<BillListInfoEntity>() {
            @Override
            public void onRpcSuccess(BillListInfoEntity data, long serviceTime) {
                page.set(data);
            }
        };
        // With eleven carts and ten to a page, page 2 holds the one cart left over and reports no
        // next page.
        manager.fetchBillList(2, "", "", pageAnswer);
        await(() -> page.get() != null);
        assertEquals(1, page.get().getCarts().size());
        assertFalse(page.get().getHasNext());

        RemarkEntity remark = new RemarkEntity();
        remark.setContent("no onions");
        String cartId = page.get().getCarts().get(0).getCartData().getCartId();
        String shopId = page.get().getCarts().get(0).getCartData().getShopId();
        // Converting the answer to the display model keeps error code 0, the shop id and the item
        // count.
        BillListInfoModel shown = BillListInfoModel.Companion.convert(RepoResource.success(page.get()));
        assertEquals(Integer.valueOf(0), shown.getErrorCode());
        assertEquals(shopId, shown.getCarts().get(0).getCartData().shopId());
        assertEquals(1, shown.getCarts().get(0).getCartData().items().get(0).count());
        manager.updateExt(new UpdateExtParams(shopId, cartId, "2", remark, null));
        manager.cancelShopRequest(shopId);
        // the server answers one request after another: the cancelled one first
        await(() -> api.requests().stream().anyMatch(r -> "/cart/updateExt".equals(r.path)));
        manager.updateExt(new UpdateExtParams(shopId, cartId, "2", remark, null));
        // This is the revision the manager holds before the second answer arrives. The awaited
        // value is 2 above it because the server applied both updates, the cancelled one included.
        String revision = manager.getSessionId(shopId);
        await(() -> !revision.equals(manager.getSessionId(shopId)));
        assertEquals(String.valueOf(Long.parseLong(revision) + 2), manager.getSessionId(shopId));

        AtomicReference<Object> deleted = new AtomicReference<>();
        // After the delete succeeds, the manager no longer holds a cart for that shop.
        manager.deleteCart(cartId, new CustomerRpcCallback<Object>() {
            @Override
            public void onRpcSuccess(Object data, long serviceTime) {
                deleted.set(data);
            }
        });
        await(() -> deleted.get() != null);
        assertFalse(manager.hasCart(shopId));
        // Cleared so that the await below waits for the new page rather than the old one.
        page.set(null);
        manager.fetchBillList(1, "", "", pageAnswer);
        await(() -> page.get() != null);
        // Ten carts remain, which all fit on page 1, so there is again no next page.
        assertEquals(10, page.get().getCarts().size());
        assertFalse(page.get().getHasNext());
    }

    @Test
    public void aRefusedChangeOfAHeldCartKeepsThatCartForItsSubscribers() throws Exception {
        // The activity is built only to get a page scope for the subscription.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CartManager manager = CustomerManagerLoader.getManager(CartManager.class);
        List<RepoResource<CartInfoEntity>> heard = new ArrayList<>();
        // Each update for shop3 is appended to heard; the cart read below is the latest one heard.
        manager.subscribeShopCart(main.getPageInstrument().getRootPage().getScopeContext(), "shop3", heard::add);
        manager.setItem(add("shop3", "k1", 1));
        await(() -> manager.hasCart("shop3"));
        CartInfoEntity held = heard.get(heard.size() - 1).data;
        AtomicReference<SFRpcException> refused = new AtomicReference<>();
        SetItemAmountParams params = new SetItemAmountParams("shop3", "item-k1", "k1", held.getCartId(),
                new SetItemAmountParams.Content("gone", 2), manager.getSessionId("shop3"), "", null);
        params.setCallback(new CustomerRpcCallback<CartInfoEntity>() {
            @Override
            public void onRpcSuccess(CartInfoEntity data, long serviceTime) {
            }

            @Override
            public void onRpcFailure(SFRpcException exception) {
                refused.set(exception);
            }
        });
        manager.setItemAmount(params);
        await(() -> refused.get() != null);

        // the shop's cart bar keeps its item after the server refuses a change, instead of emptying
        assertEquals(10002, refused.get().getCode());
        assertTrue(manager.hasCart("shop3"));
        // The last resource heard still holds the very same cart object as before the refusal.
        assertSame(held, heard.get(heard.size() - 1).data);
    }
}
