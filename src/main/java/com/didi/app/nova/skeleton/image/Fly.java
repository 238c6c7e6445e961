/*
 * The image loader over Glide: Fly.with(context or scope).load(model) gives a FlyRequest to
 * shape and send into an ImageView, or to keep as a FitUri for preloading.
 */
package com.didi.app.nova.skeleton.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;


import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.image.performance.PerformanceConfig;

public final class Fly {

    /**
     * Set by the app to record load performance; null records nothing.
     */
    public static PerformanceConfig sPerformanceConfig;

    private Fly() {
    }

    public static FlyRequestManager with(Context context) {
        return new FlyRequestManager(context, Glide.with(context.getApplicationContext()));
    }

    public static FlyRequestManager with(View view) {
        return new FlyRequestManager(view.getContext(), Glide.with(view.getContext().getApplicationContext()));
    }

    public static FlyRequestManager with(ScopeContext scopeContext) {
        return with(scopeContext.getContext());
    }

    /**
     * Cancels the load into view and frees what it holds.
     */
    public static void clear(ImageView view) {
        if (view != null) {
            Glide.with(view.getContext().getApplicationContext()).clear(view);
        }
    }

    public static final class FlyRequestManager {
        private final Context context;
        private final RequestManager requestManager;

        FlyRequestManager(Context context, RequestManager requestManager) {
            this.context = context;
            this.requestManager = requestManager;
        }

        public FlyRequest load(Object model) {
            return new FlyRequest(context, requestManager, model);
        }

        public RequestManager getRequestManager() {
            return requestManager;
        }
    }
}
