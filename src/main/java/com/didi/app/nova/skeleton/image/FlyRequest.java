/*
 * One image request of Fly: placeholders, size, caching, transformations and a listener, then
 * into an ImageView, or intoPreload for a FitUri that the preloaders load ahead.
 */
package com.didi.app.nova.skeleton.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.didi.app.nova.skeleton.image.glide.FitUri;
import com.didi.soda.customer.foundation.imageloader.ImageResourceReadyListener;

import android.graphics.Bitmap;

public class FlyRequest {

    private final Context context;
    private final Object model;
    /**
     * Each option method stores the builder that Glide's call returns, so every setting made so
     * far stays in the chain.
     */
    private RequestBuilder<Drawable> builder;
    /**
     * Zero until preloadSize is called; intoPreload passes these values on unchanged.
     */
    private int preloadWidth;
    private int preloadHeight;

    FlyRequest(Context context, RequestManager requestManager, Object model) {
        this.context = context;
        this.model = model;
        // The load of model is set up here, so every option after it shapes this same request.
        this.builder = requestManager.load(model);
    }

    public Context getContext() {
        return context;
    }

    public FlyRequest placeholder(@DrawableRes int resId) {
        builder = builder.placeholder(resId);
        return this;
    }

    public FlyRequest placeholder(Drawable drawable) {
        builder = builder.placeholder(drawable);
        return this;
    }

    public FlyRequest error(@DrawableRes int resId) {
        builder = builder.error(resId);
        return this;
    }

    public FlyRequest error(Drawable drawable) {
        builder = builder.error(drawable);
        return this;
    }

    public FlyRequest centerCrop() {
        builder = builder.centerCrop();
        return this;
    }

    public FlyRequest fitCenter() {
        builder = builder.fitCenter();
        return this;
    }

    public FlyRequest dontAnimate() {
        builder = builder.dontAnimate();
        return this;
    }

    public FlyRequest override(int width, int height) {
        // Glide then loads at this size instead of the size of the target view.
        builder = builder.override(width, height);
        return this;
    }

    public FlyRequest skipMemory(boolean skip) {
        // True makes the load bypass Glide's memory cache, both for reading and for storing.
        builder = builder.skipMemoryCache(skip);
        return this;
    }

    public FlyRequest diskCacheStrategy(DiskCacheStrategy strategy) {
        builder = builder.diskCacheStrategy(strategy);
        return this;
    }

    @SafeVarargs
    public final FlyRequest transform(Transformation<Bitmap>... transformations) {
        // Replaces any earlier transformation on the builder. When several are given, they are
        // applied one after another.
        builder = builder.transform(transformations);
        return this;
    }

    /**
     * The size a preload of this request is made at.
     */
    public FlyRequest preloadSize(int width, int height) {
        preloadWidth = width;
        preloadHeight = height;
        return this;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public FlyRequest listener(final ImageRequestListener listener) {
        if (listener == null) {
            // A null listener clears any listener set on the builder earlier.
            builder = builder.listener(null);
            return this;
        }
        builder = builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object m, Target<Drawable> target, boolean isFirstResource) {
                // Returning true from the listener keeps Glide from showing the error drawable on
                // the target itself.
                return listener.onException(e, isFirstResource);
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object m, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // isFromMemoryCache is true only for DataSource.MEMORY_CACHE, so a load from the
                // disk cache counts as not from memory. Returning true keeps Glide from setting
                // the drawable on the target.
                return listener.onResourceReady(resource, dataSource == DataSource.MEMORY_CACHE, isFirstResource);
            }
        });
        return this;
    }

    public void into(ImageView view) {
        // A null view is ignored, and no load is started.
        if (view != null) {
            builder.into(view);
        }
    }

    /** Loads into a target of the caller's (one that checks its view still shows the same row). */
    public void into(Target<Drawable> target) {
        // Unlike the ImageView form, this one does not check for null.
        builder.into(target);
    }

    /**
     * Loads into view: the placeholder (and on failure the error image) goes into the view, the
     * loaded drawable goes to the listener, which sets it.
     */
    public void intoDrawableImageView(Context context, final ImageView view, final ImageResourceReadyListener listener) {
        // A null view is ignored, and no load is started.
        if (view == null) {
            return;
        }
        // Binding the load to view through a CustomViewTarget means a newer load into the same
        // view replaces this one.
        builder.into(new CustomViewTarget<ImageView, Drawable>(view) {
            @Override
            protected void onResourceLoading(Drawable placeholder) {
                // The placeholder shows while the load runs.
                view.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                view.setImageDrawable(errorDrawable);
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // The drawable is not set on view here; the listener decides what to do with it.
                listener.onResourceReady(resource);
            }

            @Override
            protected void onResourceCleared(Drawable placeholder) {
                // When Glide clears the request, the placeholder replaces what the view shows, so
                // it stops using a resource Glide may reuse.
                view.setImageDrawable(placeholder);
            }
        });
    }

    /**
     * A FitUri for the preloaders, carrying this request and its preload size.
     */
    /** Starts the load with no view to show it in; the listener hears the result. */
    public void submit() {
        // Glide's submit loads at the image's original size. The FutureTarget it returns is not
        // kept here.
        builder.submit();
    }

    public FitUri intoPreload() {
        // Takes the builder with every option set so far, and the preloadSize dimensions, which
        // are zero if preloadSize was never called.
        PreloadInfo info = new PreloadInfo();
        info.requestBuilder = builder;
        info.imageWidth = preloadWidth;
        info.imageHeight = preloadHeight;
        return new FitUri(model, info);
    }

    /**
     * Exposes the builder for Glide options that FlyRequest does not wrap.
     */
    public RequestBuilder<Drawable> getRequestBuilder() {
        return builder;
    }
}
