/*
 * Stand-in for the Flutter embedding's FlutterTextureView: the texture a FlutterView renders into
 * (nothing is rendered here).
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.view.TextureView;

public class FlutterTextureView extends TextureView {

    public FlutterTextureView(Context context) {
        super(context);
    }
}
