/*
 * Stand-in for the Flutter embedding's FlutterSurfaceView: the surface a FlutterView renders into
 * (nothing is rendered here); a transparent one lies over the views below it.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceView;

public class FlutterSurfaceView extends SurfaceView {

    public FlutterSurfaceView(Context context, boolean renderTransparently) {
        super(context);
        if (renderTransparently) {
            getHolder().setFormat(PixelFormat.TRANSPARENT);
            setZOrderOnTop(true);
        }
    }
}
