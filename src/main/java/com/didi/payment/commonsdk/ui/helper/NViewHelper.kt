/*
 * Renders a View into a Bitmap, first measuring and laying it out at screen width when asked. It
 * tries a full-size ARGB_8888 bitmap while its estimated byte size stays under the limit, and
 * otherwise draws a scaled-down RGB_565 copy. It returns null when neither bitmap can be made.
 */
package com.didi.payment.commonsdk.ui.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.View
import com.didi.payment.base.utils.UIUtil

class NViewHelper {

    companion object {
        /**
         * Default byte limit; because it is a var, changing it alters the default for every later
         * call.
         */
        var IMAGE_LIMIT_3M = 3 * 1024 * 1024

        @JvmOverloads
        fun genBitmap(context: Context, mRootView: View, needInflate: Boolean, limitSize: Int = IMAGE_LIMIT_3M): Bitmap? {
            val screenWidth = UIUtil.getScreenWidth(context)
            if (needInflate) {
                mRootView.measure(
                    View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                // Layout is what sets width and height, which both the size check and the bitmap
                // use; a view that was never laid out has zero sizes, createBitmap throws, and
                // null is returned.
                mRootView.layout(0, 0, mRootView.measuredWidth, mRootView.measuredHeight)
            }

            //绘制缩略图
            var bitmap = try {
                if (mRootView.width * mRootView.height * 4 < limitSize) {
                    Bitmap.createBitmap(mRootView.width, mRootView.height, Bitmap.Config.ARGB_8888)
                } else null
            } catch (throwable: Throwable) {
                null
            }

            if (bitmap == null) {
                var scale = 0.8f
                try {
                    // Halves the scale until the RGB_565 estimate, at two bytes per pixel, fits.
                    // For a 1080x1920 view the ARGB check needs 8,294,400 bytes, which is above
                    // 3,145,728, so this path runs: at 0.8 the view becomes 864x1536, and
                    // 864x1536x2 = 2,654,208, which fits.
                    while (mRootView.width * scale * mRootView.height * scale * 2 > limitSize) {
                        scale /= 2
                    }
                    bitmap = Bitmap.createBitmap(
                        (mRootView.width * scale).toInt(),
                        (mRootView.height * scale).toInt(),
                        Bitmap.Config.RGB_565
                    )
                    if (bitmap != null) {
                        val canvas = Canvas(bitmap)
                        val matrix = Matrix()
                        matrix.postScale(scale, scale)
                        canvas.setMatrix(matrix)
                        mRootView.draw(canvas)
                    }
                } catch (throwable: Throwable) {
                }
            } else {
                val canvas = Canvas(bitmap)
                mRootView.draw(canvas)
            }
            return bitmap
        }
    }
}
