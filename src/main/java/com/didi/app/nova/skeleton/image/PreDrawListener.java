/*
 * Records when an image view is about to be drawn. On the first pre-draw pass where the view, the
 * performance record and the uri are all still reachable, it stamps the current time into
 * fixStartTime. It then unregisters itself and clears the view tag that holds it, so it fires only
 * once. Weak references keep the listener from holding any of the three alive.
 */
package com.didi.app.nova.skeleton.image;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.didi.app.nova.skeleton.image.glide.FitUri;
import com.didi.app.nova.skeleton.image.performance.ImagePerformance;

import java.lang.ref.WeakReference;

public class PreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    public final WeakReference<ImagePerformance> performanceRef;
    public final WeakReference<FitUri> uriRef;
    public final WeakReference<ImageView> viewRef;

    public PreDrawListener(ImageView glideView, ImagePerformance performance, FitUri uri)
    {
        viewRef = new WeakReference<>(glideView);
        performanceRef = new WeakReference<>(performance);
        uriRef = new WeakReference<>(uri);
    }

    @Override
    public boolean onPreDraw()
    {
        ImageView glideView = viewRef.get();
        ImagePerformance performance = performanceRef.get();
        FitUri uri = uriRef.get();

        // If any referent was collected, drawing proceeds untouched and the listener stays
        // registered.
        if (glideView == null || performance == null || uri == null)
        {
            return true;
        }

        performance.fixStartTime = System.currentTimeMillis();
        ViewTreeObserver viewTreeObserver = glideView.getViewTreeObserver();
        // Removing a listener from an observer that is no longer alive throws, hence the check.
        if (viewTreeObserver.isAlive())
        {
            // 清除listener防止内存泄漏
            viewTreeObserver.removeOnPreDrawListener(this);
            glideView.setTag(R.id.nova_skeleton_glide_pre_draw, null);
        }

        return true;
    }
}
