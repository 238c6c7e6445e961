package com.didi.soda.globalcart.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.didi.rlab.uni_customer_business.UBUniAPI;
import com.didi.rlab.uni_customer_business.business.cartList.CustomerCartListServicesNa;
import com.didi.rlab.uni_customer_business.business.cartList.CustomerCartListServicesNaRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        DartExecutor messenger = new DartExecutor();
        GlobalCartPluginImpl plugin = new GlobalCartPluginImpl();
        CustomerCartListServicesNaRegister.setup(messenger, plugin);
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

        assertSame(plugin, UBUniAPI.get(CustomerCartListServicesNa.class));
        assertEquals(1, replies.size());
        assertTrue(((Map<?, ?>) replies.get(0)).containsKey("result"));
        assertEquals(List.of(GlobalCartPluginImpl.UPDATE_SKU), actions);
        assertEquals("{\"sku_id\":\"s1\"}", params.get(0).get("cart_item_json"));
        assertEquals(2L, params.get(0).get("cart_action"));
        assertEquals("{\"shop_id\":\"9\"}", params.get(0).get("cart_ext_params"));
    }
}
