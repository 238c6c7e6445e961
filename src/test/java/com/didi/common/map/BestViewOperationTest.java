/*
 * Checks BestViewOperation on a 1000 by 2000 px map: after two markers are fitted with a padding,
 * the finish callback has run, both markers project inside the padded box, and the wider span
 * nearly fills it.
 */
package com.didi.common.map;

import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.View;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Padding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BestViewOperationTest {

    @Test
    public void bestViewKeepsEveryMarkerInsideThePaddingAndFillsIt() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        // Measuring and laying out at an exact size gives the map's projection its screen size.
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 1000, 2000);
        Map map = mapView.getMap();
        LatLng shop = new LatLng(19.4326, -99.1332);
        LatLng home = new LatLng(19.4100, -99.1700);
        List<IMapElement> elements = new ArrayList<>();
        elements.add(map.addMarker(new MarkerOptions().position(shop)));
        elements.add(map.addMarker(new MarkerOptions().position(home)));
        // The bounds asserted below read this as left 100, top 200, right 100, bottom 600, leaving
        // a box from x 100 to 900 and y 200 to 1400, 800 by 1200 px.
        Padding padding = new Padding(100, 200, 100, 600);
        // A one-element array lets the lambda set the flag, since a local it captures must be
        // effectively final.
        boolean[] finished = new boolean[1];

        BestViewOperation.moveToBestView(map, true, elements, padding, null, () -> finished[0] = true);

        assertTrue(finished[0]);
        Projection projection = map.getProjection();
        PointF a = projection.toScreenLocation(shop);
        PointF b = projection.toScreenLocation(home);
        for (PointF p : new PointF[]{a, b}) {
            // One pixel of slack on each edge allows for rounding in the projection.
            assertTrue(p.toString(), p.x >= 99 && p.x <= 901 && p.y >= 199 && p.y <= 1401);
        }
        // The wider span (longitude) fills the padded width to within one search step.
        assertTrue(Math.abs(a.x - b.x) > 800 * 0.9);
    }
}
