/*
 * Shows a topic entity's title-tag content and subtitle as a vertical text ticker that slides one
 * line out and the next in. setData stores the entity, collects up to two strings, rebuilds one
 * inflated item view per string inside a single ViewFlipper, attaches slide animations and starts
 * auto-flipping every three seconds when there are at least two items. The flipping flag tracks
 * whether the flipper was started, so repeated start calls return early. Window attach and detach
 * start and stop flipping. Every item's background is drawn from the stored entity's tag, so the
 * entity must be stored before views are rebuilt, which setData does.
 */
package com.didi.soda.home.topgun.widget.mixtopic

import reporting.ExceptionReporter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.ViewFlipper

import androidx.core.content.ContextCompat

import com.didi.go_design.R
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomeDishWithBannerTopicEntity
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.widget.text.RichTextView

class HomeMixDishesFlipperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Texts currently shown, one flipper child per entry in the same order.
     */
    private var dataList: List<String> = emptyList()
    private var intervalTime: Long = 3000L

    private var flipper: ViewFlipper? = null
    /**
     * Set only by the start methods and cleared only by stopFlipping, which lets start calls
     * return early while the flipper is already running.
     */
    private var flipping = false

    /**
     * Read by setTextBg while item views are built, so it must be assigned before refreshViews
     * runs.
     */
    private var topicData: HomeDishWithBannerTopicEntity? = null

    init {
        orientation = VERTICAL
        createFlipper()
    }

    fun setData(data: HomeDishWithBannerTopicEntity?) {
        // Store first: createItemView reads topicData for backgrounds during setDataList.
        topicData = data
        val texts = collectTexts(data)
        // Only stored here. A flipper that is already running keeps its old interval, because
        // startFlippingAtInterval returns early while flipping is true.
        setIntervalTime(3 * 1000L)
        setDataList(texts)
    }

    private fun setDataList(data: List<String>) {
        dataList = data
        refreshViews()
        startFlippingAtInterval()
    }

    fun setIntervalTime(time: Long) {
        intervalTime = time
    }

    /**
     * Returns at most two entries: tag content first, then subtitle, skipping empty ones. For
     * example, tag "A" with an empty subtitle gives ["A"], which is shown without flipping.
     */
    fun collectTexts(data: HomeDishWithBannerTopicEntity?): List<String> {
        val out = ArrayList<String>()
        if (data != null) {
            if (data.titleTag != null && !TextUtils.isEmpty(data.titleTag?.content)) {
                out.add(data.titleTag?.content ?: "")
            }
            if (!TextUtils.isEmpty(data.subTitle)) {
                out.add(data.subTitle)
            }
        }
        return out
    }

    fun createFlipper() {
        flipper = ViewFlipper(context).apply {
            id = View.generateViewId()
        }
        addView(flipper)
    }

    fun refreshViews() {
        // Clears old children so a second setData does not append to the previous items.
        flipper?.removeAllViews()
        for (text in dataList) {
            val view = createItemView(text)
            flipper?.addView(view)
        }
        // Reloads both animations on every refresh.
        setFlipAnimations()
    }

    fun startFlippingAtInterval() {
        if (flipping) {
            return
        }
        // One or zero items have nothing to flip to, so auto-flipping is never started for them.
        if (dataList.size < 2) {
            return
        }
        flipping = true
        // Converts the Long milliseconds to the Int that ViewFlipper takes.
        flipper?.setFlipInterval(intervalTime.toInt())
        flipper?.startFlipping()
    }

    fun pauseFlipping() {
        if (flipping) {
            flipper?.stopFlipping()
        }
    }

    /**
     * Stopping first clears the flag, so the following start call applies the current intervalTime
     * instead of returning early.
     */
    fun restartFlipping() {
        stopFlipping()
        startFlippingAtInterval()
    }

    /**
     * Unlike startFlippingAtInterval, this sets no interval and uses whatever the flipper already
     * holds.
     */
    fun startFlipping() {
        if (flipping || dataList.size < 2) {
            return
        }
        flipping = true
        flipper?.startFlipping()
    }

    fun stopFlipping() {
        if (flipping) {
            flipping = false
            flipper?.stopFlipping()
        }
    }

    fun createItemView(text: String): View {
        val view = LayoutInflater.from(context)
            .inflate(com.didi.soda.customer.R.layout.customer_home_mix_dishes_flipper_item, flipper, false)
        val textView = view.findViewById<RichTextView>(com.didi.soda.customer.R.id.customer_vf_item_text)
        textView.text = text

        setTextBg(textView)
        return view
    }

    /**
     * Every item gets the same background, built from the entity's tag and not from the item's
     * text.
     */
    @SuppressLint("UseKtx")
    private fun setTextBg(tagView: RichTextView) {
        if (!TextUtils.isEmpty(topicData?.titleTag?.backColor) && topicData?.titleTag?.backColor != null) {
            val drawable = GradientDrawable()
            try {
                // If the color cannot be parsed, the error is reported and the drawable keeps no
                // fill, but it still gets its shape below.
                drawable.setColor(Color.parseColor(topicData?.titleTag?.backColor))
            } catch (e: Exception) {
                ExceptionReporter.report(e, ExceptionKind.EXPECTED)
            }
            drawable.orientation = DrawableUtils.getGradientOrientation(drawable,topicData?.titleTag?.angle)
            val rightRadius = DimenUtil.getDimension(R.dimen.go_dimen_6)
            val leftRadius = DimenUtil.getDimension(R.dimen.go_dimen_20)
            // GradientDrawable reads x and y radius pairs for top-left, top-right, bottom-right
            // and bottom-left. So the go_dimen_20 radius lands on top-left and bottom-right, and
            // go_dimen_6 on top-right and bottom-left.
            val radii = floatArrayOf(leftRadius,leftRadius,rightRadius,rightRadius,leftRadius,leftRadius,rightRadius,rightRadius)
            drawable.cornerRadii = radii
            tagView.background = drawable
        } else {
            tagView.background =
                ContextCompat.getDrawable(context, com.didi.soda.customer.R.drawable.customer_bg_good_price_tag)
        }
    }

    fun setFlipAnimations() {
        val inAnim = AnimationUtils.loadAnimation(
            context,
            com.didi.soda.customer.R.anim.customer_flipper_slide_in_bottom
        )
        val outAnim = AnimationUtils.loadAnimation(
            context,
            com.didi.soda.customer.R.anim.customer_flipper_slide_out_top
        )
        flipper?.setInAnimation(inAnim)
        flipper?.setOutAnimation(outAnim)
    }

    /**
     * Resumes flipping after re-attach only if there are still at least two items.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startFlipping()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopFlipping()
    }
}
