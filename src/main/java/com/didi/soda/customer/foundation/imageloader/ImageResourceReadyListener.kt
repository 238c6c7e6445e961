/*
 * Told of an image that FlyRequest.intoDrawableImageView has loaded for an ImageView; the listener
 * puts the drawable (or one made from it) into the view itself.
 */
package com.didi.soda.customer.foundation.imageloader

import android.graphics.drawable.Drawable

interface ImageResourceReadyListener {

    fun onResourceReady(resource: Drawable) {
    }
}
