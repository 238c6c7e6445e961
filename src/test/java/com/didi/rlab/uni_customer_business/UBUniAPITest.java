package com.didi.rlab.uni_customer_business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.didi.rlab.uni_customer_business.business.beacon.CustomerBeaconService;
import com.didi.rlab.uni_customer_business.business.beacon.CustomerBeaconServiceRegister;
import com.didi.rlab.uni_customer_business.business.cartList.CustomerCartListServicesFlutter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;

@RunWith(RobolectricTestRunner.class)
public class UBUniAPITest {

    private final DartExecutor messenger = new DartExecutor();

    @Before
    public void freshBridge() {
        UBUniAPI.initialized = false;
        UBUniCallbackDispatcher.initialized = false;
        UBUniCallbackDispatcher.uniCallbackCache.clear();
    }

    private Object sendFromFlutter(String channel, Object message) {
        List<Object> replies = new ArrayList<>();
        new BasicMessageChannel<>(messenger, channel, new StandardMessageCodec()).send(message, replies::add);
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    @Test
    public void flutterLogRequestReachesTheBeaconServiceAndIsAnswered() {
        List<String> paths = new ArrayList<>();
        CustomerBeaconService service = paths::add;
        CustomerBeaconServiceRegister.setup(messenger, service);

        Object reply = sendFromFlutter("com.didi.flutter.uni_api.CustomerBeaconService.logRequest",
                Collections.singletonMap("path", "/shop/detail"));

        assertEquals(Collections.singletonList("/shop/detail"), paths);
        assertTrue(((Map<?, ?>) reply).containsKey("result"));
        assertSame(service, UBUniAPI.get(CustomerBeaconService.class));
    }

    @Test
    public void aServiceFailureGoesBackToFlutterAsAnErrorMap() {
        CustomerBeaconServiceRegister.setup(messenger, path -> {
            throw new IllegalStateException("no beacon");
        });

        Map<?, ?> reply = (Map<?, ?>) sendFromFlutter(
                "com.didi.flutter.uni_api.CustomerBeaconService.logRequest", new HashMap<>());

        Map<?, ?> error = (Map<?, ?>) reply.get("error");
        assertEquals("IllegalStateException", error.get("code"));
        assertEquals("java.lang.IllegalStateException: no beacon", error.get("message"));
        assertNull(error.get("details"));
    }

    @Test
    public void cartItemUpdateReachesTheFlutterSide() {
        new CustomerCartListServicesFlutter().setup(messenger);
        List<Object> received = new ArrayList<>();
        new BasicMessageChannel<>(messenger,
                "com.didi.flutter.uni_api.CustomerCartListServicesFlutter.updateCartItem",
                new StandardMessageCodec()).setMessageHandler((message, reply) -> received.add(message));

        UBUniAPI.get(CustomerCartListServicesFlutter.class).updateCartItem("{\"item_id\":\"42\",\"amount\":2}");

        assertEquals(Collections.singletonList(
                Collections.singletonMap("cartInfoJson", "{\"item_id\":\"42\",\"amount\":2}")), received);
    }

    @Test
    public void flutterDisposingACallbackTellsItsDelegateAndForgetsIt() {
        UBUniAPI.init(messenger);
        List<UBUniCallback> disposed = new ArrayList<>();
        UBUniCallback callback = new UBUniCallback("cb_7", disposed::add);
        UBUniCallbackDispatcher.registerCallback("cb_7", callback);

        new BasicMessageChannel<>(messenger,
                "com.didi.flutter.uni_api.UniCallbackManager.callback_channel.dispose.ub",
                new StandardMessageCodec()).send(Collections.singletonMap("callback", "cb_7"));

        assertEquals(Collections.singletonList(callback), disposed);
        assertFalse(UBUniCallbackDispatcher.uniCallbackCache.containsKey("cb_7"));
    }
}
