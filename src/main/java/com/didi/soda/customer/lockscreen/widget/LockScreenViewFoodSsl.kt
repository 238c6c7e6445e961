/*
 * Renders an order's WidgetLocker data into a lock-screen widget: title, content, a time-promise
 * row, and one of four locker layouts chosen by styleType, plus a row of progress icons and bars
 * built from the schedule list. bindOrderData is the entry point: it passes the order to mLogic,
 * fills the texts, then calls bindTimePromise and bindLocker, and finally reports onOrderBound, or
 * hides the lock screen when there is no locker. All methods share the binding inflated in init
 * and reach it through safe calls, so a null binding makes them do nothing. Image views keep the
 * last loaded URL in their tag, so rebinding the same URL skips a reload. showProgressBars clears
 * and rebuilds the progress container, sending cate 1 entries to addProcessBarIcon and cate 2
 * entries to addProgressBar.
 */
package com.didi.soda.customer.lockscreen.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.didi.rfusion.dimension.R
import com.didi.soda.customer.foundation.log.util.LogErrorHelper
import com.didi.soda.customer.foundation.rpc.entity.OrderData
import com.didi.soda.customer.foundation.rpc.entity.ProcessBar
import com.didi.soda.customer.foundation.rpc.entity.WidgetLocker
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.lockscreen.LockScreenHelper
import databinding.LockScreenFoodSslBinding

class LockScreenViewFoodSsl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LockScreenView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Tag passed to LogErrorHelper when a resource lookup or a view setup in this class
         * throws.
         */
        const val TAG3 = "LockScreenViewFoodSsl"
    }

    /**
     * Exposed as a plain field for Java callers; it is set once in init and every later read uses
     * safe calls.
     */
    @JvmField
    var binding: LockScreenFoodSslBinding? = null

    init {
        // attachToParent is true, so the inflated views become children of this view;
        // adjustProgressBarMargin must run after this because it reads progressContainer from the
        // binding.
        binding = LockScreenFoodSslBinding.inflate(LayoutInflater.from(context), this, true)
        adjustProgressBarMargin()
    }

    override fun bindOrderData(orderData: OrderData?) {
        // The handleOrder hand-off depends only on shouldHandleOrder and runs whether or not a
        // locker is rendered below.
        if (LockScreenHelper.shouldHandleOrder(orderData)) {
            mLogic?.handleOrder(orderData)
        }
        if (orderData != null) {
            val widgetLocker = orderData.widgetLocker
            if (widgetLocker != null) {
                binding?.tvTitle?.setText(widgetLocker.title)
                binding?.tvContent?.setText(widgetLocker.content)
                // Status 600 colors the content green; every other status uses the dark text
                // color.
                binding?.tvContent?.setTextColor(ResourceUtils.getColor(
                        if (orderData.status == 600) {
                            com.didi.go_design.R.color.go_color_green_7
                        } else {
                            com.didi.soda.customer.R.color.customer_color_0B0B0D
                        }
                ))

                // time promise
                bindTimePromise(widgetLocker)

                // bind locker
                bindLocker(orderData, widgetLocker)

                // Reached only after the time promise and the locker are bound; the return skips
                // the hideLockScreen call below. For an unmatched styleType, bindLocker has
                // already called hideLockScreen before this runs.
                mLogic?.onOrderBound(orderData)
                return
            }
        }
        // Reached when orderData is null or it carries no widgetLocker.
        mLogic?.hideLockScreen()
    }

    /**
     * Every branch sets the visibility and clickability of each locker child itself, because the
     * same view is rebound with different style types and would otherwise keep the previous
     * style's state.
     */
    private fun bindLocker(orderData: OrderData, widgetLocker: WidgetLocker) {
        when (widgetLocker.styleType) {
            1 -> {
                val locker = orderData.widgetLocker
                if (locker != null) {
                    val scheduleList = locker.scheduleList
                    if (scheduleList != null) {
                        // The progress row is rebuilt only when scheduleList is non-null.
                        showProgressBars(scheduleList, binding?.progressContainer)
                    }
                }
                binding?.progressContainer?.setVisibility(View.VISIBLE)
                // leftIcon wins when it is non-empty; for example leftIcon "" and rightIcon "b"
                // gives "b".
                val iconUrl = if (TextUtils.isEmpty(widgetLocker.leftIcon)) {
                    widgetLocker.rightIcon
                } else {
                    widgetLocker.leftIcon
                }

                if (TextUtils.isEmpty(iconUrl)) {
                    // Clearing the tag makes the next non-empty URL load even if it equals the one
                    // shown before the icon was hidden.
                    binding?.ivIcon?.setTag(null)
                    binding?.ivIcon?.setVisibility(View.GONE)
                } else {
                    // The tag holds the last URL loaded into this view, so the image is fetched
                    // again only when the tag is missing or differs from iconUrl.
                    if (binding?.ivIcon?.tag == null || !TextUtils.equals(binding?.ivIcon?.tag.toString(), iconUrl)) {
                        FlyImageLoader.loadImage(context, iconUrl).into(binding?.ivIcon)
                        binding?.ivIcon?.setTag(iconUrl)
                    }
                    binding?.ivIcon?.setVisibility(View.VISIBLE)
                }

                binding?.ivSubIcon?.setVisibility(View.GONE)
                binding?.tvAction?.setVisibility(View.GONE)
                binding?.ivImage?.setVisibility(View.GONE)
                binding?.tvDesc?.setVisibility(View.GONE)
                binding?.lockerLayout?.setClickable(false)

                // The meal-code row is shown only for a non-null, non-empty code.
                if (orderData.widgetLocker?.mealCode != null && (orderData.widgetLocker?.mealCode?.length ?: 0) > 0) {
                    binding?.mealCodeLayout?.setVisibility(View.VISIBLE)
                    binding?.tvMealCode?.setText(orderData.widgetLocker?.mealCode)
                } else {
                    // The text is cleared as well, so the hidden row keeps no code from an earlier
                    // order.
                    binding?.tvMealCode?.setText("")
                    binding?.mealCodeLayout?.setVisibility(View.GONE)
                }
            }
            // Style 2 shows the icon with a description line and hides the progress row, meal
            // code, action and large image.
            2 -> {
                val iconUrl = if (TextUtils.isEmpty(widgetLocker.leftIcon)) {
                    widgetLocker.rightIcon
                } else {
                    widgetLocker.leftIcon
                }
                if (binding?.ivIcon?.tag == null || !TextUtils.equals(binding?.ivIcon?.tag.toString(), iconUrl)) {
                    FlyImageLoader.loadImage(context, iconUrl).into(binding?.ivIcon)
                    binding?.ivIcon?.setTag(iconUrl)
                }
                binding?.tvDesc?.setText(widgetLocker.desc)
                binding?.tvDesc?.setVisibility(View.VISIBLE)
                binding?.ivIcon?.setVisibility(View.VISIBLE)
                binding?.ivSubIcon?.setVisibility(View.GONE)
                binding?.mealCodeLayout?.setVisibility(View.GONE)
                binding?.progressContainer?.setVisibility(View.GONE)
                binding?.tvAction?.setVisibility(View.GONE)
                binding?.ivImage?.setVisibility(View.GONE)
                binding?.lockerLayout?.setClickable(false)
            }
            // Style 3 shows the large image and an action button; the small icons are INVISIBLE
            // rather than GONE, so they still take up their layout space.
            3 -> {
                val iconUrl = if (TextUtils.isEmpty(widgetLocker.leftIcon)) {
                    widgetLocker.rightIcon
                } else {
                    widgetLocker.leftIcon
                }
                if (binding?.ivImage?.tag == null || !TextUtils.equals(binding?.ivImage?.tag.toString(), iconUrl)) {
                    FlyImageLoader.loadImage(context, iconUrl).into(binding?.ivImage)
                    binding?.ivImage?.setTag(iconUrl)
                }
                // The listener is replaced on every bind, so a click always reports the orderData
                // from the latest bind.
                binding?.tvAction?.setOnClickListener {
                    mLogic?.onActionClick(orderData)
                }
                binding?.tvAction?.setVisibility(View.VISIBLE)
                binding?.ivImage?.setVisibility(View.VISIBLE)
                binding?.mealCodeLayout?.setVisibility(View.GONE)
                binding?.ivIcon?.setVisibility(View.INVISIBLE)
                binding?.ivSubIcon?.setVisibility(View.INVISIBLE)
                binding?.progressContainer?.setVisibility(View.GONE)
                binding?.tvDesc?.setVisibility(View.GONE)
                binding?.lockerLayout?.setClickable(false)
            }
            // Style 5 shows only the large image; the other children are INVISIBLE so the layout
            // keeps its size, and the whole locker opens linkUrl when clicked.
            5 -> {
                val imgUrl = if (TextUtils.isEmpty(widgetLocker.leftIcon)) {
                    widgetLocker.rightIcon
                } else {
                    widgetLocker.leftIcon
                }
                if (binding?.ivImage?.tag == null || !TextUtils.equals(binding?.ivImage?.tag.toString(), imgUrl)) {
                    FlyImageLoader.loadImage(context, imgUrl).into(binding?.ivImage)
                    binding?.ivImage?.setTag(imgUrl)
                }

                binding?.ivIcon?.setVisibility(View.INVISIBLE)
                binding?.ivSubIcon?.setVisibility(View.INVISIBLE)
                binding?.progressContainer?.setVisibility(View.INVISIBLE)
                binding?.tvAction?.setVisibility(View.INVISIBLE)
                binding?.ivImage?.setVisibility(View.VISIBLE)
                binding?.tvDesc?.setVisibility(View.INVISIBLE)
                binding?.mealCodeLayout?.setVisibility(View.INVISIBLE)

                binding?.lockerLayout?.setClickable(true)
                binding?.lockerLayout?.setOnClickListener {
                    mLogic?.onLockerClick(widgetLocker.linkUrl, orderData)
                }
            }
            else -> {
                // Any other styleType, including 4, hides the lock screen.
                mLogic?.hideLockScreen()
            }
        }
    }

    /**
     * Negative start and end margins of rf_dimen_6 stretch the progress row past its constraints
     * on both sides. It returns early when the binding is missing or the params are not
     * ConstraintLayout params.
     */
    fun adjustProgressBarMargin() {
        val progress = binding?.progressContainer ?: return
        val params = progress.getLayoutParams() as? ConstraintLayout.LayoutParams ?: return
        val margin = -ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_6)
        params.setMarginStart(margin)
        params.setMarginEnd(margin)
        // Setting the params again makes the view apply the changed margins.
        progress.setLayoutParams(params)
    }

    /**
     * Hides the row when there is no timePromise; a null isActivate counts as not active.
     */
    fun bindTimePromise(widgetLocker: WidgetLocker) {
        val timePromise = widgetLocker.timePromise
        if (timePromise == null) {
            binding?.timePromiseView?.setVisibility(View.GONE)
        } else {
            binding?.timePromiseView?.setVisibility(View.VISIBLE)
            binding?.timePromiseView?.bindPromise(timePromise.icon, timePromise.text, timePromise.isActivate == true)
        }
    }

    /**
     * Adds one square image of go_dimen_56 with an rf_dimen_8 right margin only when a valid entry
     * follows. A type and state pair with no icon adds nothing.
     */
    fun addProcessBarIcon(processBar: ProcessBar, hasNext: Boolean, container: LinearLayout?) {
        val icon = getProcessBarIconRes(processBar.type, processBar.state)
        if (icon != null) {
            val processSize = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_56)
            val iconRightMargin = ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_8)

            val layoutParams = LinearLayout.LayoutParams(processSize, processSize)

            if (hasNext) {
                layoutParams.rightMargin = iconRightMargin
            }

            val imageView = ImageView(context)
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER)
            imageView.setImageResource(icon)
            container?.addView(imageView, layoutParams)
        }
    }

    /**
     * Maps type and state to a drawable name, then resolves it by name at runtime. States 1 and 2
     * share the light variant, and types 60 and 70 reuse the 40 and 30 drawables; for example type
     * 60 with state 2 gives the 40 light icon. It returns null when either argument is null, the
     * pair is unmatched, the drawable is missing, or the lookup throws.
     */
    fun getProcessBarIconRes(type: Int?, state: Int?): Int? {
        if (type != null && state != null) {
            val resId: String? = when (type) {
                10 -> {
                    when (state) {
                        0 -> {
                            "ic_lock_order_processbar_10_default"
                        }
                        1, 2 -> {
                            "ic_lock_order_processbar_10_light"
                        }
                        else -> null
                    }
                }
                20 -> {
                    when (state) {
                        0 -> {
                            "ic_lock_order_processbar_20_default"
                        }
                        1, 2 -> {
                            "ic_lock_order_processbar_20_light"
                        }
                        else -> null
                    }
                }
                30 -> {
                    when (state) {
                        0 -> {
                            "ic_lock_order_processbar_30_default"
                        }
                        1, 2 -> {
                            "ic_lock_order_processbar_30_light"
                        }
                        else -> null
                    }
                }
                40 -> {
                    when (state) {
                        0 -> {
                            "ic_lock_order_processbar_40_default"
                        }
                        1, 2 -> {
                            "ic_lock_order_processbar_40_light"
                        }
                        else -> null
                    }
                }
                60 -> {
                    when (state) {
                        0 -> {
                            "ic_lock_order_processbar_40_default"
                        }
                        1, 2 -> {
                            "ic_lock_order_processbar_40_light"
                        }
                        else -> null
                    }
                }
                70 -> {
                    when (state) {
                        0 -> {
                            "ic_lock_order_processbar_30_default"
                        }
                        1, 2 -> {
                            "ic_lock_order_processbar_30_light"
                        }
                        else -> null
                    }
                }
                else -> null
            }

            if (resId != null) {
                try {
                    // getIdentifier returns 0 when no drawable has that name; this maps to null,
                    // so callers never call setImageResource with 0.
                    val id = context.getResources().getIdentifier(resId, "drawable", context.getPackageName())
                    return if (id == 0) null else id
                } catch (e: Exception) {
                    LogErrorHelper.logException(TAG3, e)
                }
            }
        }
        return null
    }

    /**
     * Each bar has weight 1 and shares the row's free width with the other bars. Its height is
     * rf_dimen_6, and its right margin is rf_dimen_8 except for the last entry, which gets
     * rf_dimen_0. State 1 gives an orange bar, 0 a grey one, 2 a looping animation, and any other
     * state adds nothing.
     */
    override fun addProgressBar(processBar: ProcessBar, isLast: Boolean, container: LinearLayout?) {
        val barHeight = ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_6)
        val marginRight = ResourceUtils.getDimensionPixelSize(if (isLast) R.dimen.rf_dimen_0 else R.dimen.rf_dimen_8)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight)
        params.weight = 1f
        params.gravity = Gravity.CENTER_VERTICAL
        params.rightMargin = marginRight
        val state = processBar.state
        // && binds tighter than ||, so this holds exactly when state is 1 or 0.
        if (state != null && state == 1 || state != null && state == 0) {
            val progressBar = View(context)
            val backgroundDrawable = GradientDrawable()
            try {
                val id = if (state != null && state == 1)
                    com.didi.soda.customer.R.color.customer_color_FF5F14
                else
                    com.didi.soda.customer.R.color.customer_color_E5E5E5
                backgroundDrawable.setColor(ResourceUtils.getColor(id))
                backgroundDrawable.cornerRadius = DimenUtil.getDimension(com.didi.go_design.R.dimen.go_dimen_54).toFloat()
            } catch (e: Exception) {
                LogErrorHelper.logException(TAG3, e)
            }

            progressBar.setBackground(backgroundDrawable)
            container?.addView(progressBar, params)
        } else if (state != null && state == 2) {
            try {
                val view = LottieAnimationView(context)
                val drawable = GradientDrawable()
                drawable.setCornerRadius(DimenUtil.getDimension(com.didi.go_design.R.dimen.go_dimen_54).toFloat())
                view.setBackground(drawable)
                // Clipping to the rounded background's outline gives the animation the same
                // rounded ends as the static bars.
                view.setClipToOutline(true)
                view.setAnimation(com.didi.soda.customer.R.raw.customer_order_list_card_progress_anim)
                view.setRepeatMode(ValueAnimator.RESTART)
                view.setRepeatCount(ValueAnimator.INFINITE)
                view.setScaleType(ImageView.ScaleType.FIT_XY)
                // The view is added before the animation starts; if anything above throws, nothing
                // is added for this entry.
                container?.addView(view, params)
                view.playAnimation()
            } catch (e: Exception) {
                LogErrorHelper.logException(TAG3, e)
            }
        }
    }

    override fun showProgressBars(processBarList: List<ProcessBar>, container: LinearLayout?) {
        // Clearing first keeps repeated binds from piling up children; an empty list leaves the
        // row empty.
        container?.removeAllViews()
        val validProcessBarList = if (processBarList.isNotEmpty()) processBarList else null
        validProcessBarList?.let { list ->
            val lastShownIndex = list.indexOfLast { it?.state != null && (it.cate == 1 || it.cate == 2) }
            for (i in list.indices) {
                val processBar = list[i]
                // Entries missing cate or state are skipped and add no view.
                if (processBar?.cate == null || processBar.state == null) {
                    continue
                }
                // Only the next entry's fields decide the margin; for example, with an icon
                // followed by a bar whose state is null, the icon gets no right margin.
                var hasNext = i < processBarList.size - 1
                        && processBarList[i + 1]?.cate != null
                        && processBarList[i + 1]?.state != null
                // Entries with a cate other than 1 or 2 are ignored.
                when (processBar.cate) {
                    1 ->
                        addProcessBarIcon(processBar, hasNext, container)
                    2 -> {
                        // isLast marks the last entry that is drawn, so entries skipped after it
                        // leave no trailing gap.
                        val isLast = i == lastShownIndex
                        addProgressBar(processBar, isLast, container)
                    }
                }
            }
        }
    }

    /**
     * Sets the title icon from a drawable resource id supplied by the caller.
     */
    override fun setTitleIcon(resId: Int) {
        binding?.ivTitleIcon?.setImageResource(resId)
    }
}
