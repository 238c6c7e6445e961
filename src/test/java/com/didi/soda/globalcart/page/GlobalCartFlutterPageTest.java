package com.didi.soda.globalcart.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.didi.soda.cart.model.SetItemParams;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.router.RouterBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import java.util.Map;
import java.util.function.BooleanSupplier;

import cart.CartManager;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;

/** The global cart page answers its Flutter side with the carts the local server keeps. */
@RunWith(RobolectricTestRunner.class)
public class GlobalCartFlutterPageTest {
    private LocalApiServer api;

    @Before
    public void startServer() throws Exception {
        api = LocalApiServer.start(0);
    }

    @After
    public void stopServer() {
        api.stop();
    }

    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** Keeps a cart of the shop with two of each item, opens the page and plays its Dart, which gets the cart list. */
    private static DartExecutor openWithACartOf(String shopId, List<String> lists, String... items) throws Exception {
        CartManager carts = CustomerManagerLoader.getManager(CartManager.class);
        for (int i = 0; i < items.length; i++) {
            carts.setItem(new SetItemParams(shopId, items[i], items[i], false, 2, null, null, null, null, "", "", null, null));
            String revision = String.valueOf(i + 1);
            await(() -> revision.equals(carts.getSessionId(shopId)));
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(new RouterBuilder(main.getPageInstrument().getRootPage().getScopeContext()).path("globalCartFlutterPage").open());
        // the page's own engine, on which the app's plugins are registered, plays Dart
        DartExecutor flutter = ((GlobalCartFlutterPage) main.getPageInstrument().getTopPage()).getFlutterEngine().getDartExecutor();
        new BasicMessageChannel<>(flutter, "com.didi.flutter.uni_api.CustomerCartListServicesFlutter.synchronizationCartList",
                new StandardMessageCodec()).setMessageHandler((message, reply) -> {
                    lists.add((String) ((Map<?, ?>) message).get("cartListJson"));
                    reply.reply(null);
                });
        await(() -> !lists.isEmpty());
        return flutter;
    }

    /** Dart sets the amount of the cart's first dish, as its stepper does; answers the bill events Dart's bill pages get. */
    private static List<JsonObject> setTheFirstDishTo(int count, DartExecutor flutter, List<String> lists) throws Exception {
        List<JsonObject> billEvents = new ArrayList<>();
        new BasicMessageChannel<>(flutter, "com.didi.flutter.uni_api.BillEventService.triggerBillEvent", new StandardMessageCodec())
                .setMessageHandler((message, reply) ->
                        billEvents.add(JsonParser.parseString((String) ((Map<?, ?>) message).get("jsonString")).getAsJsonObject()));
        JsonObject cart = JsonParser.parseString(lists.get(lists.size() - 1)).getAsJsonObject().getAsJsonArray("carts").get(0).getAsJsonObject();
        JsonObject item = cart.getAsJsonObject("cartData").getAsJsonArray("items").get(0).getAsJsonObject();
        item.addProperty("count", count);
        JsonObject ext = new JsonObject();
        ext.addProperty("cartsItemJson", cart.toString());

        new BasicMessageChannel<>(flutter, "com.didi.flutter.uni_api.CustomerCartListServicesNa.updateSku", new StandardMessageCodec())
                .send(Map.of("cartItemJson", item.toString(), "extParams", ext.toString(), "action", 1), reply -> { });
        await(() -> billEvents.stream().anyMatch(event -> event.get("type").getAsInt() == 8));
        return billEvents;
    }

    @Test
    public void theCartPageListsTheServersCartsAndDeletesOneAsFlutterAsks() throws Exception {
        CartManager carts = CustomerManagerLoader.getManager(CartManager.class);
        List<String> lists = new ArrayList<>();
        DartExecutor flutter = openWithACartOf("shopA", lists, "item-1");
        JsonObject cart = JsonParser.parseString(lists.get(lists.size() - 1)).getAsJsonObject().getAsJsonArray("carts").get(0).getAsJsonObject();
        assertEquals("shopA", cart.getAsJsonObject("cartData").get("shopId").getAsString());
        assertEquals(2, cart.getAsJsonObject("cartData").getAsJsonArray("items").get(0).getAsJsonObject().get("count").getAsInt());

        new BasicMessageChannel<>(flutter, "com.didi.flutter.uni_api.CustomerCartListServicesNa.deleteCartItem",
                new StandardMessageCodec()).send(Map.of("cartItemJson", cart.toString()), reply -> { });
        await(() -> !carts.hasCart("shopA"));
        assertFalse(carts.hasCart("shopA"));
    }

    /** A cart that the page changes is told to Dart's bill pages (BillEventDispatcher) as a bill event of type 8. */
    @Test
    public void aDishAmountSetOnTheCartPageIsSentToTheBillPages() throws Exception {
        List<String> lists = new ArrayList<>();
        List<JsonObject> billEvents = setTheFirstDishTo(3, openWithACartOf("shopB", lists, "item-1"), lists);
        assertEquals(8, billEvents.get(0).get("type").getAsInt());
        assertTrue(api.requests().stream().anyMatch(r -> "/cart/setItemAmount".equals(r.path) && r.body.contains("amount=3")));
    }

    /** More of a dish than the shop has left: the server's toast goes to the bill pages as a bill event of type 2. */
    @Test
    public void aDishAmountOverItsStockIsToldAsTheCartsToast() throws Exception {
        api.setItemStock("shopC", "item-1", 3);
        List<String> lists = new ArrayList<>();
        List<JsonObject> billEvents = setTheFirstDishTo(5, openWithACartOf("shopC", lists, "item-1"), lists);
        assertEquals(2, billEvents.get(0).get("type").getAsInt());
        assertEquals("Only 3 of item-1 left",
                JsonParser.parseString(billEvents.get(0).get("data").getAsString()).getAsJsonObject().get("content").getAsString());
    }

    /** A dish sold out since it went into the cart: the server's alert goes to the bill pages as a bill event of type 3. */
    @Test
    public void aSoldOutDishIsToldAsTheCartsAlert() throws Exception {
        List<String> lists = new ArrayList<>();
        DartExecutor flutter = openWithACartOf("shopD", lists, "item-1", "item-2");
        api.setItemStock("shopD", "item-1", 0);
        List<JsonObject> billEvents = setTheFirstDishTo(3, flutter, lists);
        await(() -> billEvents.stream().anyMatch(event -> event.get("type").getAsInt() == 3));
        JsonObject alert = billEvents.stream().filter(event -> event.get("type").getAsInt() == 3).findFirst().get();
        assertEquals("item-1 is sold out and was taken out of your cart",
                JsonParser.parseString(alert.get("data").getAsString()).getAsJsonObject().get("content").getAsString());
    }
}
