/*
 * Callback given an ImageView so the caller can load an image into it.
 */
package com.didi.go_design.widget

import android.widget.ImageView

interface OnLoadImageListener {
    fun onLoadImage(imageView: ImageView)
}
