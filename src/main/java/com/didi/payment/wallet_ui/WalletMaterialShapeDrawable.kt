/*
 * Draws a MaterialShapeDrawable, catching any Exception from drawing and logging a material_shape
 * error instead, so that frame skips the shape.
 */
package com.didi.payment.wallet_ui

import android.graphics.Canvas
import com.didi.payment.ut.log.FinLogUT
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

class WalletMaterialShapeDrawable(model: ShapeAppearanceModel) : MaterialShapeDrawable(model) {


    override fun draw(canvas: Canvas) {
        try {
            super.draw(canvas)
        } catch (e: Exception) {
            FinLogUT.logError("material_shape")
        }
    }

}
