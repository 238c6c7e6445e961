/*
 * Finds a zoom level and center at which every given map element, including the full pixel
 * footprint of marker icons, fits inside the map area left after padding.
 * calculateOptimalZoomLevel first estimates a zoom from element coordinates, then findBestZoom
 * steps out by 0.1 until the content fits and fine-tunes with 0.02 steps. Each test rebuilds
 * lat/lng bounds at the candidate zoom, because an icon covers fewer degrees as zoom rises. It
 * then scales the bounds' screen offsets from the current camera zoom and checks them against the
 * safe rect. moveToBestView hands the result to BestViewer.
 */
package com.didi.common.map;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.Padding;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.common.map.util.LatLngUtils;
import com.didi.common.map.util.MapUtils;
import com.didi.common.map.util.MercatorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装api，通过传入点，找到最合适的中心点和缩放级别
 * BestView的理念：
 * 1.计算默认缩放级别，与设备分辨率和图形大小有关
 * 2.逐级缩放至显示返回值，以当前中心点显示所有图形
 * 3.逐级缩放至隐藏step值，以step+1级别中心点显示图形
 */
public class BestViewOperation {
    public static final String tag = "BestViewOperation";

    /**
     * Search result. zoomLevel stays -1 and centerLatLng null until a fitting zoom is found, so -1
     * doubles as the failure marker, which isErrorParam checks by exact equality.
     */
    public static class BestViewParam {
        //默认的zoomLevel值为-1.0f，这个值也用于判断是否有异常出现
        float zoomLevel = -1.0f;
        LatLng centerLatLng;

        public LatLng getCenterLatLng() {
            return centerLatLng;
        }

        public float getZoomLevel() {
            return zoomLevel;
        }

        public boolean isErrorParam() {
            return zoomLevel == -1.0f;
        }

        @Override
        public String toString() {
            return "BestViewParam{" +
                    "zoomLevel=" + zoomLevel +
                    ", centerLatLng=" + centerLatLng +
                    '}';
        }
    }

    public static LatLng pixelToLatLng(Map map, Context context, PointF pointF, float zoomLevel) {
        // Both axes convert at the given zoom, so the same pixel offset spans fewer degrees at
        // higher zoom.
        float lng = MercatorUtil.pixel2Lng(map, context, pointF.x, zoomLevel);
        float lat = MercatorUtil.pixel2Lat(map, context, pointF.y, zoomLevel);
        return new LatLng(lat, lng);
    }

    /**
     * 计算最佳缩放级别与中心点，并移动地图
     */
    public static void moveToBestView(Map map, boolean boundVisible, List<IMapElement> elements, Padding padding, BestViewParam bestViewParam, BestViewer.IBestViewListener listener) {
        // calculateOptimalZoomLevel always returns an object, so doBestView receives either the
        // found zoom and center, or -1 with a null center when the search could not run.
        BestViewParam viewParam = calculateOptimalZoomLevel(map, elements, padding);
        if (viewParam != null) {
            LatLng resultLatLng = viewParam.centerLatLng;
            float searchZoomLevel = viewParam.zoomLevel;
            BestViewer.doBestView(map, boundVisible, searchZoomLevel, resultLatLng, padding, listener);
        }
    }

    public static BestViewParam calculateOptimalZoomLevel(Map map, List<IMapElement> bestViewElements, Padding padding) {

        BestViewParam bestViewParam = new BestViewParam();
        // A null map, a missing context or an empty element list yields the -1 error result
        // without searching; padding is dereferenced below and must be non-null.
        if (map == null) {
            return bestViewParam;
        }
        if (map.getContext() == null) {
            return bestViewParam;
        }
        if (CollectionUtil.isEmpty(bestViewElements)) {
            return bestViewParam;
        }

        //去掉padding后的可视区域，并计算默认缩放级别
        Rect safeRect = new Rect();
        int width = map.getWidth();
        int height = map.getHeight();
        // The safe rect is the map size minus padding; e.g. a 1080x1920 map with 100 on every side
        // gives 100,100 to 980,1820. If padding exceeds the map size the rect is empty, and
        // Android's Rect.contains then reports no fit at any zoom.
        safeRect.set(padding.left, padding.top, width - padding.right, height - padding.bottom);

        float zoomLevel = computeZoomLevel(map, bestViewElements, padding);

        return findBestZoom(map, bestViewElements, zoomLevel, safeRect);
    }

    public static float computeZoomLevel(Map map, List<IMapElement> elements, Padding padding) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<LatLng> latLngs = new ArrayList<>();
        // Markers contribute only their position here, not their icon size, so the result is a
        // rough starting estimate; other elements contribute their boundary points, and
        // coordinates failing locateCorrect are skipped.
        for (IMapElement element : elements) {
            if (element == null) {
                continue;
            }
            if (element instanceof Marker) {
                Marker marker = (Marker) element;
                LatLng latLng = marker.getPosition();
                if (LatLngUtils.locateCorrect(latLng)) {
                    latLngs.add(latLng);
                    builder.include(latLng);
                }
                continue;
            }
            List<LatLng> list = element.getBounderPoints();
            if (!CollectionUtil.isEmpty(list)) {
                for (LatLng l : list) {
                    if (LatLngUtils.locateCorrect(l)) {
                        latLngs.add(l);
                        builder.include(l);
                    }
                }
            }
        }

        // The estimate uses the center of the collected bounds plus every collected point; the
        // builder and list are emptied afterwards.
        float zoomLevel = MapUtils.calculateZoomLevel(map, padding, builder.build().getCenter(), latLngs);

        builder.clear();
        latLngs.clear();

        return zoomLevel;
    }

    public static List<LatLng> getCornerLatLngs(Map map, Context context, PointF pointF, int width, int height, float anchorU, float anchorV, float searchZoom) {
        List<LatLng> list = new ArrayList<>();
        // The anchor divides the icon around the point; e.g. width 40 with anchorU 0.5 puts 20
        // pixels on each side, and height 60 with anchorV 1 puts all 60 above. Corners are
        // returned as left-up, left-down, right-up, right-down, each converted at searchZoom.
        float leftWidth = anchorU * width;
        float rightWidth = width - leftWidth;
        float topHeight = anchorV * height;
        float bottomHeight = height - topHeight;

        PointF leftUp = new PointF();
        leftUp.x = pointF.x - leftWidth;
        leftUp.y = pointF.y - topHeight;
        LatLng pixelLeftUp = pixelToLatLng(map, context, leftUp, searchZoom);

        PointF leftDown = new PointF();
        leftDown.x = pointF.x - leftWidth;
        leftDown.y = pointF.y + bottomHeight;
        LatLng pixelLeftDown = pixelToLatLng(map, context, leftDown, searchZoom);

        PointF rightUp = new PointF();
        rightUp.x = pointF.x + rightWidth;
        rightUp.y = pointF.y - topHeight;
        LatLng pixelRightUp = pixelToLatLng(map, context, rightUp, searchZoom);

        PointF rightDown = new PointF();
        rightDown.x = pointF.x + rightWidth;
        rightDown.y = pointF.y + bottomHeight;
        LatLng pixelRightDown = pixelToLatLng(map, context, rightDown, searchZoom);

        list.add(pixelLeftUp);
        list.add(pixelLeftDown);
        list.add(pixelRightUp);
        list.add(pixelRightDown);

        return list;
    }

    public static List<LatLng> getMarkerCornerLatLngs(Map map, Context context, Marker marker, float searchZoom) {
        List<LatLng> list = new ArrayList<>();

        if (marker == null) {
            return list;
        }

        // Any exception, such as a null position or options, is printed, and an empty list is
        // returned because addAll is the last step.
        try {
            PointF pointF = new PointF();
            // The marker is projected to world pixels at searchZoom rather than screen pixels, so
            // the corner offsets match the zoom being tested.
            pointF.x = MercatorUtil.lng2Pixel(map, context, marker.getPosition().longitude, searchZoom);
            pointF.y = MercatorUtil.lat2Pixel(map, context, marker.getPosition().latitude, searchZoom);

            float anchorU = marker.getOptions().getAnchorU();
            float anchorV = marker.getOptions().getAnchorV();
            Marker.MarkerSize size = marker.getMarkerSize();
            List<LatLng> cornerLatLngs = getCornerLatLngs(map, context, pointF, size.width, size.height, anchorU, anchorV, searchZoom);
            list.addAll(cornerLatLngs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static LatLngBounds buildBounds(Map map, List<IMapElement> elements, float searchZoom, LatLngBounds.Builder builder) {
        if (builder == null) {
            builder = new LatLngBounds.Builder();
        }
        // Clearing first lets callers reuse one builder across zoom levels without carrying points
        // over from an earlier test.
        builder.clear();

        for (IMapElement element : elements) {
            if (element == null) {
                continue;
            }
            if (element instanceof Marker) {
                Marker marker = (Marker) element;
                LatLng latLng = marker.getPosition();
                if (LatLngUtils.locateCorrect(latLng)) {
                    builder.include(latLng);
                }
                // Unlike computeZoomLevel, markers here add their four icon corners at searchZoom,
                // so the bounds cover the icon footprint, which shrinks in degrees as zoom rises.
                List<LatLng> cornerLatLngs = getMarkerCornerLatLngs(map, map.getContext(), marker, searchZoom);
                if (!CollectionUtil.isEmpty(cornerLatLngs)) {
                    for (LatLng cornerLatLng : cornerLatLngs) {
                        if (LatLngUtils.locateCorrect(cornerLatLng)) {
                            builder.include(cornerLatLng);
                        }
                    }
                }
                continue;
            }
            List<LatLng> list = element.getBounderPoints();
            if (!CollectionUtil.isEmpty(list)) {
                for (LatLng l : list) {
                    if (LatLngUtils.locateCorrect(l)) {
                        builder.include(l);
                    }
                }
            }
        }

        return builder.build();
    }

    public static boolean checkAllElementsCanVisible(Map map, Rect safeRect, LatLngBounds refinedBounds, float searchZoom) {
        if (map == null) {
            return false;
        }

        Projection projection = map.getProjection();
        float nowZoomLevel = (float) map.getCameraPosition().zoom;
        // The bounds are projected with the current camera, then their offsets from the center are
        // scaled by 2^(searchZoom - current zoom) to predict their size at searchZoom. For
        // example, current zoom 15 and search zoom 14 give ratio 0.5, so a northeast offset of
        // (200,-150) becomes (100,-75). A null map returns false.
        float ratio = (float) Math.pow(2, searchZoom - nowZoomLevel);

        PointF center = projection.toScreenLocation(refinedBounds.getCenter());
        PointF targetNE = projection.toScreenLocation(refinedBounds.northeast);
        PointF targetSW = projection.toScreenLocation(refinedBounds.southwest);


        float curr_ne_offset_x = targetNE.x - center.x;
        float curr_ne_offset_y = targetNE.y - center.y;

        float curr_sw_offset_x = targetSW.x - center.x;
        float curr_sw_offset_y = targetSW.y - center.y;


        PointF newTragetNE = new PointF(Math.round(curr_ne_offset_x * ratio), Math.round(curr_ne_offset_y * ratio));
        PointF newTragetSW = new PointF(Math.round(curr_sw_offset_x * ratio), Math.round(curr_sw_offset_y * ratio));


        Rect bounds = new Rect();
        // Northeast is upper right on screen, so it supplies right and top, and southwest supplies
        // left and bottom; the scaled extents are centered on the safe rect and must fit inside it
        // entirely.
        bounds.right = (int) (safeRect.centerX() + newTragetNE.x);
        bounds.top = (int) (safeRect.centerY() + newTragetNE.y);
        bounds.left = (int) (safeRect.centerX() + newTragetSW.x);
        bounds.bottom = (int) (safeRect.centerY() + newTragetSW.y);
        return safeRect.contains(bounds);
    }


    public static BestViewParam zoomInUntilHidden(Map map, List<IMapElement> elements, float currZoomLevel, float searchStep, Rect safeRect, float maxLevel) {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        BestViewParam bestViewParam = new BestViewParam();
        float newZoom;
        LatLngBounds newBounds;
        boolean visible;
        // Steps up by searchStep, recording each zoom that still fits, and stops at the first that
        // does not or once the level passes maxLevel. At least one step is always tried, and if
        // the first step already fails, the result keeps the -1 error value.
        do {
            builder.clear();
            newZoom = currZoomLevel + searchStep;
            newBounds = buildBounds(map, elements, newZoom, builder);
            visible = checkAllElementsCanVisible(map, safeRect, newBounds, newZoom);
            if (visible) {
                bestViewParam.zoomLevel = newZoom;
                bestViewParam.centerLatLng = newBounds.getCenter();
            }
            if (!visible) {
                break;
            }
            currZoomLevel = newZoom;
        } while (currZoomLevel <= maxLevel);

        return bestViewParam;
    }

    public static BestViewParam zoomOutUntilVisible(Map map, List<IMapElement> elements, float currZoomLevel, float searchStep, Rect safeRect, float minLevel) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        BestViewParam bestViewParam = new BestViewParam();
        float newZoom;
        LatLngBounds newBounds;
        boolean visible;
        // Steps down by searchStep and returns the first zoom that fits; e.g. from 15.0 with step
        // 0.1, 14.9 failing and 14.8 fitting gives 14.8. If the level drops below minLevel first,
        // the -1 error result is returned.
        do {
            builder.clear();
            newZoom = currZoomLevel - searchStep;
            newBounds = buildBounds(map, elements, newZoom, builder);
            visible = checkAllElementsCanVisible(map, safeRect, newBounds, newZoom);
            if (visible) {
                bestViewParam.zoomLevel = newZoom;
                bestViewParam.centerLatLng = newBounds.getCenter();
                break;
            }
            currZoomLevel = newZoom;
        } while (currZoomLevel >= minLevel);

        return bestViewParam;
    }

    public static BestViewParam refineZoom(Map map, List<IMapElement> elements, float currZoomLevel, Rect safeRect) {
        BestViewParam currBestViewParam = new BestViewParam();
        currBestViewParam.zoomLevel = currZoomLevel;
        float maxLevel = (float) map.getMaxZoomLevel();
        float minLevel = (float) map.getMinZoomLevel();
        boolean zoomingIn = false;
        // The search starts zooming out from currZoomLevel and halves the step each round. After
        // each round it tests one step past the best result to pick the next direction, narrowing
        // minLevel or maxLevel. The steps used are 0.3, 0.15, 0.075, 0.0375 and 0.01875, and the
        // loop ends once the halved step reaches 0.009375.
        float searchStep = 0.3f;

        LatLngBounds newBounds;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        do {
            builder.clear();
            BestViewParam newBestViewParam;
            if (zoomingIn) {
                newBestViewParam = BestViewOperation.zoomInUntilHidden(map, elements, currZoomLevel, searchStep, safeRect, maxLevel);
            } else {
                newBestViewParam = BestViewOperation.zoomOutUntilVisible(map, elements, currZoomLevel, searchStep, safeRect, minLevel);
            }
            searchStep = searchStep / 2;
            // A failed round keeps the previous best, so a found zoom is never replaced by -1; if
            // no round succeeds, currZoomLevel is returned with a null center.
            if (newBestViewParam != null && !newBestViewParam.isErrorParam()) {
                currBestViewParam = newBestViewParam;
            }
            if (zoomingIn) {
                currZoomLevel = currBestViewParam.getZoomLevel() + searchStep;  // zooming in for next iteration, start from last best view zoom level.
            } else {
                currZoomLevel = currBestViewParam.getZoomLevel() - searchStep;  // zooming out for next iteration, start from last best view zoom level.
            }
            newBounds = buildBounds(map, elements, currZoomLevel, builder);
            boolean visible = checkAllElementsCanVisible(map, safeRect, newBounds, currZoomLevel);
            // A fit at the probed level means the optimum lies higher, so the next round zooms in
            // and the lower limit rises; otherwise it zooms out and the upper limit drops.
            if (visible) {
                zoomingIn = true;
                minLevel = currZoomLevel - searchStep;
            } else {
                zoomingIn = false;
                maxLevel = currZoomLevel + searchStep;
            }
        }
        while (searchStep >= 0.01);  // if searching step smaller than this threshold, get the result.
        return currBestViewParam;
    }


    public static BestViewParam findBestZoom(Map map, List<IMapElement> elements, float currZoomLevel, Rect safeRect) {

        BestViewParam currBestViewParam = new BestViewParam();
        currBestViewParam.zoomLevel = currZoomLevel;

        // With no map or context, or when the coarse search finds nothing down to the minimum
        // zoom, the starting zoom is returned with a null center.
        if (map == null || map.getContext() == null) {
            return currBestViewParam;
        }

        LatLngBounds.Builder reuseBuilder = new LatLngBounds.Builder();
        BestViewParam startingSearchParam = zoomOutUntilVisible(map, elements, currZoomLevel, 0.1f, safeRect, (float) map.getMinZoomLevel());
        if (startingSearchParam == null || startingSearchParam.isErrorParam()) {
            return currBestViewParam;
        }
        reuseBuilder.clear();

        // The coarse result is probed 0.02 higher to choose the fine-tuning direction; e.g. a
        // coarse 14.8 is probed at 14.82.
        float adjustedSearchZoomLevel = startingSearchParam.zoomLevel + 0.02f;
        LatLngBounds newBounds = buildBounds(map, elements, adjustedSearchZoomLevel, reuseBuilder);
        BestViewParam bestViewParam;
        BestViewParam adjustedBestViewParam2;
        if (checkAllElementsCanVisible(map, safeRect, newBounds, adjustedSearchZoomLevel)) {
            startingSearchParam.zoomLevel = adjustedSearchZoomLevel;
            startingSearchParam.centerLatLng = newBounds.getCenter();
            // If 14.82 fits, 0.02 steps climb from it until a level fails or the level passes
            // 14.92, keeping the last that fits; if 14.84 already fails, 14.82 itself is used.
            adjustedBestViewParam2 = zoomInUntilHidden(map, elements, adjustedSearchZoomLevel, 0.02f, safeRect, adjustedSearchZoomLevel + 0.1f);
            if (adjustedBestViewParam2 != null && !adjustedBestViewParam2.isErrorParam()) {
                currBestViewParam = adjustedBestViewParam2;
            } else {
                currBestViewParam = startingSearchParam;
            }
        } else {
            // Not visible at the slightly larger zoom level, so zoom out again with a finer step.
            adjustedBestViewParam2 = zoomOutUntilVisible(map, elements, adjustedSearchZoomLevel, 0.02f, safeRect, adjustedSearchZoomLevel - 0.1f);
            if (adjustedBestViewParam2 != null && !adjustedBestViewParam2.isErrorParam()) {
                bestViewParam = adjustedBestViewParam2;
            } else {
                bestViewParam = startingSearchParam;
            }
            currBestViewParam = bestViewParam;
        }

        reuseBuilder.clear();
        return currBestViewParam;

    }
}
