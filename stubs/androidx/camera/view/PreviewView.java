/*
 * Stands in for CameraX's androidx.camera.view.PreviewView (CameraX is not served by the registry
 * here; the camera is a device): the view the camera preview is shown in, here an empty frame that
 * keeps its implementation mode.
 */
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewView extends FrameLayout {

    public enum ImplementationMode { PERFORMANCE, COMPATIBLE }

    private ImplementationMode implementationMode = ImplementationMode.PERFORMANCE;

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImplementationMode(ImplementationMode mode) {
        implementationMode = mode;
    }
}
