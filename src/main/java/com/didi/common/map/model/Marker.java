/*
 * A marker the map holds: its options, where it stands, its icon and whether it shows. Its size
 * on screen is its icon's pixel size.
 */
package com.didi.common.map.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;

import java.util.Collections;
import java.util.List;

public class Marker implements IMapElement {

    /**
     * The icon's bitmap size in pixels; 0 by 0 when there is no icon or bitmap.
     */
    public static class MarkerSize {
        public final int width;
        public final int height;

        public MarkerSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final Map map;
    /**
     * Kept as given; setPosition, setIcon and setVisible change only the marker's own fields, so
     * the options keep the starting values.
     */
    private final MarkerOptions options;
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean visible;

    /**
     * Position, icon and visibility are read from options once, here.
     */
    public Marker(Map map, MarkerOptions options) {
        this.map = map;
        this.options = options;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.visible = options.isVisible();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * The context is not used.
     */
    public void setIcon(Context context, BitmapDescriptor icon) {
        this.icon = icon;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public MarkerSize getMarkerSize() {
        Bitmap bitmap = icon == null ? null : icon.getBitmap();
        return bitmap == null ? new MarkerSize(0, 0) : new MarkerSize(bitmap.getWidth(), bitmap.getHeight());
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Hands the marker to its map's remove.
     */
    public void remove() {
        map.remove(this);
    }

    /**
     * Only the position, so a best view keeps the position in sight but not the icon's extent; a
     * marker with no position gives no points.
     */
    @Override
    public List<LatLng> getBounderPoints() {
        return position == null ? Collections.<LatLng>emptyList() : Collections.singletonList(position);
    }
}
