/*
 * Opens the shop route-navigation page, which pairs a Flutter engine with a native map view, and
 * plays the Flutter side by sending method calls on the uni-map channel. The first call is
 * onCreate. The second is showShopAndUserNavigation, carrying a JSON payload with the shop and two
 * points. Each test then reads the map's lines, markers and info window. One test also takes over
 * the channel to record what the page sends back when the window is tapped.
 */
package com.didi.soda.business.page.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.didi.app.nova.skeleton.Page;
import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.widget.map.SodaMapView;
import com.didi.soda.router.RouterBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

@RunWith(RobolectricTestRunner.class)
public class ShopMapRouteNavigationFlutterPageTest {

    /**
     * Both directions use this one channel name: fromFlutter sends on it, and the first test later
     * listens on it.
     */
    private static final String CHANNEL = "com.didi.rlab/uni_map_plugin";
    /**
     * Every call carries this action model naming the page, the map view and the view type;
     * fromFlutter adds it to each call's params.
     */
    private static final String MODEL = "{\"pageId\":\"9\",\"mapViewId\":\"m1\",\"viewType\":\"GLCShopRouteNavigationMap\"}";

    /** What the Flutter side sends over the uni-map channel. */
    private static void fromFlutter(ShopMapRouteNavigationFlutterPage page, String method, java.util.Map<String, Object> params) {
        // The caller's params are copied, so adding actionModel leaves the caller's map unchanged;
        // the nav map is reused between calls.
        java.util.Map<String, Object> args = new HashMap<>(params);
        args.put("actionModel", MODEL);
        // The message has a methodName plus params, wrapped in a MethodCall named invoke and
        // encoded with Flutter's standard codec.
        java.util.Map<String, Object> call = new HashMap<>();
        call.put("methodName", method);
        call.put("params", args);
        ByteBuffer message = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("invoke", call));
        // The reply callback is null, so any answer to the message is ignored.
        page.getFlutterEngine().getDartExecutor().send(CHANNEL, message, null);
    }

    @Test
    public void theWalkingRouteRunsFromTheGuestToTheShopWhoseWindowOpensTheShop() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Page root = main.getPageInstrument().getRootPage();
        assertTrue(new RouterBuilder(root.getScopeContext()).path("shopMapRouteNavigationPage").open());
        shadowOf(Looper.getMainLooper()).idle();
        ShopMapRouteNavigationFlutterPage page = (ShopMapRouteNavigationFlutterPage) main.getPageInstrument().getTopPage();
        assertEquals("/shop_map_route_navigation_page", page.getArgs().getString("path"));

        fromFlutter(page, "onCreate", new HashMap<>());
        java.util.Map<String, Object> nav = new HashMap<>();
        // With from set to 1 and showRoute set to 1, a route is drawn from the guest's point to
        // the shop's point; the coordinates are sent as strings.
        nav.put("params", "{\"from\":1,\"shop\":{\"shopName\":\"Tacos Norte\"},"
                + "\"points\":{\"showRoute\":1,\"from\":{\"lat\":\"19.4300\",\"lng\":\"-99.1400\"},"
                + "\"to\":{\"lat\":\"19.4350\",\"lng\":\"-99.1350\"}}}");
        fromFlutter(page, "showShopAndUserNavigation", nav);
        shadowOf(Looper.getMainLooper()).idle();

        SodaMapView mapView = (SodaMapView) page.getMapContainer().getChildAt(0);
        Map map = mapView.getMapImpl();
        assertEquals(1, map.getLines().size());
        Line route = map.getLines().get(0);
        // The route runs from the from point to the to point: the first point carries latitude
        // 19.4300 and the last carries longitude -99.1350.
        LatLng first = route.points.get(0);
        LatLng last = route.points.get(route.points.size() - 1);
        assertEquals(19.4300, first.latitude, 1e-9);
        assertEquals(-99.1350, last.longitude, 1e-9);
        // About 750 m on foot, cut into points at most 50 m apart.
        assertTrue(route.points.size() >= 16);
        // Both markers, one for the guest and one for the shop, must be visible.
        assertTrue(map.getMarkers().get(0).isVisible() && map.getMarkers().get(1).isVisible());

        // From here the Flutter side listens on the channel.
        List<String> toFlutter = new ArrayList<>();
        // From here on this recorder receives what goes out on the channel, after the earlier
        // calls have already reached the page.
        page.getFlutterEngine().getDartExecutor().setMessageHandler(CHANNEL, (message, reply) -> {
            // The buffer is rewound to its start before decoding, so decoding does not begin from
            // a position left at its end.
            message.rewind();
            MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message);
            // Only the methodName entry of each call's arguments is kept.
            toFlutter.add(call.argument("methodName"));
        });
        TextView name = mapView.findViewById(R.id.customer_tv_info_window_name);
        assertEquals("Tacos Norte", name.getText().toString());
        ((View) name.getParent()).performClick();
        // Only the newest message is checked, so any earlier sends do not matter.
        assertEquals("goToShopPage", toFlutter.get(toFlutter.size() - 1));
    }

    @Test
    public void aSecondPayloadWithAnotherStartRedrawsTheRouteFromThere() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Page root = main.getPageInstrument().getRootPage();
        assertTrue(new RouterBuilder(root.getScopeContext()).path("shopMapRouteNavigationPage").open());
        shadowOf(Looper.getMainLooper()).idle();
        ShopMapRouteNavigationFlutterPage page = (ShopMapRouteNavigationFlutterPage) main.getPageInstrument().getTopPage();

        fromFlutter(page, "onCreate", new HashMap<>());
        java.util.Map<String, Object> nav = new HashMap<>();
        nav.put("params", "{\"from\":1,\"shop\":{\"shopName\":\"Tacos Norte\"},"
                + "\"points\":{\"showRoute\":1,\"from\":{\"lat\":\"19.4300\",\"lng\":\"-99.1400\"},"
                + "\"to\":{\"lat\":\"19.4350\",\"lng\":\"-99.1350\"}}}");
        // The first payload draws a route starting at 19.4300, -99.1400.
        fromFlutter(page, "showShopAndUserNavigation", nav);
        shadowOf(Looper.getMainLooper()).idle();
        // The guest has moved; the shop is the same.
        nav.put("params", "{\"from\":1,\"shop\":{\"shopName\":\"Tacos Norte\"},"
                + "\"points\":{\"showRoute\":1,\"from\":{\"lat\":\"19.4400\",\"lng\":\"-99.1300\"},"
                + "\"to\":{\"lat\":\"19.4350\",\"lng\":\"-99.1350\"}}}");
        // The second payload starts at 19.4400, -99.1300 and ends at the same shop.
        fromFlutter(page, "showShopAndUserNavigation", nav);
        shadowOf(Looper.getMainLooper()).idle();

        Map map = ((SodaMapView) page.getMapContainer().getChildAt(0)).getMapImpl();
        // Exactly one line after two payloads: the first route is replaced, not left beside the
        // new one.
        assertEquals(1, map.getLines().size());
        LatLng first = map.getLines().get(0).points.get(0);
        assertEquals(19.4400, first.latitude, 1e-9);
        assertEquals(-99.1300, first.longitude, 1e-9);
    }

    @Test
    public void withoutARouteOnlyTheTwoPointsShowAndAShopOpenedElsewhereHasNoEntrance() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Page root = main.getPageInstrument().getRootPage();
        assertTrue(new RouterBuilder(root.getScopeContext()).path("shopMapRouteNavigationPage").open());
        shadowOf(Looper.getMainLooper()).idle();
        ShopMapRouteNavigationFlutterPage page = (ShopMapRouteNavigationFlutterPage) main.getPageInstrument().getTopPage();

        fromFlutter(page, "onCreate", new HashMap<>());
        java.util.Map<String, Object> nav = new HashMap<>();
        // With from set to 2 and showRoute set to 0, the map must draw no line and hide the
        // window's shop entrance.
        nav.put("params", "{\"from\":2,\"shop\":{\"shopName\":\"Tacos Norte\"},"
                + "\"points\":{\"showRoute\":0,\"from\":{\"lat\":\"19.4300\",\"lng\":\"-99.1400\"},"
                + "\"to\":{\"lat\":\"19.4350\",\"lng\":\"-99.1350\"}}}");
        fromFlutter(page, "showShopAndUserNavigation", nav);
        shadowOf(Looper.getMainLooper()).idle();

        SodaMapView mapView = (SodaMapView) page.getMapContainer().getChildAt(0);
        Map map = mapView.getMapImpl();
        assertEquals(0, map.getLines().size());
        assertTrue(map.getMarkers().get(0).isVisible() && map.getMarkers().get(1).isVisible());
        // The entrance view still exists in the info window; it is hidden, not removed.
        assertEquals(View.GONE, mapView.findViewById(R.id.customer_tv_info_window_entrance).getVisibility());
    }
}
