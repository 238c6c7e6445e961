/*
 * Maps a point of a decoded picture onto the view showing it: scaled to fit inside the view
 * (fitCenter, as an image is shown) or to fill it, cut at the sides (as the camera preview fills it).
 */
package com.didi.zxing.zxingbarcode.util;

import android.graphics.Point;

public final class PointUtils {

    private PointUtils() {
    }

    public static Point transform(int x, int y, int sourceWidth, int sourceHeight, int viewWidth, int viewHeight, boolean fitCenter) {
        float scaleX = (float) viewWidth / sourceWidth;
        float scaleY = (float) viewHeight / sourceHeight;
        float scale = fitCenter ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
        float offsetX = (viewWidth - sourceWidth * scale) / 2f;
        float offsetY = (viewHeight - sourceHeight * scale) / 2f;
        return new Point(Math.round(x * scale + offsetX), Math.round(y * scale + offsetY));
    }
}
