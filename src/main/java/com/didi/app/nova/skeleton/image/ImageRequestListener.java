/*
 * Hears how an image load ends; returning true means the listener has shown the result itself.
 */
package com.didi.app.nova.skeleton.image;

public interface ImageRequestListener<T> {

    boolean onException(Exception e, boolean isFirstResource);

    boolean onResourceReady(T resource, boolean isFromMemoryCache, boolean isFirstResource);
}
