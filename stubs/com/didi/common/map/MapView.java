/*
 * Stands in for the map renderer's view (com.didi.common.map.MapView): an empty FrameLayout
 * (views set over the map are its children) whose Map keeps the app's markers and camera. A tap
 * reaches the map's click listeners; a drag moves the camera and the map's gesture listeners hear
 * each finger down and up, unless gestures are off (a tap still reaches the click listeners).
 */
package com.didi.common.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final Map map;
    private boolean gesturesEnabled = true;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new Map(context, this);
    }

    public Map getMap() {
        return map;
    }

    /** The map is ready as soon as the view exists. */
    public void getMapAsync(OnMapReadyCallBack callBack) {
        if (callBack != null) {
            callBack.onMapReady(map);
        }
    }

    public void setGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                if (gesturesEnabled) {
                    map.down(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                dragging = true;
                if (gesturesEnabled) {
                    map.scrollBy(dx, dy);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    map.click(event.getX(), event.getY());
                }
                if (gesturesEnabled) {
                    map.up(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }
}
