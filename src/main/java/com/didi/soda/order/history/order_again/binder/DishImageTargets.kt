/*
 * Image targets of the order-again dish rows: a loaded picture goes into its view only while the
 * view still shows the dish it was asked for (the view's tag is the dish model's hash), so a
 * recycled row never shows another dish's picture.
 */
package com.didi.soda.order.history.order_again.binder

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.didi.soda.order.model.BoughtDishRvModel

open class LoadImageTarget(view: ImageView, private val dishModel: BoughtDishRvModel) : DrawableImageViewTarget(view) {
    override fun setResource(resource: Drawable?) {
        if (view.tag == dishModel.hashCode()) {
            super.setResource(resource)
        }
    }
}

class BindDishImageTarget(dishModel: BoughtDishRvModel, val holder: BoughtDishAdapter.BoughtDishViewHolder, view: ImageView) :
    LoadImageTarget(view, dishModel)
