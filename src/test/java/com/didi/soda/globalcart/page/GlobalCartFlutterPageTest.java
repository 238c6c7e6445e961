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

    @Test
    public void theCartPageListsTheServersCartsAndDeletesOneAsFlutterAsks() throws Exception {
        CartManager carts = CustomerManagerLoader.getManager(CartManager.class);
        carts.setItem(new SetItemParams("shopA", "item-1", "k1", false, 2, null, null, null, null, "", "", null, null));
        await(() -> carts.hasCart("shopA"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(new RouterBuilder(main.getPageInstrument().getRootPage().getScopeContext()).path("globalCartFlutterPage").open());
        // the page's own engine, on which the app's plugins are registered, plays Dart
        DartExecutor flutter = ((GlobalCartFlutterPage) main.getPageInstrument().getTopPage()).getFlutterEngine().getDartExecutor();
        List<String> lists = new ArrayList<>();
        new BasicMessageChannel<>(flutter, "com.didi.flutter.uni_api.CustomerCartListServicesFlutter.synchronizationCartList",
                new StandardMessageCodec()).setMessageHandler((message, reply) -> {
                    lists.add((String) ((Map<?, ?>) message).get("cartListJson"));
                    reply.reply(null);
                });
        await(() -> !lists.isEmpty());
        JsonObject cart = JsonParser.parseString(lists.get(lists.size() - 1)).getAsJsonObject().getAsJsonArray("carts").get(0).getAsJsonObject();
        assertEquals("shopA", cart.getAsJsonObject("cartData").get("shopId").getAsString());
        assertEquals(2, cart.getAsJsonObject("cartData").getAsJsonArray("items").get(0).getAsJsonObject().get("count").getAsInt());

        new BasicMessageChannel<>(flutter, "com.didi.flutter.uni_api.CustomerCartListServicesNa.deleteCartItem",
                new StandardMessageCodec()).send(Map.of("cartItemJson", cart.toString()), reply -> { });
        await(() -> !carts.hasCart("shopA"));
        assertFalse(carts.hasCart("shopA"));
    }
}
