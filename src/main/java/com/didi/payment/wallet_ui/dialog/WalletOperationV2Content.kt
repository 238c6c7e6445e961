/*
 * Shows an operation dialog body made of a remote image, a close area and an optional titled
 * button, inflated from wallet_ui_dialog_operation_v2. The view references are looked up once in
 * init. config() then binds the image URL, button text and listeners to them. Builder only holds
 * those values and calls config() once on a new instance.
 */
package com.didi.payment.wallet_ui.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.fintech.FintechButton
import com.didi.payment.wallet_ui.gone
import com.didi.payment.wallet_ui.visible
import com.didi.payment.wallet_ui.base.R

/**
 * 运营弹窗V2统一UI
 * 图片+关闭+按钮
 */
open class WalletOperationV2Content @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    val image: ImageView
    val closeImage: ImageView
    val closeView: View
    val titleButton: FintechButton

    /**
     * The views are assigned to non-null properties, so each of these ids must be present in the
     * inflated layout.
     */
    init {
        inflate(context, R.layout.wallet_ui_dialog_operation_v2, this)
        image = findViewById(R.id.iv_image)
        closeImage = findViewById(R.id.iv_close)
        closeView = findViewById(R.id.v_close)
        titleButton = findViewById(R.id.btn_title)
    }


    fun config(
        imageUrl: String? = null,
        imageClickListener: OnClickListener? = null,
        onCloseClick: OnClickListener? = null,
        btnTitle: String? = null,
        btnClickListener: OnClickListener? = null
    ) {
        // The close listener goes on closeView, not closeImage, so the clickable close area is
        // whatever closeView covers in the layout.
        closeView.setOnClickListener(onCloseClick)
        // If the image's layout params are not ConstraintLayout params, config returns here, and
        // the image, its click listener and the button are all left untouched.
        val view = image
        // 图片自适应，高度随图片缩放
        val params: ViewGroup.MarginLayoutParams =
            (view.layoutParams as? ConstraintLayout.LayoutParams) ?: return
        // WRAP_CONTENT height together with adjustViewBounds and FIT_CENTER lets the height follow
        // the picture's aspect ratio; for example, a 2:1 image shown 300 px wide ends up about 150
        // px tall.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        view.layoutParams = params
        view.scaleType = ImageView.ScaleType.FIT_CENTER
        view.adjustViewBounds = true
        GlideUtils.loadRoundImageOriginalSize(context, imageUrl, 0, image)
        image.setOnClickListener(imageClickListener)
        // The button is shown only for a non-empty title, but its listener is set either way, so a
        // hidden button still holds btnClickListener.
        if (!btnTitle.isNullOrEmpty()) {
            visible(titleButton)
            titleButton.text = btnTitle
        } else {
            gone(titleButton)
        }
        titleButton.setOnClickListener(btnClickListener)
    }

    class Builder {
        var imageUrl: String? = null
        var imageClickListener: OnClickListener? = null
        var onCloseClick: OnClickListener? = null
        var btnTitle: String? = null
        var btnClickListener: OnClickListener? = null

        /**
         * Each call builds a new instance from the current field values, so later changes to the
         * fields do not reach views built earlier.
         */
        fun build(context: Context): WalletOperationV2Content {
            return WalletOperationV2Content(context).also {
                it.config(
                    imageUrl = imageUrl,
                    imageClickListener = imageClickListener,
                    onCloseClick = onCloseClick,
                    btnTitle = btnTitle,
                    btnClickListener = btnClickListener
                )
            }
        }
    }

}
