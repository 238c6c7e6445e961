/*
 * Supplies default styling for a full-screen dialog by implementing both the title-bar and
 * vertical-button contracts, so an implementer only overrides what differs. Each create method
 * builds a bare view from the parent's context, and the matching config method then sets its
 * layout params, typography or icon. Config must run before the view is added, because the button
 * spacing rules read the parent's current child count.
 */
package com.didi.payment.wallet_ui.config

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.WalletButtonType
import com.didi.payment.wallet_ui.WalletLoadingButton
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.dialog.FullTitleLayout
import com.didi.payment.wallet_ui.dialog.VerticalButtonLayout
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.text.WalletText

interface IDialogFullConfig : IFullTitleConfig, IVerticalButtonConfig {
    /**
     * Default corner radius from the go_radius_64 dimension; being a getter, it is reread from
     * resources on every access and can be overridden.
     */
    val corner: Float
        get() = UiUtils.getDimen(R.dimen.go_radius_64)

    /**
     * 插入View样式
     */
    fun configInsertView(insertView: View) {
        // Zero height with weight 1 makes the inserted view take all height left after its
        // siblings are measured, provided the parent is a vertical LinearLayout.
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            0
        ).apply {
            weight = 1f
        }
        insertView.layoutParams = lp
    }

    /**
     * Fixed 56dp full-width bar with vertically centred children, so the 40dp close and option
     * buttons sit with 8dp above and below.
     */
    fun configTitleLayout(titleLayout: FullTitleLayout) {
        titleLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            56f.dp2pxInt()
        )
        titleLayout.gravity = Gravity.CENTER_VERTICAL
    }

    override fun createTitle(parent: FullTitleLayout): WalletText {
        return WalletText(parent.context)
    }

    override fun configTitle(title: WalletText, parent: FullTitleLayout) {
        // Zero width with weight 1 lets the title absorb whatever width the close and option
        // buttons leave, so long titles shrink rather than push the buttons out.
        title.layoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            weight = 1f
        }
        title.setBold()
        title.setSingleLine()
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.getDimen(R.dimen.go_font_size_36))
        title.setTextColor(UiUtils.getColor(R.color.go_color_content_primary))
        title.ellipsize = TextUtils.TruncateAt.END
        title.gravity = Gravity.CENTER
    }

    override fun createCloseButton(parent: FullTitleLayout): ImageView {
        return AppCompatImageView(parent.context)
    }

    override fun configCloseButton(closeBtn: ImageView, parent: FullTitleLayout) {
        closeBtn.scaleType = ImageView.ScaleType.FIT_CENTER
        // A 40dp square with 8dp padding on every side leaves a 24dp area for the close icon,
        // which FIT_CENTER scales into it keeping its aspect ratio.
        val size = 40f.dp2pxInt()
        closeBtn.layoutParams = LinearLayout.LayoutParams(
            size,
            size
        ).apply {
            marginStart = 12f.dp2pxInt()
        }
        val padding = 8f.dp2pxInt()
        closeBtn.setPadding(padding, padding, padding, padding)
        closeBtn.setImageResource(R.drawable.wallet_icon_drawer_close)
    }

    override fun createOptionButton(parent: FullTitleLayout): ImageView {
        return AppCompatImageView(parent.context)
    }

    /**
     * Mirrors the close button but puts the 12dp margin on the end side; no image is set here, so
     * the caller must supply the option icon.
     */
    override fun configOptionButton(option: ImageView, parent: FullTitleLayout) {
        option.scaleType = ImageView.ScaleType.FIT_CENTER
        val size = 40f.dp2pxInt()
        option.layoutParams = LinearLayout.LayoutParams(
            size,
            size
        ).apply {
            marginEnd = 12f.dp2pxInt()
        }
        val padding = 8f.dp2pxInt()
        option.setPadding(padding, padding, padding, padding)
    }

    override fun createWalletButton(parent: VerticalButtonLayout): WalletButton {
        return WalletButton(parent.context)
    }

    override fun configWalletButton(walletBtn: WalletButton, parent: VerticalButtonLayout) {
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // childCount is read when this runs, so a button configured into an empty layout gets
            // no top margin and each later one gets 12dp; configuring after adding it would give
            // the first button a gap too.
            if (parent.childCount != 0) {
                topMargin = 12f.dp2pxInt()
            }
        }
        walletBtn.layoutParams = lp
        walletBtn.type = WalletButtonType.TYPE_BIG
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
                topMargin = 12f.dp2pxInt()
            }
        }
        loadingBtn.layoutParams = lp
        loadingBtn.type = WalletButtonType.TYPE_BIG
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
        // Text buttons get a fixed 52dp height instead of wrapping their text, with the same 12dp
        // gap rule.
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 52f.dp2pxInt())
        if (parent.childCount != 0) {
            lp.topMargin = 12f.dp2pxInt()
        }
        textBtn.layoutParams = lp
    }

    fun configVerticalButtonLayout(
        verticalButtonLayout: VerticalButtonLayout,
        marginTop: Int,
        marginBottom: Int
    ) {
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val defaultMargin = 16f.dp2pxInt()
        // A negative margin selects the 16dp default while zero is kept as no margin; for example
        // -1 yields 16dp and 0 yields 0.
        lp.topMargin = if (marginTop < 0) {
            defaultMargin
        } else {
            marginTop
        }
        lp.bottomMargin = if (marginBottom < 0) {
            defaultMargin
        } else {
            marginBottom
        }
        lp.marginStart = defaultMargin
        lp.marginEnd = defaultMargin
        verticalButtonLayout.layoutParams = lp
    }
}
