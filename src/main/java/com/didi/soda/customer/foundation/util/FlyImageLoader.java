/*
 * Starts an image load with nova's Fly for a page scope, a view or a context (the application's
 * when none is given): load(host, model) with a URL, a resource id or a file gives the request
 * that callers finish with placeholder, transform and into. The code names the call many ways;
 * all of them are load.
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

    public static FlyRequest load(Object host, Object model) {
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

    public static FlyRequest loadImage(Object host, Object model) {
        return load(host, model);
    }

    public static FlyRequest loadIcon(Object host, Object model) {
        return load(host, model);
    }

    public static FlyRequest loadUrl(Object host, Object model) {
        return load(host, model);
    }

    public static FlyRequest loadShopImage(Object host, Object model) {
        return load(host, model);
    }

    public static FlyRequest loadResource(Object host, Object model) {
        return load(host, model);
    }

    public static FlyRequest loadLogoImage(Object host, Object model) {
        return load(host, model);
    }

    public static FlyRequest loadImageRequest(Object host, Object model) {
        return load(host, model);
    }

    public static FlyRequest loadIconImage(Object host, Object model) {
        return load(host, model);
    }

    public static FlyRequest f(Object host, Object model) {
        return load(host, model);
    }

    public static FlyRequest with(Object host, Object model) {
        return load(host, model);
    }

    public static FlyRequest loadUserImage(Object host, Object model) {
        return load(host, model);
    }

    public static FlyRequest loadTagImage(Object host, Object model) {
        return load(host, model);
    }

    public static FlyRequest loadSmall(Object host, Object model) {
        return load(host, model);
    }

    public static FlyRequest loadLogo(Object host, Object model) {
        return load(host, model);
    }

    public static FlyRequest loadImageInScope(Object host, Object model) {
        return load(host, model);
    }

    public static FlyRequest loadForScope(Object host, Object model) {
        return load(host, model);
    }

    public static FlyRequest loadForContext(Object host, Object model) {
        return load(host, model);
    }

    public static FlyRequest loadDrawableImage(Object host, Object model) {
        return load(host, model);
    }

    public static FlyRequest loadCoverImage(Object host, Object model) {
        return load(host, model);
    }

    public static FlyRequest loadBusinessImage(Object host, Object model) {
        return load(host, model);
    }

    public static FlyRequest l(Object host, Object model) {
        return load(host, model);
    }
}
