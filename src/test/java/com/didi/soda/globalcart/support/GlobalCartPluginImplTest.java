package com.didi.soda.globalcart.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.didi.flutter.nacho.Nacho;
import com.didi.rlab.uni_customer_business.UBUniAPI;
import com.didi.rlab.uni_customer_business.business.cartList.CustomerCartListServicesNa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;

@RunWith(RobolectricTestRunner.class)
public class GlobalCartPluginImplTest {

    @Test
    public void flutterSkuUpdateReachesTheCartPageListenerAsAnAction() {
        // The app's Flutter engine, with the plugins the app registers on it.
        Nacho.getInstance().start(RuntimeEnvironment.getApplication());
        DartExecutor messenger = Nacho.getInstance().getEngine(Nacho.DEFAULT_ENGINE_ID).getDartExecutor();
        GlobalCartPluginImpl plugin = (GlobalCartPluginImpl) UBUniAPI.get(CustomerCartListServicesNa.class);
        // The cart page (GlobalCartFlutterPage) that listens here is not in the build yet: its
        // logic component needs the bill service's cart.
        List<String> actions = new ArrayList<>();
        List<Map<String, Object>> params = new ArrayList<>();
        plugin.registerCallback((action, map, resultListener) -> {
            actions.add(action);
            params.add(map);
        });

        Map<String, Object> message = new HashMap<>();
        message.put("cartItemJson", "{\"sku_id\":\"s1\"}");
        message.put("extParams", "{\"shop_id\":\"9\"}");
        message.put("action", 2);
        List<Object> replies = new ArrayList<>();
        new BasicMessageChannel<>(messenger, "com.didi.flutter.uni_api.CustomerCartListServicesNa.updateSku",
                new StandardMessageCodec()).send(message, replies::add);

        assertEquals(1, replies.size());
        assertTrue(((Map<?, ?>) replies.get(0)).containsKey("result"));
        assertEquals(List.of(GlobalCartPluginImpl.UPDATE_SKU), actions);
        assertEquals("{\"sku_id\":\"s1\"}", params.get(0).get("cart_item_json"));
        assertEquals(2L, params.get(0).get("cart_action"));
        assertEquals("{\"shop_id\":\"9\"}", params.get(0).get("cart_ext_params"));
    }
}
