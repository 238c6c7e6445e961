/*
 * An image to load ahead of time (FlyRequest.intoPreload): its model and the request and size
 * the preloaders use.
 */
package com.didi.app.nova.skeleton.image.glide;

import com.didi.app.nova.skeleton.image.PreloadInfo;

public class FitUri {

    public final Object model;
    public PreloadInfo preloadInfo;

    public FitUri(Object model) {
        this.model = model;
    }

    public FitUri(Object model, PreloadInfo preloadInfo) {
        this.model = model;
        this.preloadInfo = preloadInfo;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FitUri && (model == null ? ((FitUri) o).model == null : model.equals(((FitUri) o).model));
    }

    @Override
    public int hashCode() {
        return model == null ? 0 : model.hashCode();
    }
}
