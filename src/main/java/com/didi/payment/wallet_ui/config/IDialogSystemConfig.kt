/*
 * Supplies default styling for a system-style dialog: a top image, a title, body text and a
 * vertical button stack, each as a full-width LinearLayout child. Each config method takes a view
 * the caller created and sets its text style and layout params; the image, title and content
 * methods return the same view so calls can be chained. A negative margin argument selects a
 * built-in default. Buttons here are medium-sized with 10dp spacing.
 */
package com.didi.payment.wallet_ui.config

import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.WalletButtonType
import com.didi.payment.wallet_ui.WalletLoadingButton
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.dialog.VerticalButtonLayout
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.text.WalletText

interface IDialogSystemConfig : IVerticalButtonConfig {
    /**
     * Default corner radius from go_radius_40, smaller than the full-screen dialog's; reread on
     * each access.
     */
    val corner: Float
        get() = UiUtils.getDimen(R.dimen.go_radius_40)

    fun configTopImage(topImageView: ImageView, fixedSize: Boolean): ImageView {
        topImageView.adjustViewBounds = true
        // A fixed size takes its height from UiUtils.percentIntSize(180) and keeps the current
        // scale type; otherwise FIT_XY with wrap-content height and adjustViewBounds lets the
        // height follow the drawable's aspect ratio at full width.
        if (fixedSize) {
            topImageView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                UiUtils.percentIntSize(180)
            )
        } else {
            topImageView.scaleType = ImageView.ScaleType.FIT_XY
            topImageView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        return topImageView
    }

    fun configTitle(titleView: WalletText, marginTop: Int): WalletText {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.getDimen(R.dimen.go_font_size_40))
        titleView.setBold()
        titleView.setTextColor(UiUtils.getColor(R.color.go_color_content_primary))
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // 20dp is both the fallback top margin and the fixed side margin, so marginTop -1 gives
        // 20dp on top while 0 removes the top gap.
        val defaultMargin = 20f.dp2pxInt()
        lp.topMargin = if (marginTop < 0) {
            defaultMargin
        } else {
            marginTop
        }
        lp.marginStart = defaultMargin
        lp.marginEnd = defaultMargin
        titleView.layoutParams = lp
        return titleView
    }

    fun configContent(contentView: WalletText, marginTop: Int): WalletText {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.getDimen(R.dimen.go_font_size_32))
        contentView.setRegular()
        contentView.setTextColor(UiUtils.getColor(R.color.go_color_grey_1))
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val defaultMargin = 20f.dp2pxInt()
        // Unlike the title, a negative marginTop falls back to 10dp here, while the sides still
        // use 20dp so the body text lines up with the title.
        lp.topMargin = if (marginTop < 0) {
            10f.dp2pxInt()
        } else {
            marginTop
        }
        lp.marginStart = defaultMargin
        lp.marginEnd = defaultMargin
        contentView.layoutParams = lp
        return contentView
    }

    @DialogButtonType
    val defaultButtonType: Int
        get() = 2

    fun configVerticalButtonLayout(
        verticalButtonLayout: VerticalButtonLayout,
        marginTop: Int
    ) {
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val defaultHorizontalMargin = 16f.dp2pxInt()
        // A negative marginTop falls back to 24dp; bottom, start and end are always 16dp and
        // cannot be changed through this method.
        lp.topMargin = if (marginTop < 0) {
            24f.dp2pxInt()
        } else {
            marginTop
        }
        lp.bottomMargin = defaultHorizontalMargin
        lp.marginStart = defaultHorizontalMargin
        lp.marginEnd = defaultHorizontalMargin
        verticalButtonLayout.layoutParams = lp
    }

    override fun createWalletButton(parent: VerticalButtonLayout): WalletButton {
        return WalletButton(parent.context)
    }

    override fun configWalletButton(walletBtn: WalletButton, parent: VerticalButtonLayout) {
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // As in the full-screen config, the gap depends on the parent's child count at call
            // time: 10dp before every button except one configured into an empty layout.
            if (parent.childCount != 0) {
                topMargin = 10f.dp2pxInt()
            }
        }
        walletBtn.layoutParams = lp
        walletBtn.type = WalletButtonType.TYPE_MID
    }

    override fun createLoadingButton(parent: VerticalButtonLayout): WalletLoadingButton {
        return WalletLoadingButton(parent.context)
    }

    override fun configLoadingButton(loadingBtn: WalletLoadingButton, parent: VerticalButtonLayout) {
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            if (parent.childCount != 0) {
                topMargin = 10f.dp2pxInt()
            }
        }
        loadingBtn.layoutParams = lp
        loadingBtn.type = WalletButtonType.TYPE_MID
    }

    override fun createTextButton(highlight: Boolean, parent: VerticalButtonLayout): WalletText {
        return WalletText(parent.context)
    }

    override fun configTextButton(textBtn: WalletText, highlight: Boolean, parent: VerticalButtonLayout) {
        if (highlight) {
            textBtn.setBold()
        } else {
            textBtn.setRegular()
        }
        textBtn.gravity = Gravity.CENTER
        // Text buttons here are a fixed 44dp tall, shorter than the full-screen config's 52dp,
        // with the same 10dp gap rule.
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 44f.dp2pxInt())
        if (parent.childCount != 0) {
            lp.topMargin = 10f.dp2pxInt()
        }
        textBtn.layoutParams = lp
    }
}
