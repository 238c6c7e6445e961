/*
 * Holds the helpers shared by the address map tests and checks that updateMap centres the address
 * inside the band left between a top and a bottom inset. openAddressPage opens the address page by
 * router path from the root page's scope and returns the page then on top. fromFlutter encodes a
 * uni-map invoke call whose params gain an actionModel naming the page, map view and view type. It
 * sends that call on the engine's uni-map channel and idles the main looper, so the native side
 * has handled it on return.
 */
package com.didi.soda.address.edit.unimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.Looper;

import com.didi.common.map.model.LatLng;
import com.didi.soda.address.page.AddressFlutterPage;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.widget.map.SodaMapView;
import com.didi.soda.router.RouterBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

@RunWith(RobolectricTestRunner.class)
public class AddressEditUniMapComponentTest {

    /** Opens the address page from the main screen, as CustomerAddressManager does. */
    public static AddressFlutterPage openAddressPage(MainActivity main) {
        // open must report success, and idling lets the page push finish before the top page is
        // read.
        assertTrue(new RouterBuilder(main.getPageInstrument().getRootPage().getScopeContext()).path("addressPage").open());
        shadowOf(Looper.getMainLooper()).idle();
        return (AddressFlutterPage) main.getPageInstrument().getTopPage();
    }

    /** What the address page's Flutter side sends over the uni-map channel for its map. */
    public static void fromFlutter(AddressFlutterPage page, String viewType, String method, Map<String, Object> params) {
        Map<String, Object> args = new HashMap<>(params);
        // pageId 7 and mapViewId m are fixed, so every call made through these helpers addresses
        // the same map view.
        args.put("actionModel", "{\"pageId\":\"7\",\"mapViewId\":\"m\",\"viewType\":\"" + viewType + "\"}");
        Map<String, Object> call = new HashMap<>();
        call.put("methodName", method);
        call.put("params", args);
        // The outer method is always invoke; the real method name travels inside the map.
        ByteBuffer message = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("invoke", call));
        // No reply callback is given, so any answer from the native side is ignored.
        page.getFlutterEngine().getDartExecutor().send("com.didi.rlab/uni_map_plugin", message, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateMapCentresTheAddressInTheSpaceThePageLeavesAndPinsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AddressFlutterPage page = openAddressPage(main);

        Map<String, Object> params = new HashMap<>();
        params.put("address", "{\"lat\":19.4326,\"lng\":-99.1332}");
        // top is given as a number and bottom as a string; the expected y below scales both by
        // density.
        params.put("top", 100);
        params.put("bottom", "300");
        // onCreate comes first so a map view exists when updateMap arrives.
        fromFlutter(page, "GLCAddressEditMap", "onCreate", new HashMap<>());
        fromFlutter(page, "GLCAddressEditMap", "updateMap", params);

        SodaMapView mapView = (SodaMapView) page.getMapContainer().getChildAt(0);
        PointF point = mapView.getMapImpl().getProjection().toScreenLocation(new LatLng(19.4326, -99.1332));
        float density = main.getResources().getDisplayMetrics().density;
        assertTrue(mapView.getWidth() > 0 && mapView.getHeight() > 0);
        // x must be the view's centre, and y the middle of the band between the scaled insets:
        // with density 2 and height 1000, (200 + 1000 - 600) / 2 = 300, within 1 px.
        assertEquals(mapView.getWidth() / 2f, point.x, 1f);
        assertEquals((100 * density + mapView.getHeight() - 300 * density) / 2f, point.y, 1f);
        // A pin view is present once the map has been updated.
        assertNotNull(mapView.findViewById(R.id.iv_sm_pin));
    }
}
