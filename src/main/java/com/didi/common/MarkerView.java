/*
 * Keeps an ordinary Android view floating over a map marker. The marker gets a fully transparent
 * icon the same size as the measured view. The view is added on top of the container and moved
 * with setX/setY to the screen rectangle the marker occupies, computed from the marker's projected
 * position, anchor and size. Two listeners keep them in step: a layout listener rebuilds the icon
 * when the view's size changes, and a camera listener repositions the view when zoom or center
 * moves past small thresholds. Both listeners return early while contentView is null, so one of
 * the add, update or attach methods must run first.
 */
package com.didi.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.didi.common.map.Map;
import com.didi.common.map.listener.OnCameraChangeListener;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.util.DLog;
import com.didi.common.map.util.LatLngUtils;
import com.didi.common.map.util.MapUtils;

/**
 * MarkerView控制View与Marker的绑定与显示
 */
public class MarkerView {

    public final String tag = "MarkerView";

    /**
     * The view shown over the map; null until an add, update or attach method supplies one, and
     * set back to null by destroy when a container exists.
     */
    public View contentView = null;
    public Marker marker;
    public Map map;
    public ViewGroup container;
    public Context context;

    /**
     * Last measured size of contentView in pixels; createIconBitmap builds the transparent icon
     * from it, and the layout listener compares new bounds against it to detect resizing.
     */
    public int width = 0;
    public int height = 0;

    public boolean sizeChanged = false;

    /**
     * True only when addMarkerView created the marker; destroy removes the marker from the map
     * only in that case, so a marker passed to attachMarkerToView outlives this object.
     */
    public boolean ownsMarker = false;

    /**
     * Last camera position the view was placed for; it starts null, so the first camera callback
     * always repositions.
     */
    public CameraPosition cameraPosition;

    /**
     * Field initializers run before this body, so cameraChangeListener is already built when it is
     * registered here; with a null map no listener is registered and the view does not follow the
     * camera.
     */
    public MarkerView(Map map, Context context, ViewGroup container) {
        this.map = map;
        this.context = context;
        this.container = container;
        if (map != null) {
            map.addOnCameraChangeListener(cameraChangeListener);
        }

        DLog.d(tag, "MarkerView init");
    }

    /**
     * 内容view尺寸改变时，同步marker bitmap
     */
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (map == null || contentView == null) {
                return;
            }
            // Size comes from the new bounds; e.g. a view growing from 40x60 to 40x80 sets
            // sizeChanged, stores 40x80 and rebuilds the icon at that size, while a move that
            // keeps the size does nothing.
            int nowWidth = Math.abs(right - left);
            int nowHeight = Math.abs(bottom - top);
            sizeChanged = !(height == nowHeight && width == nowWidth);
            if (sizeChanged) {
                width = nowWidth;
                height = nowHeight;
                refreshMarkerIcon();
            }
        }
    };

    /**
     * camera移动时回调
     */
    public OnCameraChangeListener cameraChangeListener =
            new OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    if (map == null || contentView == null) {
                        return;
                    }

                    // A small change, such as a zoom difference of 0.005, fails the threshold and
                    // leaves the view in place; the stored position updates only on an accepted
                    // move, so repeated small drifts add up until they pass the threshold.
                    if (isCameraMoved(cameraPosition, MarkerView.this.cameraPosition)) {
                        MarkerView.this.cameraPosition = cameraPosition;
                        positionView(contentView);
                    }
                }
            };


    /**
     * 将此View绑定到地图，生成Marker，以与contentView同尺寸的透明图为icon
     */
    public void addMarkerView(MarkerOptions options, View view) {
        if (view == null) {
            return;
        }

        // Measuring first fills width and height, which createIconBitmap reads, so the icon
        // matches the view.
        measureView(view);
        Bitmap bitmap = createIconBitmap();
        if (options != null) {
            options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            String opTag = options.getOpTag();
            if (!TextUtils.isEmpty(opTag)) {
                // A non-empty op tag selects the tagged addMarker overload. In both branches map
                // must be non-null. With null options no marker is created; the view is still
                // added, but positionView has no rect and does not move it.
                this.marker = map.addMarker(opTag, options);
            } else {
                this.marker = map.addMarker(options);
            }
            ownsMarker = true;
        }
        this.contentView = view;

        addViewToContainer(contentView);

        this.contentView.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * 更新contentView为新的view，并同步marker icon尺寸
     */
    public void updateContentView(View view) {
        if (view == null) {
            return;
        }

        // The old view is unhooked and taken out of the container first, so its later layout
        // changes no longer resize the icon; ownsMarker keeps its current value.
        if (this.contentView != null) {
            this.contentView.removeOnLayoutChangeListener(layoutChangeListener);
            if (container != null) {
                container.removeView(this.contentView);
            }
        }
        this.contentView = view;
        measureView(view);
        if (marker != null) {
            Bitmap bitmap = createIconBitmap();
            marker.setIcon(context, BitmapDescriptorFactory.fromBitmap(bitmap));
        }

        addViewToContainer(contentView);

        this.contentView.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * 绑定已有Marker到View显示上
     */
    public void attachMarkerToView(Marker marker, View view) {
        if (view == null) {
            return;
        }

        measureView(view);
        // A null marker leaves any marker already held, and ownsMarker, untouched; the view is
        // still attached.
        if (marker != null) {
            Bitmap bitmap = createIconBitmap();
            marker.setIcon(context, BitmapDescriptorFactory.fromBitmap(bitmap));
            this.marker = marker;
            ownsMarker = false;
        }

        this.contentView = view;
        addViewToContainer(contentView);
        this.contentView.addOnLayoutChangeListener(layoutChangeListener);
    }

    public final boolean isContentVisible() {
        return contentView != null && contentView.getVisibility() == View.VISIBLE;
    }

    public void updateMarkerPosition(LatLng position) {
        // Coordinates rejected by locateCorrect are ignored entirely, leaving both marker and view
        // in place.
        if (!LatLngUtils.locateCorrect(position)) {
            return;
        }
        if (marker != null) {
            marker.setPosition(position);
        }
        // Without a marker, positionView finds no rect and the view is not moved.
        positionView(contentView);
    }

    public void updateMarkerStatus() {
        positionView(contentView);
    }

    public Marker getMarker() {
        return this.marker;
    }

    public void setVisible(boolean visible) {
        if (marker != null) {
            marker.setVisible(visible);
        }
        if (contentView != null) {
            // INVISIBLE rather than GONE keeps the view in the container with its layout space.
            contentView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 释放相关资源
     * 从地图移除插装的View，移除相关引用等操作
     */
    public void destroy() {
        // Teardown runs in order: layout listener, view, camera listener, and last the marker,
        // which is removed only if this object created it.
        if (contentView != null) {
            contentView.removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }

        if (container != null) {
            container.removeView(contentView);
            contentView = null;
        }

        if (map != null) {
            map.removeOnCameraChangeListener(cameraChangeListener);
            cameraChangeListener = null;
        }
        if (ownsMarker && marker != null) {
            marker.remove();
            marker = null;
        }
    }

    public final void addViewToContainer(View view) {
        try {
            if (container == null) {
                return;
            }

            // 已在容器中时先移除
            if (view != null && view.getParent() == container) {
                container.removeView(view);
            }

            // 插装到地图View的最后一层
            int viewIndex = container.getChildCount();
            container.addView(view, viewIndex, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            positionView(view);
        } catch (Exception e) {
            DLog.d(tag, "addViewToMap error " + e.getMessage());
        }
    }

    /**
     * 设置View中的LayoutParams，使其大小为marker整体的rect，便于通过left，top，bottom，right计算位置
     */
    public final ViewGroup.LayoutParams calculateLayoutParams(View view) {
        // Only width and height are set, from the marker rect; e.g. a rect spanning 80 to 120 and
        // 140 to 200 gives 40x60. When no rect can be computed, the view's current params are
        // returned unchanged, possibly null.
        if (view == null || map == null) {
            return null;
        }

        Rect rect = computeMarkerRect(map, marker);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (rect != null) {
            if (params == null) {
                params = new ViewGroup.LayoutParams(Math.abs(rect.right - rect.left), Math.abs(rect.bottom - rect.top));
            } else {
                params.width = Math.abs(rect.right - rect.left);
                params.height = Math.abs(rect.bottom - rect.top);
            }
        }
        return params;
    }

    /**
     * 按锚点计算marker在屏幕上的矩形
     */
    public final Rect computeMarkerRect(Map map, Marker marker) {
        // A null marker, map, projection or position gives null, which positionView treats as
        // nothing to place.
        if (marker == null || map == null || map.getProjection() == null || marker.getPosition() == null) {
            return null;
        }

        PointF pointF = map.getProjection().toScreenLocation(marker.getPosition());
        float anchorU = marker.getOptions().getAnchorU();
        float anchorV = marker.getOptions().getAnchorV();
        int width = marker.getMarkerSize().width;
        int height = marker.getMarkerSize().height;
        Rect rect = new Rect();
        if (pointF != null) {
            // The anchor splits the size around the projected point. For example, point (100,200),
            // size 40x60 and anchor (0.5,1) give left 80, right 120, top 140 and bottom 200, so
            // the point sits at the bottom center. A null screen point leaves every edge at 0.
            rect.left = (int) (pointF.x - width * anchorU);
            rect.right = (int) (pointF.x + width * (1 - anchorU));
            rect.top = (int) (pointF.y - height * anchorV);
            rect.bottom = (int) (pointF.y + height * (1 - anchorV));
        }

        return rect;
    }

    /**
     * 定位View在地图的位置，与Marker一致
     */
    public final void positionView(View view) {
        Rect rect = computeMarkerRect(map, marker);
        if (rect != null && view != null) {
            // setX/setY position the view relative to the container; only the rect's top-left
            // corner is used, and the view keeps its own size.
            view.setX(rect.left);
            view.setY(rect.top);
        }
    }

    public final void measureView(View view) {
        if (view == null) {
            return;
        }
        // UNSPECIFIED specs let the view take its natural size with no parent limit; the layout
        // call at the origin gives it bounds that match this measurement even before it is in the
        // container.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        view.layout(0, 0, measuredWidth, measuredHeight);
        // sizeChanged compares against the previous size before width and height are overwritten.
        sizeChanged = !(height == measuredHeight && width == measuredWidth);
        width = measuredWidth;
        height = measuredHeight;
    }

    /**
     * 创建与ContentView同尺寸的透明Marker底图
     */
    public final Bitmap createIconBitmap() {
        // A throwaway FrameLayout holds one transparent child of width x height, so
        // MapUtils.getViewBitmap renders a blank bitmap the size of the content, and the marker
        // covers that area without drawing anything itself.
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View view = new View(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        view.setBackgroundColor(Color.TRANSPARENT);
        frameLayout.addView(view);
        return MapUtils.getViewBitmap(frameLayout);
    }

    public final void refreshMarkerIcon() {
        // Context is needed for both the bitmap views and setIcon; the view is repositioned
        // afterwards because a new size changes the anchored rect.
        if (contentView == null || context == null) {
            return;
        }

        Bitmap bitmap = createIconBitmap();
        if (marker != null) {
            marker.setIcon(context, BitmapDescriptorFactory.fromBitmap(bitmap));
        }
        positionView(contentView);
    }

    /**
     * 缩放级别或中心点变化超过阈值时视为camera已移动
     */
    public final boolean isCameraMoved(CameraPosition newPosition, CameraPosition oldPosition) {
        // The zoom must differ by more than 0.01, or the target by more than 0.000002 degrees in
        // latitude or longitude. A null old position counts as moved; a null new one never does.
        float diff = 0.01f;
        if (oldPosition == null) {
            return true;
        }
        if (newPosition == null) {
            return false;
        }
        return Math.abs(oldPosition.zoom-newPosition.zoom)>diff ||
                isLocationChanged(newPosition.target, oldPosition.target);
    }

    public final boolean isLocationChanged(LatLng newLocation, LatLng oldLocation) {
        // If either location is null, this counts as unchanged.
        float diff = 0.000002f;
        return newLocation != null && oldLocation!= null
                && (Math.abs(newLocation.longitude - oldLocation.longitude) > diff
                || Math.abs(newLocation.latitude - oldLocation.latitude) > diff);
    }
}
