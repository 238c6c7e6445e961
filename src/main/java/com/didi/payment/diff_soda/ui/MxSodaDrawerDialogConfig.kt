/*
 * Styles the drawer dialog for the IDialogDrawerConfig service with a 20dp corner radius and a
 * close button. Both configCloseBtn overloads send the button through styleCloseButton, which
 * places it in an end-aligned FrameLayout slot. The LinearLayout overload first wraps the button
 * in a full-width FrameLayout so that gravity and margins take effect.
 */
package com.didi.payment.diff_soda.ui

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.didi.drouter.annotation.Service
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.config.IDialogDrawerConfig
import com.didi.payment.wallet_ui.dp2px
import com.didi.payment.wallet_ui.dp2pxInt

/**
 * Fintech 抽屉（底部 Sheet）Dialog 样式配置。
 */
@Service(function = [IDialogDrawerConfig::class])
class MxSodaDrawerDialogConfig : IDialogDrawerConfig {

    /**
     * 抽屉弹框圆角
     */
    val cornerRadius = dp2px(20f)


    /**
     * Sets a 40dp square with 10dp top and end margins and 5dp padding, which leaves a 30dp image
     * area. The default close icon is applied only when defaultRes is true; otherwise the caller's
     * image stays.
     */
    fun styleCloseButton(closeBtn: ImageView, defaultRes: Boolean): ImageView {
        closeBtn.scaleType = ImageView.ScaleType.FIT_CENTER
        val btnSize = dp2pxInt(40f)
        val params = FrameLayout.LayoutParams(btnSize, btnSize)
        params.gravity = Gravity.END
        val margin = dp2pxInt(10f)
        params.marginEnd = margin
        params.topMargin = margin
        closeBtn.layoutParams = params
        val padding = dp2pxInt(5f)
        closeBtn.setPadding(padding, padding, padding, padding)
        if (defaultRes) {
            closeBtn.setImageResource(R.drawable.wallet_icon_dialog_close)
        }
        return closeBtn
    }

    override fun configCloseBtn(
        closeBtn: ImageView,
        defaultRes: Boolean,
        parent: FrameLayout
    ) {
        // The styled button is added as the last child of parent, so it is drawn above earlier
        // children.
        parent.addView(styleCloseButton(closeBtn, defaultRes))
    }

    override fun configCloseBtn(
        closeBtn: ImageView,
        defaultRes: Boolean,
        contentView: LinearLayout
    ) {
        // FrameLayout gravity would not apply directly inside a LinearLayout, so the button gets
        // its own full-width container, appended at the end of contentView.
        val container = FrameLayout(contentView.context)
        container.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        container.addView(styleCloseButton(closeBtn, defaultRes))
        contentView.addView(container)
    }

    /**
     * Returns the pixel value computed once when the config is created.
     */
    override fun getCorner(): Float = cornerRadius
}
