/*
 * Builds the content views for wallet toasts and supplies their placement defaults.
 * getImageToastView puts a success or failure icon and a WalletText in a horizontal LinearLayout.
 * getTextToastView styles a single WalletText directly. Both get the same rounded GradientDrawable
 * background, text size, two-line ellipsis and medium weight. The shared dimensions and colours
 * live in the companion, so they are evaluated once, when it is first initialised, and reused by
 * every call.
 */
package com.didi.payment.wallet_ui.config

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView

import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.text.WalletText

interface IWalletToastConfig {

    fun getImageToastView(
        context: Context,
        content: CharSequence,
        isSuccess: Boolean
    ): View {
        val container = LinearLayout(context)
        container.orientation = LinearLayout.HORIZONTAL
        container.gravity = Gravity.CENTER_VERTICAL
        val imageToast = AppCompatImageView(context)
        imageToast.setImageResource(if (isSuccess) R.drawable.wallet_icon_go_toast_success else R.drawable.wallet_icon_go_toast_fail)
        imageToast.scaleType = ImageView.ScaleType.FIT_XY
        // The icon is a square of imageWidth with only a left margin of toastLRMargin. That margin
        // matches the text's right margin, so both edges get the same inset.
        val iParams: ViewGroup.MarginLayoutParams =
            LinearLayout.LayoutParams(imageWidth, imageWidth)
        iParams.setMargins(toastLRMargin, 0, 0, 0)
        container.addView(imageToast, iParams)
        val textToast = WalletText(context)
        // The text uses imageToastTextMaxWidth, percentIntSize of 511, which is smaller than the
        // 646 used for the text-only toast and leaves room for the icon.
        textToast.maxWidth = imageToastTextMaxWidth
        textToast.setTextColor(toastTextColor)
        textToast.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        textToast.maxLines = 2
        textToast.ellipsize = TextUtils.TruncateAt.END
        textToast.setTextSize(TypedValue.COMPLEX_UNIT_PX, toastTextSize)
        textToast.text = content
        textToast.setMedium()
        // The fixed toastHeight is set on the text, and the container's CENTER_VERTICAL gravity
        // centres the icon against it.
        val tParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, toastHeight
        )
        tParams.setMargins(imageToastTextLeftMargin, 0, toastLRMargin, 0)
        container.addView(textToast, tParams)
        val containerBg = GradientDrawable()
        containerBg.setColor(bgColor)
        containerBg.cornerRadius = corner
        container.background = containerBg
        return container
    }

    fun getTextToastView(context: Context, content: CharSequence): View {
        val textToast = WalletText(context)
        // Horizontal padding takes the place of the image toast's margins. The text colour here is
        // white rather than toastTextColor.
        textToast.setPadding(toastLRMargin, 0, toastLRMargin, 0)
        textToast.height = toastHeight
        textToast.maxWidth = textToastMaxWidth
        textToast.maxLines = 2
        textToast.ellipsize = TextUtils.TruncateAt.END
        textToast.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        textToast.setTextSize(TypedValue.COMPLEX_UNIT_PX, toastTextSize)
        val containerBg = GradientDrawable()
        containerBg.setColor(bgColor)
        containerBg.cornerRadius = corner
        textToast.background = containerBg
        textToast.setTextColor(Color.WHITE)
        textToast.text = content
        textToast.setMedium()
        return textToast
    }

    fun getOffsetX():Int{
        return 0
    }

    fun getOffsetY():Int{
        return 0
    }

    fun getGravity():Int{
        return Gravity.CENTER
    }

    /**
     * The animation height uses floatSize(50) and the wrap height uses intSize(174), the same
     * UiUtils scaling as the companion sizes.
     */
    fun getAnimationHeight():Float{
        return UiUtils.floatSize(50)
    }

    fun getWrapToastHeight(): Int {
        return UiUtils.intSize(174)
    }

    /**
     * Font size and colours come from resources, while sizes go through intSize, floatSize or
     * percentIntSize scaling.
     */
    companion object {
        @ColorInt
        private val bgColor = UiUtils.getColor(R.color.go_color_background_inverse_primary)
        private val toastTextSize = UiUtils.getDimen(R.dimen.go_font_size_28)
        private val toastTextColor = UiUtils.getColor(R.color.go_color_content_inverse_primary)
        private val toastHeight = UiUtils.intSize(120)
        private val toastLRMargin = UiUtils.intSize(32)
        private val corner = UiUtils.floatSize(40)
        private val imageWidth = UiUtils.intSize(72)
        private val imageToastTextLeftMargin = UiUtils.intSize(20)
        private val imageToastTextMaxWidth = UiUtils.percentIntSize(511)
        private val textToastMaxWidth = UiUtils.percentIntSize(646)
    }
}
