/*
 * Stand-in for the Flutter embedding's FlutterView: holds its render surface or texture and the
 * engine it is attached to (no frame is drawn: no Dart runs here).
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends FrameLayout {

    private FlutterEngine mFlutterEngine;

    public FlutterView(@NonNull Context context, @NonNull FlutterSurfaceView flutterSurfaceView) {
        this(context, (View) flutterSurfaceView);
    }

    public FlutterView(@NonNull Context context, @NonNull FlutterTextureView flutterTextureView) {
        this(context, (View) flutterTextureView);
    }

    private FlutterView(Context context, View renderView) {
        super(context);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void attachToFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        if (mFlutterEngine != null && mFlutterEngine != flutterEngine) {
            detachFromFlutterEngine();
        }
        mFlutterEngine = flutterEngine;
    }

    public void detachFromFlutterEngine() {
        mFlutterEngine = null;
    }

    @Nullable
    public FlutterEngine getAttachedFlutterEngine() {
        return mFlutterEngine;
    }
}
