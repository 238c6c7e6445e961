/*
 * Drives the Uni API message channels of a fresh Flutter engine, the way the Dart side would. The
 * engine is built in the Before step with the app's plugin registrant. Each test either sends on a
 * BasicMessageChannel with the standard codec or listens on one. It then checks the reply map,
 * which holds "result" on success and "error" on failure, or checks what the native side sent.
 * UBUniAPI and UBUniCallbackDispatcher keep static initialized flags, so both are reset before
 * each registration.
 */
package com.didi.rlab.uni_customer_business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.didi.rlab.uni_customer_business.business.cartList.CustomerCartListServicesFlutter;
import com.didi.rlab.uni_customer_business.business.cartList.CustomerCartListServicesNa;
import com.didi.soda.globalcart.support.GlobalCartPluginImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugins.GeneratedPluginRegistrant;

/** The customer-business (and customer-foundation) Uni API as an engine of the app's Flutter pages (with the app's registrant) has it. */
@RunWith(RobolectricTestRunner.class)
public class UBUniAPITest {

    /**
     * The engine's Dart executor, used as the binary messenger for every channel in these tests.
     */
    private DartExecutor messenger;

    @Before
    public void appEngine() {
        // as the process's first Flutter engine, to which the registrant binds the once-only dispose channel
        UBUniAPI.initialized = false;
        UBUniCallbackDispatcher.initialized = false;
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        GeneratedPluginRegistrant.registerWith(engine);
        messenger = engine.getDartExecutor();
    }

    /**
     * Sends one message and returns the reply; the reply must already have arrived when send
     * returns, since exactly one is asserted straight away.
     */
    private Object sendFromFlutter(String channel, Object message) {
        List<Object> replies = new ArrayList<>();
        new BasicMessageChannel<>(messenger, channel, new StandardMessageCodec()).send(message, replies::add);
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    @Test
    public void theAppsCartPluginIsTheModuleAndABadCallGoesBackAsAnErrorMap() {
        // The service found for CustomerCartListServicesNa is the app's cart plugin
        // implementation.
        assertTrue(UBUniAPI.get(CustomerCartListServicesNa.class) instanceof GlobalCartPluginImpl);

        // A string where a map is expected fails the argument cast, and the failure comes back as
        // an error map instead of being thrown.
        Map<?, ?> reply = (Map<?, ?>) sendFromFlutter(
                "com.didi.flutter.uni_api.CustomerCartListServicesNa.updateSku", "not a map");

        Map<?, ?> error = (Map<?, ?>) reply.get("error");
        assertEquals("ClassCastException", error.get("code"));
    }

    @Test
    public void cartItemUpdateReachesTheFlutterSide() {
        List<Object> received = new ArrayList<>();
        // A handler registered on this channel records each message the native side sends on it.
        new BasicMessageChannel<>(messenger,
                "com.didi.flutter.uni_api.CustomerCartListServicesFlutter.updateCartItem",
                new StandardMessageCodec()).setMessageHandler((message, reply) -> received.add(message));

        // The JSON string goes out unchanged, wrapped in a map under cartInfoJson.
        UBUniAPI.get(CustomerCartListServicesFlutter.class).updateCartItem("{\"item_id\":\"42\",\"amount\":2}");

        assertEquals(Collections.singletonList(
                Collections.singletonMap("cartInfoJson", "{\"item_id\":\"42\",\"amount\":2}")), received);
    }

    @Test
    public void flutterDisposingACallbackTellsItsDelegateAndForgetsIt() {
        List<UBUniCallback> disposed = new ArrayList<>();
        // The delegate records each callback it is told to dispose.
        UBUniCallback callback = new UBUniCallback("cb_7", disposed::add);
        UBUniCallbackDispatcher.registerCallback("cb_7", callback);

        // The dispose message names the callback only by its id.
        new BasicMessageChannel<>(messenger,
                "com.didi.flutter.uni_api.UniCallbackManager.callback_channel.dispose.ub",
                new StandardMessageCodec()).send(Collections.singletonMap("callback", "cb_7"));

        // The delegate is told once, with the same callback object, and the dispatcher's cache no
        // longer holds the id.
        assertEquals(Collections.singletonList(callback), disposed);
        assertFalse(UBUniCallbackDispatcher.uniCallbackCache.containsKey("cb_7"));
    }

    @Test
    public void flutterGetsACurrencyAmountAndItsSymbolApartAndNothingForAnUnknownCurrency() {
        Map<String, Object> brl = new HashMap<>();
        brl.put("number", 1234.5);
        brl.put("currencyAcronym", "BRL");
        Map<?, ?> reply = (Map<?, ?>) sendFromFlutter(
                "com.didi.flutter.uni_api.ElvishService.currencyFormatComponentsWithNumber", brl);
        Map<?, ?> parts = (Map<?, ?>) reply.get("result");
        // 1234.5 comes back with a grouping comma and two decimals, and the symbol comes back
        // separately as unit.
        assertEquals("1,234.50", parts.get("number"));
        assertEquals("R$", parts.get("unit"));

        brl.put("currencyAcronym", "XYZ1");
        // An acronym that is not a known currency gives a null result rather than an error.
        assertNull(((Map<?, ?>) sendFromFlutter(
                "com.didi.flutter.uni_api.ElvishService.currencyFormatComponentsWithNumber", brl)).get("result"));
    }

    @Test
    public void flutterGetsTheNtpTime() {
        long before = System.currentTimeMillis();
        Map<?, ?> reply = (Map<?, ?>) sendFromFlutter(
                "com.didi.flutter.uni_api.CustomerCommonPlugin.getNtpCurrentTimeMillis",
                Collections.singletonMap("cashierParam", "{}"));
        // The returned millis must fall between clock readings taken before and after the call.
        long now = (Long) reply.get("result");
        assertTrue(now >= before && now <= System.currentTimeMillis());
    }

    @Test
    public void aRequestFlutterReportsGoesToTheBeaconLogByItsPath() {
        Map<?, ?> reply = (Map<?, ?>) sendFromFlutter("com.didi.flutter.uni_api.CustomerBeaconService.logRequest",
                Collections.singletonMap("path", "/shop/index"));

        // The reply holds a result key, and a line logged under the BeaconLogService tag contains
        // the reported path.
        assertTrue(reply.containsKey("result"));
        assertTrue(ShadowLog.getLogsForTag("BeaconLogService").stream()
                .anyMatch(log -> log.msg.contains("path=/shop/index")));
    }
}
