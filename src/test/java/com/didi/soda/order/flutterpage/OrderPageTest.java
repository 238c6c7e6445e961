/*
 * Opens the order page the way the order list does, then drives its main map over the uni-map
 * channel and checks both directions: the markers the calls ask for, a tap reported back toward
 * Flutter, and an orientation sensor listener held only while the user's location marker is shown.
 * openOrderPage pushes the page and sends onCreate; fromFlutter encodes each call and idles the
 * main looper, so the call's effects can be read as soon as it returns.
 */
package com.didi.soda.order.flutterpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.internal.page.PageFactory;
import com.didi.common.map.Map;
import com.didi.common.map.model.Marker;
import com.didi.soda.customer.app.AppDependencies;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.widget.map.SodaMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

/** The order's page (Flutter "/order_page") with its main map, which the Flutter side creates. */
@RunWith(RobolectricTestRunner.class)
public class OrderPageTest {

    /**
     * Encodes methodName plus an args map of the main map's actionModel and optional params as an
     * invoke call on the uni-map channel.
     */
    private static void fromFlutter(OrderPage page, String method, String params) {
        java.util.Map<String, Object> args = new HashMap<>();
        args.put("actionModel", "{\"pageId\":\"3\",\"mapViewId\":\"main\",\"viewType\":\"GLCOrderMainMap\"}");
        if (params != null) {
            args.put("params", params);
        }
        java.util.Map<String, Object> call = new HashMap<>();
        call.put("methodName", method);
        call.put("params", args);
        ByteBuffer message = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("invoke", call));
        page.getFlutterEngine().getDartExecutor().send("com.didi.rlab/uni_map_plugin", message, null);
        // Idled here, so callers need their own idle only when looper time must pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static OrderPage openOrderPage(MainActivity main) {
        // As the order list's card opens it (OrderHistoryPresenterV2.goOrderPage).
        ScopeContext scope = main.getPageInstrument().getRootPage().getScopeContext();
        Bundle args = new Bundle();
        args.putString("orderid", "o-1");
        // The page is pushed for a result under the root page's scope, with the page options
        // AppDependencies gives; its args carry only the orderid o-1.
        scope.getNavigator().pushForResult(PageFactory.newInstance(OrderPage.class, args, AppDependencies.pageOptions(scope)));
        shadowOf(Looper.getMainLooper()).idle();
        OrderPage page = (OrderPage) main.getPageInstrument().getTopPage();
        // Every test therefore gets a page that has already received onCreate.
        fromFlutter(page, "onCreate", null);
        return page;
    }

    @Test
    public void theOrderMapShowsTheShopAndTheCustomerAndTellsFlutterOfATap() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrderPage page = openOrderPage(main);
        assertEquals("/order_page", page.getArgs().getString("path"));

        fromFlutter(page, "showBusinessAndUserMarker", "{\"business\":{\"lat\":19.4200,\"lng\":-99.1600},"
                + "\"customer\":{\"lat\":19.4300,\"lng\":-99.1400}}");
        // The markers show once the camera has moved to take in both.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        SodaMapView mapView = (SodaMapView) page.getMapContainer().getChildAt(0);
        Map map = mapView.getMapImpl();
        List<Double> shown = new ArrayList<>();
        // Hidden markers are left out, so a marker that exists but was never shown fails the
        // check.
        for (Marker marker : map.getMarkers()) {
            if (marker.isVisible()) {
                shown.add(marker.getPosition().latitude);
            }
        }
        assertTrue(shown.contains(19.4200));
        assertTrue(shown.contains(19.4300));

        // From here the Flutter side listens on the channel.
        List<String> events = new ArrayList<>();
        // Replacing the channel's handler captures what the page sends toward Flutter; the buffer
        // is rewound so decoding starts at its first byte whatever position it arrives with.
        page.getFlutterEngine().getDartExecutor().setMessageHandler("com.didi.rlab/uni_map_plugin", (message, reply) -> {
            message.rewind();
            events.add(StandardMethodCodec.INSTANCE.decodeMethodCall(message).argument("methodName"));
        });
        // Both events share a down time one second past the current uptime; up follows down 50 ms
        // later at the same point, a single tap.
        long t = SystemClock.uptimeMillis() + 1000;
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 800, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 500, 800, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("onMapSingleTap"));
    }

    @Test
    public void theCustomersMarkerListensToThePhonesHeadingOnlyWhileShown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        // An orientation sensor is registered on the shadow manager before the page opens, so
        // getDefaultSensor has one to return.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        OrderPage page = openOrderPage(main);

        fromFlutter(page, "showUserLocationMarker", null);
        // After showUserLocationMarker the first registered listener must be on that sensor; with
        // no listener at all, get(0) throws and the test fails.
        assertTrue(shadowOf(sensors).hasListener(shadowOf(sensors).getListeners().get(0), sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION)));
        fromFlutter(page, "removerUserLocationMarker", null);
        // removerUserLocationMarker, as the channel spells it, must leave no listener registered.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
