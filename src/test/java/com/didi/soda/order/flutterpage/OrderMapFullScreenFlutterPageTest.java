/*
 * Opens the full-screen order map page through the router, plays a sequence of uni-map channel
 * calls against it, then reads the resulting markers, bubble and camera straight from the map
 * implementation. fromFlutter encodes each call the way the page reads it, and the main looper is
 * idled after each batch so the map work the calls post has run before any assertion.
 */
package com.didi.soda.order.flutterpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.didi.app.nova.skeleton.Page;
import com.didi.common.map.Map;
import com.didi.common.map.model.Marker;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.widget.map.SodaMapView;
import com.didi.soda.router.RouterBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.HashMap;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

@RunWith(RobolectricTestRunner.class)
public class OrderMapFullScreenFlutterPageTest {

    /**
     * Sent unchanged as the actionModel of every call this test makes.
     */
    private static final String MODEL = "{\"pageId\":\"4\",\"mapViewId\":\"full\",\"viewType\":\"GLCOrderFullScreenMap\"}";

    /** What the order page's Flutter side sends over the uni-map channel. */
    private static void fromFlutter(OrderMapFullScreenFlutterPage page, String method, String params) {
        // The call's shape: an outer map with methodName and params, where params holds
        // actionModel and, when given, the call's own JSON params; it is wrapped in a MethodCall
        // named invoke and encoded with the standard codec.
        java.util.Map<String, Object> args = new HashMap<>();
        args.put("actionModel", MODEL);
        if (params != null) {
            args.put("params", params);
        }
        java.util.Map<String, Object> call = new HashMap<>();
        call.put("methodName", method);
        call.put("params", args);
        ByteBuffer message = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("invoke", call));
        // No reply callback is passed and nothing is idled here, so callers idle the main looper
        // themselves.
        page.getFlutterEngine().getDartExecutor().send("com.didi.rlab/uni_map_plugin", message, null);
    }

    @Test
    public void theRiderComingWithTheOrderIsShownWithItsBubbleAndGlidesToItsNewPlace() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Page root = main.getPageInstrument().getRootPage();
        assertTrue(new RouterBuilder(root.getScopeContext()).path("orderMapFullScreenPage").open());
        shadowOf(Looper.getMainLooper()).idle();
        OrderMapFullScreenFlutterPage page = (OrderMapFullScreenFlutterPage) main.getPageInstrument().getTopPage();

        // The three calls are sent back to back and all take effect on the single idle that
        // follows them.
        fromFlutter(page, "onCreate", null);
        fromFlutter(page, "setBestViewPadding", "{\"mapPadding\":{\"left\":20,\"top\":80,\"right\":20,\"bottom\":300}}");
        fromFlutter(page, "showMapRiderToken", "{\"business\":{\"lat\":19.4200,\"lng\":-99.1600},"
                + "\"customer\":{\"lat\":19.4300,\"lng\":-99.1400},\"delivery\":{\"lat\":19.4250,\"lng\":-99.1500},"
                + "\"bubble\":{\"title\":\"Arriving in 6 min\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        SodaMapView mapView = (SodaMapView) page.getMapContainer().getChildAt(0);
        Map map = mapView.getMapImpl();
        Marker rider = null;
        // The rider is picked as the marker at the delivery latitude, 19.4250.
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().latitude == 19.4250) {
                rider = marker;
            }
        }
        assertTrue(rider != null && rider.isVisible());
        // Only two markers in all, though three points were sent.
        assertEquals(2, map.getMarkers().size());
        TextView bubble = mapView.findViewById(R.id.customer_tv_order_map_bubble_title);
        assertEquals("Arriving in 6 min", bubble.getText().toString());

        fromFlutter(page, "slidingRider", "{\"delivery\":{\"lat\":19.4270,\"lng\":-99.1460}}");
        // Two seconds of looper time let the glide run to its end, so the rider must sit exactly
        // at the new point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(19.4270, rider.getPosition().latitude, 1e-9);
        assertEquals(-99.1460, rider.getPosition().longitude, 1e-9);

        double zoom = map.getCameraPosition().zoom;
        fromFlutter(page, "mapZoomInEvent", null);
        shadowOf(Looper.getMainLooper()).idle();
        // One zoom-in event raises the camera zoom by one level, within 0.01.
        assertEquals(zoom + 1, map.getCameraPosition().zoom, 0.01);
        assertFalse(page.getMapContainer().getChildCount() == 0);
    }
}
