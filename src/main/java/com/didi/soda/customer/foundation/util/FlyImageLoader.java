/*
 * Starts an image load with nova's Fly for a page scope, a view or a context (the application's
 * when none is given): loadImage(host, model) with a URL, a resource id or a file gives the request
 * that callers finish with placeholder, transform and into.
 */
package com.didi.soda.customer.foundation.util;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.image.Fly;
import com.didi.app.nova.skeleton.image.FlyRequest;
import com.didi.soda.customer.app.GlobalContext;

public final class FlyImageLoader {

    /** The disk cache of the pop-up skins: the image as fetched and as decoded. */
    public static final DiskCacheStrategy DISK_CACHE_STRATEGY = DiskCacheStrategy.ALL;

    private FlyImageLoader() {
    }

    public static FlyRequest loadImage(Object host, Object model) {
        Fly.FlyRequestManager manager;
        if (host instanceof ScopeContext) {
            manager = Fly.with((ScopeContext) host);
        } else if (host instanceof View) {
            manager = Fly.with((View) host);
        } else if (host instanceof Context) {
            manager = Fly.with((Context) host);
        } else {
            manager = Fly.with(GlobalContext.getContext());
        }
        return manager.load(model);
    }
}
