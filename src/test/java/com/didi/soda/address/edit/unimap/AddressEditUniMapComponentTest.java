package com.didi.soda.address.edit.unimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.Page;
import com.didi.common.map.model.LatLng;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.widget.map.SodaMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AddressEditUniMapComponentTest {

    public static class MapHostPage extends Page {
        public FrameLayout mapContainer;

        @NonNull
        @Override
        public View onInflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
            mapContainer = new FrameLayout(inflater.getContext());
            return mapContainer;
        }
    }

    @Test
    public void updateMapCentresTheAddressInTheSpaceThePageLeavesAndPinsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MapHostPage host = new MapHostPage();
        main.getPageInstrument().setRootPage(host);
        AddressEditUniMapComponent component = new AddressEditUniMapComponent(host.mapContainer);
        host.addComponent(component);
        host.mapContainer.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        host.mapContainer.layout(0, 0, 1000, 2000);

        Map<String, Object> params = new HashMap<>();
        params.put("address", "{\"lat\":19.4326,\"lng\":-99.1332}");
        params.put("top", 100);
        params.put("bottom", "300");
        component.callPlugin("7", "updateMap7", params, null);

        SodaMapView mapView = (SodaMapView) host.mapContainer.getChildAt(0);
        PointF point = mapView.getMapImpl().getProjection().toScreenLocation(new LatLng(19.4326, -99.1332));
        float density = main.getResources().getDisplayMetrics().density;
        assertEquals(500f, point.x, 1f);
        assertEquals((100 * density + 2000 - 300 * density) / 2f, point.y, 1f);
        assertNotNull(mapView.findViewById(R.id.iv_sm_pin));
    }
}
