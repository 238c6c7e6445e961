/*
 * Opens the address page from the main activity and creates its drag map with the same uni-map
 * channel call the Flutter side makes, reusing openAddressPage and fromFlutter from the edit-map
 * test. It then drags the map with dispatched touch events. A handler installed on the uni-map
 * channel after creation decodes each native-to-Flutter method call and records its methodName and
 * params in order. The test checks the native map state and the first and last messages sent back.
 */
package com.didi.soda.address.drag.unimap;

import static com.didi.soda.address.edit.unimap.AddressEditUniMapComponentTest.fromFlutter;
import static com.didi.soda.address.edit.unimap.AddressEditUniMapComponentTest.openAddressPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.soda.address.page.AddressFlutterPage;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.widget.map.SodaMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

@RunWith(RobolectricTestRunner.class)
public class AddressDragUniMapComponentTest {

    @Test
    public void draggingThePinOutOfTheDeliveryCircleTurnsItRedAndTellsFlutter() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AddressFlutterPage page = openAddressPage(main);
        java.util.Map<String, Object> params = new HashMap<>();
        // The address and its poi share one point; the later check that the centre moved compares
        // against this latitude.
        params.put("address", "{\"lat\":19.4326,\"lng\":-99.1332,\"poi\":{\"lat\":19.4326,\"lng\":-99.1332}}");
        params.put("bottom", "120");
        fromFlutter(page, "GLCAddressDragMap", "onCreate", params);

        // From here the Flutter side listens on the channel.
        List<java.util.Map<String, ?>> sent = new ArrayList<>();
        List<String> events = new ArrayList<>();
        // Installed only after onCreate, so the first recorded event comes from the drag rather
        // than from creation.
        page.getFlutterEngine().getDartExecutor().setMessageHandler("com.didi.rlab/uni_map_plugin", (message, reply) -> {
            // Rewinding makes decoding start at the first byte, whatever position the buffer
            // arrives at.
            message.rewind();
            MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message);
            events.add(call.argument("methodName"));
            sent.add(call.argument("params"));
        });

        SodaMapView mapView = (SodaMapView) page.getMapContainer().getChildAt(0);
        Map map = mapView.getMapImpl();
        // After creation there is exactly one circle, of radius 200, and the pin bubble shows the
        // guidance string.
        assertEquals(1, map.getCircles().size());
        assertEquals(200.0, map.getCircles().get(0).radius, 0.01);
        TextView bubble = mapView.findViewById(R.id.customer_tv_pin_bubble);
        assertEquals(main.getString(R.string.FoodC_guidance_EgNa_nVia), bubble.getText().toString());

        // The user drags the map 1500 px up and lifts the finger.
        long t = android.os.SystemClock.uptimeMillis();
        // Down at y 1800, moves through 1000 to 300, then up at 300, all on one x and within 150
        // ms.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1800, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, 1000, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 500, 300, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 500, 300, 0));
        // Idling runs the main-thread work the drag posts before the camera target is read.
        shadowOf(Looper.getMainLooper()).idle();
        LatLng center = map.getCameraPosition().target;

        assertEquals("mapEntranceBeganDrag", events.get(0));
        assertEquals("mapEntranceDidDrag", events.get(events.size() - 1));
        // The last message reports the pin outside the boundary, with an address that contains the
        // new centre's latitude.
        assertFalse((Boolean) sent.get(sent.size() - 1).get("isInsideBoundary"));
        assertTrue(String.valueOf(sent.get(sent.size() - 1).get("address")).contains(String.valueOf(center.latitude)));
        assertTrue(center.latitude != 19.4326);
        // The newest circle's stroke has turned to the red colour.
        assertEquals(main.getColor(com.didi.rfusion.R.color.rf_color_v2_red1_1_a100),
                map.getCircles().get(map.getCircles().size() - 1).strokeColor);
        assertEquals(View.VISIBLE, bubble.getVisibility());
    }
}
