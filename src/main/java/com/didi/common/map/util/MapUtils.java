/*
 * Map helpers: the zoom level that fits points into the map less its padding, and a view drawn
 * into a bitmap (for marker icons).
 */
package com.didi.common.map.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.List;

public final class MapUtils {

    private MapUtils() {
    }

    /**
     * The largest zoom at which every point, seen from center, stays inside the map view less
     * the padding; kept between the map's minimum and maximum zoom.
     */
    public static float calculateZoomLevel(Map map, Padding padding, LatLng center, List<LatLng> latLngs) {
        float max = (float) map.getMaxZoomLevel();
        float min = (float) map.getMinZoomLevel();
        if (center == null || CollectionUtil.isEmpty(latLngs)) {
            return max;
        }
        double halfWidth = (map.getWidth() - padding.left - padding.right) / 2.0;
        double halfHeight = (map.getHeight() - padding.top - padding.bottom) / 2.0;
        if (halfWidth <= 0 || halfHeight <= 0) {
            return min;
        }
        double spanX = 0;
        double spanY = 0;
        for (LatLng latLng : latLngs) {
            spanX = Math.max(spanX, Math.abs(MercatorUtil.worldX(latLng.longitude) - MercatorUtil.worldX(center.longitude)));
            spanY = Math.max(spanY, Math.abs(MercatorUtil.worldY(latLng.latitude) - MercatorUtil.worldY(center.latitude)));
        }
        double scale = Double.MAX_VALUE;
        if (spanX > 0) {
            scale = Math.min(scale, halfWidth / spanX);
        }
        if (spanY > 0) {
            scale = Math.min(scale, halfHeight / spanY);
        }
        if (scale == Double.MAX_VALUE) {
            return max;
        }
        double zoom = Math.log(scale / MercatorUtil.worldSize(map.getContext(), 0)) / Math.log(2);
        return (float) Math.max(min, Math.min(max, zoom));
    }

    /**
     * Measures the view at its wanted size when it has none yet, then draws it.
     */
    public static Bitmap getViewBitmap(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
