/*
 * Builds a dark, rounded pill with a medium-weight title and a close icon, and attaches it to a
 * card view through the bindBubble extension. bindBubble uses a WalletBubble only as a factory.
 * createBubbleLayout adds createTitleText and then createCloseButton, so the text is child 0 and
 * the icon is child 1. bindBubble relies on that order when it fills in the text and wires the
 * click. The pill is tagged with the BubbleInfo class, which lets a card detect that it already
 * shows a bubble.
 */
package com.didi.payment.wallet_ui.bubble

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.didi.payment.ut.log.FinLogUT
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.clipRoundCorner
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.text.WalletText

class WalletBubble @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {


    /**
     * The CENTER_VERTICAL params set here are replaced when bindBubble adds the pill with its own
     * ViewGroup.LayoutParams.
     */
    fun createBubbleLayout(): LinearLayout {
        val layout = LinearLayout(context)
        val param = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.background = ColorDrawable(UiUtils.getColor(R.color.go_color_content_primary))
        param.gravity = Gravity.CENTER_VERTICAL
        layout.addView(createTitleText())
        layout.addView(createCloseButton())
        layout.clipRoundCorner(UiUtils.getDimen(R.dimen.go_radius_24))
        layout.layoutParams = param
        return layout
    }

    fun createTitleText(): WalletText {
        val text = WalletText(context)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.marginStart = 16f.dp2pxInt()
        params.topMargin = 12f.dp2pxInt()
        // The bottom margin copies the top margin, so the text gets 12dp above and below.
        params.bottomMargin = params.topMargin
        text.layoutParams = params
        text.setTextColor(UiUtils.getColor(R.color.go_color_grey_6))
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.getDimen(R.dimen.go_font_size_28))
        // Capping the width at 209dp makes long text wrap instead of pushing the close icon out.
        text.maxWidth = 209f.dp2pxInt()
        text.setMedium()
        return text
    }

    fun createCloseButton(): AppCompatImageView {
        val closeButton = AppCompatImageView(context)
        val params = LayoutParams(40f.dp2pxInt(), 40f.dp2pxInt())
        params.marginStart = 4f.dp2pxInt()
        closeButton.layoutParams = params
        // A 40dp square with 12dp padding on each side leaves a 16dp icon area (40 − 2 × 12) but
        // keeps the full 40dp tap target.
        val padding = 12f.dp2pxInt()
        closeButton.setPadding(padding, padding, padding, padding)
        closeButton.setImageResource(R.drawable.wallet_icon_nav_close_white)
        return closeButton
    }

}

/**
 * Shows the bubble's text in a pill over this card (a ViewGroup), offsetY below its top, full
 * width when fillParent; its close button takes it away. A card shows one bubble at a time.
 */
fun View.bindBubble(entry: BubbleInfo, module: String, fillParent: Boolean = false, offsetY: Int = 0, logData: Map<String, Any>? = null) {
    // A view that is not a ViewGroup cannot hold the pill, so the call returns without doing
    // anything.
    val card = this as? ViewGroup ?: return
    // Returns early for null or empty text, or when a view tagged BubbleInfo::class.java already
    // exists in this card or its descendants, which keeps one bubble per card.
    if (entry.text.isNullOrEmpty() || card.findViewWithTag<View>(BubbleInfo::class.java) != null) return
    val pill = WalletBubble(context).createBubbleLayout()
    (pill.getChildAt(0) as WalletText).text = entry.text
    // Child 1 is the close icon because of createBubbleLayout's add order. Removing the pill also
    // clears the tag, so a later bindBubble can show a new bubble.
    pill.getChildAt(1).setOnClickListener { card.removeView(pill) }
    pill.tag = BubbleInfo::class.java
    // translationY shifts only where the pill is drawn, so the card's layout of its other children
    // is unaffected.
    pill.translationY = offsetY.toFloat()
    card.addView(pill, ViewGroup.LayoutParams(if (fillParent) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    FinLogUT.logInfo(module, "bubble shown: ${entry.text} $logData")
}
