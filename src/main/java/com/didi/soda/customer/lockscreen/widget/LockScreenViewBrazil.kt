/*
 * Renders an order summary onto a lock-screen widget layout that is inflated into this view.
 * bindOrderData is the entry point: it fills the title and content from the order's widgetLocker.
 * It then passes to bindWidgetLocker, which picks a layout by styleType and shows or hides the
 * shop, progress, description, button and click areas. The outcome is reported to mLogic. For
 * styleType 1 the progress row is rebuilt through addProgressBar, and image views keep their last
 * loaded URL in their tag so that repeated binds skip reloading the same picture.
 */
package com.didi.soda.customer.lockscreen.widget

import reporting.ExceptionReporter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.didi.app.nova.skeleton.image.ImageRequestListener
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.rfusion.dimension.R
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.OrderData
import com.didi.soda.customer.foundation.rpc.entity.ProcessBar
import com.didi.soda.customer.foundation.rpc.entity.WidgetLocker
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.lockscreen.LockScreenHelper

import kotlin.jvm.JvmOverloads

import databinding.LockScreenViewBinding

/**
 * JvmOverloads produces the constructor overloads needed to create the view from code or from XML,
 * and each passes its arguments on to LockScreenView.
 */
class LockScreenViewBrazil @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LockScreenView(context, attrs, defStyleAttr) {

    companion object {
        const val TAG2 = "LockScreenViewBrazil"
    }

    /**
     * Assigned once in init, and every later access goes through safe calls.
     */
    var binding: LockScreenViewBinding? = null

    init {
        // Inflating with attachToRoot true adds the layout as children of this view, so the
        // binding's views exist from construction on.
        binding = LockScreenViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Appends one equal-weight segment of height rf_dimen_6 to container. State 0 or 1 gives a
     * static rounded bar, and any other state gives an endlessly looping Lottie animation. The
     * last segment gets rf_dimen_0 instead of rf_dimen_8 as its right margin, so three segments
     * get margins 8, 8, 0 and the row ends flush.
     */
    override fun addProgressBar(processBar: ProcessBar, isLastProgressBar: Boolean, container: LinearLayout?) {
        var param = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_6))
        // Weight 1 lets the segments share the row width evenly.
        param.weight = 1.0f
        param.rightMargin = ResourceUtils.getDimensionPixelSize(if (isLastProgressBar) R.dimen.rf_dimen_0 else R.dimen.rf_dimen_8)
        // Every state other than 0 or 1, including null-free unknown values, takes the animated
        // branch.
        if (!(processBar.state == 1 || processBar.state == 0)) {
            try {
                var progress = LottieAnimationView(getContext())
                var gradientDrawable = GradientDrawable()
                gradientDrawable.cornerRadius = DimenUtil.getDimension(com.didi.go_design.R.dimen.go_dimen_54)
                progress.background = gradientDrawable
                // Clipping to the outline makes the animation follow the rounded corners of the
                // background drawable.
                progress.clipToOutline = true
                progress.setAnimation(com.didi.soda.customer.R.raw.customer_order_list_card_progress_anim)
                progress.repeatMode = LottieDrawable.RESTART
                progress.repeatCount = LottieDrawable.INFINITE
                progress.scaleType = ImageView.ScaleType.FIT_XY
                container?.addView(progress, param)
                // Playback starts after the view is added. If any setup step throws, the exception
                // is reported and the segment is skipped, so the row has one fewer segment.
                progress.playAnimation()
            } catch (t: Exception) {
                ExceptionReporter.report(t, ExceptionKind.EXPECTED)
            }
        } else {
            // 状态为 1 时为高亮色，其余为灰色
            var progress = View(getContext())
            var gradientDrawable = GradientDrawable()
            // If the colour or radius lookup fails, the bar is still added with a plain drawable,
            // so the segment count stays the same.
            try {
                gradientDrawable.setColor(ResourceUtils.getColor(if (processBar.state == 1) com.didi.go_design.R.color.go_color_lemon_6 else com.didi.soda.customer.R.color.customer_color_80D9D9DE))
                gradientDrawable.cornerRadius = DimenUtil.getDimension(com.didi.go_design.R.dimen.go_dimen_54)
            } catch (t: Exception) {
                ExceptionReporter.report(t, ExceptionKind.EXPECTED)
            }
            progress.background = gradientDrawable
            container?.addView(progress, param)
        }
    }

    /**
     * The rebuy notice goes to mLogic before and apart from binding. Null data or a missing
     * widgetLocker ends in onBindFailed; otherwise onBindSuccess follows bindWidgetLocker for a
     * handled styleType.
     */
    override fun bindOrderData(data: OrderData?) {
        if (LockScreenHelper.isRebuyOperate(data)) {
            mLogic?.onRebuy(data)
        }
        if (data?.widgetLocker != null) {
            binding?.titleText?.text = data.widgetLocker!!.title
            // An empty content string hides the line instead of showing blank space.
            if (data.widgetLocker!!.content != null && data.widgetLocker!!.content!!.isNotEmpty()) {
                binding?.contentText?.visibility = View.VISIBLE
                binding?.contentText?.text = data.widgetLocker!!.content
            } else {
                binding?.contentText?.visibility = View.GONE
            }
            bindWidgetLocker(data, data.widgetLocker!!)
            // An unhandled styleType is reported through onBindFailed in bindWidgetLocker, so
            // onBindSuccess is sent only for the handled ones.
            when (data.widgetLocker!!.styleType) {
                1, 2, 3, 5 -> mLogic?.onBindSuccess(data)
            }
        } else {
            mLogic?.onBindFailed()
        }
    }

    /**
     * Sets the left icon, then chooses which parts to show by styleType. Style 1 shows the shop,
     * progress and time promise; style 2 shows the description; style 3 shows the action button;
     * style 5 turns the whole layout into a link. Each branch sets the visibility of the other
     * parts too, so leftovers from an earlier bind are cleared.
     */
    fun bindWidgetLocker(data: OrderData, widgetLocker: WidgetLocker) {
        // The tag holds the URL last loaded into leftIcon, and a load happens only when it
        // differs, so binding the same order twice loads the icon once.
        val tag = binding?.leftIcon?.tag
        if (tag == null || !TextUtils.equals(binding?.leftIcon?.tag.toString(), widgetLocker.leftIcon)) {
            FlyImageLoader.loadImage(getContext(), widgetLocker.leftIcon).into(binding?.leftIcon)
            binding?.leftIcon?.tag = widgetLocker.leftIcon
        }
        when (widgetLocker.styleType) {
            1 -> {
                var isExistScheduleList = data.feedOrder != null && data.feedOrder!!.scheduleList != null && data.feedOrder!!.scheduleList!!.isNotEmpty()
                if (isExistScheduleList) {
                    binding?.progressContainer?.visibility = View.VISIBLE
                    // Clearing first keeps segments from piling up across repeated binds.
                    binding?.progressContainer?.removeAllViews()
                    // Only entries with non-null cate and state, and cate 2, become segments. The
                    // last-bar check compares against the last such entry, so the last drawn
                    // segment has no right margin even when later entries are filtered out.
                    val lastShownIndex = data.feedOrder!!.scheduleList!!.indexOfLast { it.cate == 2 && it.state != null }
                    for (index in data.feedOrder!!.scheduleList!!.indices) {
                        val progressBar = data.feedOrder!!.scheduleList!![index]
                        if (progressBar.cate != null && progressBar.state != null) {
                            if (progressBar.cate == 2) {
                                var isLastProgressBar = index == lastShownIndex
                                addProgressBar(progressBar, isLastProgressBar, binding?.progressContainer)
                            }
                        }
                    }
                } else {
                    binding?.progressContainer?.removeAllViews()
                    binding?.progressContainer?.visibility = View.GONE
                }
                binding?.progressContainer?.visibility = if (isExistScheduleList) View.VISIBLE else View.GONE
                binding?.actionButton?.visibility = View.GONE
                binding?.descText?.visibility = View.GONE
                binding?.clickLayout?.isClickable = false
                var logoUrl = binding?.shopLogo?.getTag()
                // Uses the same URL-in-tag check as the left icon, with all corners rounded by
                // go_dimen_40.
                if (logoUrl == null || !TextUtils.equals(logoUrl.toString(), data.shopInfo?.logoImg)) {
                    FlyImageLoader.loadImage(getContext(), data.shopInfo?.logoImg)
                            .transform(RoundedCornersTransformation(getContext(),
                                    ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40),
                                    0,
                                    RoundedCornersTransformation.CornerType.ALL, true))
                            .into(binding?.shopLogo)
                    binding?.shopLogo?.setTag(data.shopInfo?.logoImg)
                }
                binding?.shopLayout?.visibility = View.VISIBLE
                // Missing shop info shows an empty name instead of stale text.
                val shopName = data.shopInfo?.shopName ?: ""
                binding?.shopNameText?.text = shopName
                if (data.feedOrder?.mealCode != null && data.feedOrder?.mealCode!!.isNotEmpty()) {
                    binding?.mealCodeLayout?.visibility = View.VISIBLE
                    binding?.mealCodeText?.text = data.feedOrder?.mealCode
                } else {
                    // The text is cleared as well as hidden, so no earlier meal code stays in the
                    // view.
                    binding?.mealCodeText?.text = ""
                    binding?.mealCodeLayout?.visibility = View.GONE
                }
                if (data.feedOrder != null && data.feedOrder?.timePromise != null) {
                    binding?.timePromiseLayout?.visibility = View.VISIBLE
                    binding?.timePromiseText?.text = data.feedOrder?.timePromise?.text ?: ""
                    if (data.feedOrder?.timePromise?.dynamicIcon != null && data.feedOrder?.timePromise?.dynamicIcon!!.isNotEmpty()) {
                        binding?.dynamicIcon?.visibility = View.VISIBLE
                        // The listener keeps the icon visible when the image loads and hides it
                        // when the load fails. Both callbacks return false.
                        FlyImageLoader.loadImage(getContext(), data.feedOrder?.timePromise?.dynamicIcon).listener(object : ImageRequestListener<Any> {
                            override fun onResourceReady(resource: Any?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                                binding?.dynamicIcon?.visibility = View.VISIBLE
                                return false
                            }

                            override fun onException(e: Exception?, isFirstResource: Boolean): Boolean {
                                binding?.dynamicIcon?.visibility = View.GONE
                                return false
                            }
                        })
                                .into(binding?.dynamicIcon)
                    } else {
                        binding?.dynamicIcon?.visibility = View.GONE
                    }
                } else {
                    binding?.timePromiseLayout?.visibility = View.GONE
                }
            }
            2 -> {
                binding?.shopLayout?.visibility = View.GONE
                // A null or empty description hides the text.
                if (widgetLocker.desc != null && widgetLocker.desc!!.isNotEmpty()) {
                    binding?.descText?.text = widgetLocker.desc
                    binding?.descText?.visibility = View.VISIBLE
                } else {
                    binding?.descText?.visibility = View.GONE
                }
                binding?.progressContainer?.visibility = View.GONE
                binding?.actionButton?.visibility = View.GONE
                binding?.clickLayout?.isClickable = false
                binding?.timePromiseLayout?.visibility = View.GONE
            }
            3 -> {
                binding?.shopLayout?.visibility = View.GONE
                // The listener is replaced on each bind, so a click reports the most recently
                // bound data.
                binding?.actionButton?.setOnClickListener { mLogic?.onButtonClick(data) }
                binding?.progressContainer?.visibility = View.GONE
                binding?.actionButton?.visibility = View.VISIBLE
                binding?.descText?.visibility = View.GONE
                binding?.clickLayout?.isClickable = false
                binding?.timePromiseLayout?.visibility = View.GONE
            }
            5 -> {
                binding?.shopLayout?.visibility = View.GONE
                binding?.progressContainer?.visibility = View.GONE
                binding?.actionButton?.visibility = View.GONE
                binding?.descText?.visibility = View.GONE
                // Only this style makes clickLayout clickable. The other styles set it to false,
                // which stops the click area from reacting after an earlier style-5 bind.
                binding?.clickLayout?.isClickable = true
                binding?.clickLayout?.setOnClickListener { mLogic?.onLinkClick(widgetLocker.linkUrl, data) }
                binding?.timePromiseLayout?.visibility = View.GONE
            }
            else -> {
                // An unknown styleType leaves the visibilities from the previous bind in place.
                mLogic?.onBindFailed()
            }
        }
    }

    /**
     * The caller supplies the drawable resource id for the title icon.
     */
    override fun setTitleIcon(res: Int) {
        binding?.titleIcon?.setImageResource(res)
    }
}
