/*
 * Renders one order banner card. The layout is inflated once. Each bind then fills the ETA text, a
 * status line ending in an arrow glyph, a row of progress segments, a delivery code and an
 * optional on-time icon from an OrderCardModel. The base class bind runs first, and each section
 * is then set on its own from separate model fields. The progress row is cleared and rebuilt on
 * every bind, so a reused card never keeps the previous order's segments.
 */
package com.didi.soda.home.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.didi.app.nova.skeleton.image.ImageRequestListener
import com.didi.go_design.R
import com.didi.go_design.utils.GOFontUtils
import com.didi.rfusion.dimension.R as DimensionR
import com.didi.soda.customer.R as CustomerR
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.ProcessBar
import com.didi.soda.customer.foundation.util.CustomTypefaceSpan
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.DpSizeSpan
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.service.IToolsService
import com.didi.soda.customer.foundation.util.ServiceLocator
import ordercard.OrderCardModel
import reporting.ExceptionReporter
import kotlin.jvm.functions.Function1

class OrderCardBannerItemViewV5 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : OrderCardBannerBaseItemView(context, attrs, defStyleAttr) {

    companion object {
        const val TAG: String = "OrderCardBannerItemViewV5"
        /**
         * Passed to DpSizeSpan to size only the arrow glyph that ends the status text, not the
         * status words before it.
         */
        const val ARROW_SIZE = 12
    }


    lateinit var etaTime: TextView
    lateinit var statusContent: TextView
    lateinit var progressContainer: LinearLayout
    lateinit var deliveryCode: TextView
    lateinit var deliveryCodeContainer: ConstraintLayout
    lateinit var onTimeIcon: ImageView

    init {
        // Inflating with attachToRoot true makes the returned view this card, so every lookup
        // below searches this card's own hierarchy. Assigning the lateinit fields in init means
        // they are set before bindData can run.
        val itemView = LayoutInflater.from(getContext()).inflate(CustomerR.layout.customer_item_order_card_list_item_v5, this, true)
        mTvEtaDesc = itemView.findViewById(CustomerR.id.customer_tv_order_list_eta_desc)
        etaTime = itemView.findViewById(CustomerR.id.customer_tv_order_list_eta_time)
        mTvStatusDesc = itemView.findViewById(CustomerR.id.customer_tv_order_list_status_desc)
        statusContent = itemView.findViewById(CustomerR.id.customer_tv_order_list_status_content)
        mIvStatusIcon = itemView.findViewById(CustomerR.id.customer_iv_order_list_status_icon)
        progressContainer = itemView.findViewById(CustomerR.id.customer_ll_order_list_progress_container)
        mIvShopImage = itemView.findViewById(CustomerR.id.customer_iv_order_list_shop_icon)
        mTvShopName = itemView.findViewById(CustomerR.id.customer_tv_order_list_shop_name)
        deliveryCode = itemView.findViewById(CustomerR.id.customer_tv_delivery_code)
        deliveryCodeContainer = itemView.findViewById(CustomerR.id.customer_cl_delivery_code_container)
        onTimeIcon = itemView.findViewById(CustomerR.id.customer_iv_order_list_on_time_icon)
        mClOrderListCardContainer = itemView.findViewById(CustomerR.id.customer_cl_order_list_card_container)
    }

    /**
     * Returns an empty builder, with no arrow, for empty input. Otherwise it gives the whole text
     * the normal typeface and cool-grey colour, then appends a blank string resource and an
     * icon-font arrow, so "Preparing" becomes "Preparing", a space, then the arrow.
     */
    private fun buildStatusText(contentText: String): SpannableStringBuilder {
        if (contentText.isEmpty()) {
            return SpannableStringBuilder("")
        }

        val builder = SpannableStringBuilder()
        val content = SpannableString(contentText)
        val typeface = ServiceLocator.getService(IToolsService::class.java).getTypeface(IToolsService.FontType.NORMAL)
        content.setSpan(CustomTypefaceSpan(typeface), 0, contentText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val textColor = ResourceUtils.getColor(R.color.go_color_coolgrey_6)
        val foregroundColorSpan = ForegroundColorSpan(textColor)
        // The span end is exclusive, so the blank and arrow appended after it do not take the grey
        // colour.
        content.setSpan(foregroundColorSpan, 0, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append(content)
        val arrowIcon = SpannableString(ResourceUtils.getString(R.string.go_icon_right3_outlined))
        // The arrow string only draws as an arrow when rendered with the icon typeface, so this
        // span must cover its full length.
        arrowIcon.setSpan(CustomTypefaceSpan(GOFontUtils.getIconTypeface(getContext())), 0, arrowIcon.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        arrowIcon.setSpan(DpSizeSpan(ARROW_SIZE), 0, arrowIcon.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(ResourceUtils.getString(CustomerR.string.customer_global_blank)).append(arrowIcon)
        return builder
    }

    /**
     * Appends one segment to the container. Every segment has weight 1, so the segments share the
     * row equally.
     */
    private fun addProgressBar(processBar: ProcessBar, isLast: Boolean, container: LinearLayout) {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionPixelSize(DimensionR.dimen.rf_dimen_10))
        params.weight = 1F
        // Every segment except the last gets a right gap. With three segments the margins are 12,
        // 12 and 0 dimen units, so the row ends flush.
        params.rightMargin = if (isLast) ResourceUtils.getDimensionPixelSize(DimensionR.dimen.rf_dimen_0) else ResourceUtils.getDimensionPixelSize(DimensionR.dimen.rf_dimen_12)
        val state = processBar.state
        // States 0 and 1 get a static bar; any other state gets the animated one
        if (state == 1 || state == 0) {
            val view = View(context)
            val drawable = GradientDrawable()
            // If setting the colour or radius throws, the error is reported and the drawable is
            // still attached, so the segment keeps its slot in the row.
            try {
                drawable.setColor(ResourceUtils.getColor(
                        if (state == 1)
                            R.color.go_alias_color_background_brand
                        else
                            CustomerR.color.customer_color_E3E3E6))

                drawable.cornerRadius = DimenUtil.getDimension(R.dimen.go_dimen_54)
            } catch (e: Exception) {
                ExceptionReporter.report(e, ExceptionKind.EXPECTED)
            }

            view.background = drawable
            container.addView(view, params)
        } else {
            // Any failure here is reported and no segment is added, so the remaining segments
            // widen to fill the row.
            try {
                val lottieAnimationView = LottieAnimationView(context)
                val background = GradientDrawable()
                background.cornerRadius = DimenUtil.getDimension(R.dimen.go_dimen_54)
                lottieAnimationView.background = background
                // The rounded background plus clipToOutline clips the animation to the same pill
                // shape as the static segments.
                lottieAnimationView.clipToOutline = true
                lottieAnimationView.setAnimation(CustomerR.raw.customer_order_list_card_progress_anim)
                lottieAnimationView.repeatMode = ValueAnimator.RESTART
                lottieAnimationView.repeatCount = ValueAnimator.INFINITE
                // FIT_XY stretches the animation to the segment's weighted size instead of keeping
                // its own aspect ratio.
                lottieAnimationView.scaleType = ImageView.ScaleType.FIT_XY
                container.addView(lottieAnimationView, params)
                lottieAnimationView.playAnimation()
            } catch (e: Exception) {
                ExceptionReporter.report(e, ExceptionKind.EXPECTED)
            }
        }
    }

    override fun bindData(data: OrderCardModel?, clickCallBack: Function1<OrderCardModel, Unit>?, rateButtonClick: Function1<OrderCardModel, Unit>?) {
        super.bindData(data, clickCallBack, rateButtonClick)
        val eta = data?.t
        val rtePromise = data?.B
        val rtePromiseText = rtePromise?.text
        // The ETA description is hidden only when both the ETA and the promise text are empty,
        // because either one can supply it.
        if (eta.isNullOrEmpty() && rtePromiseText.isNullOrEmpty()) {
            mTvEtaDesc?.visibility = View.GONE
        } else {
            mTvEtaDesc?.visibility = View.VISIBLE
        }
        etaTime.text = data?.A
        val statusTag = data?.x
        // A non-empty status tag wins and is shown with the arrow. Otherwise the plain tag is
        // shown in the other view. When both are empty, only the arrow view is hidden here.
        if (data != null && statusTag?.isNotEmpty() == true) {
            mTvStatusDesc?.visibility = View.GONE
            statusContent.visibility = View.VISIBLE
            statusContent.text = buildStatusText(statusTag)
        } else {
            statusContent.visibility = View.GONE
            if (data != null) {
                val tag = data.a
                if (tag?.isNotEmpty() == true) {
                    mTvStatusDesc?.visibility = View.VISIBLE
                    statusContent.visibility = View.GONE
                    mTvStatusDesc?.text = data.a
                }
            }
        }
        val processBar = data?.v
        // INVISIBLE rather than GONE keeps the row's space, so the rest of the card does not shift
        // between orders that have progress and orders that don't.
        if (processBar.isNullOrEmpty()) {
            progressContainer.removeAllViews()
            progressContainer.visibility = View.INVISIBLE
        } else {
            progressContainer.visibility = View.VISIBLE
            progressContainer.removeAllViews()
            val lastShownIndex = processBar.indexOfLast { it.cate == 2 && it.state != null }
            for (i in processBar.indices) {
                val itemProcessBar = processBar[i]
                // Entries missing a category or a state are skipped before any view is created.
                if (itemProcessBar.cate == null || itemProcessBar.state == null) {
                    continue
                }
                // Only bars of category 2 are drawn
                val cate = itemProcessBar.cate
                if (cate == null || 2 != cate) {
                    continue
                }
                // isLast compares against the last entry that is drawn, so entries skipped after it
                // leave no trailing gap.
                addProgressBar(itemProcessBar, i == lastShownIndex, progressContainer)
            }
        }
        val orderCode = data?.z
        // The text is cleared when the code is hidden, so a reused card cannot show a stale
        // delivery code.
        if (data != null && orderCode?.isNotEmpty() == true) {
            deliveryCodeContainer.visibility = View.VISIBLE
            deliveryCode.text = orderCode
        } else {
            deliveryCode.text = ""
            deliveryCodeContainer.visibility = View.GONE
        }




        // Promise text replaces the ETA description text and uses the medium font with the primary
        // colour. Otherwise only the font and colour are reset, and the text is left unchanged.
        if (data != null && rtePromise != null && rtePromiseText?.isNotEmpty() == true) {
            mTvEtaDesc?.setTextColor(ResourceUtils.getColor(R.color.go_alias_color_content_primary))
            mTvEtaDesc?.text = rtePromise.text
            mTvEtaDesc?.typeface = ServiceLocator.getService(IToolsService::class.java).getTypeface(IToolsService.FontType.MEDIUM)
        } else {
            mTvEtaDesc?.typeface = ServiceLocator.getService(IToolsService::class.java).getTypeface(IToolsService.FontType.NORMAL)
            mTvEtaDesc?.setTextColor(ResourceUtils.getColor(R.color.go_alias_color_content_secondary))
        }




        // The icon is shown as soon as the load starts, and the listener hides it again if the
        // load throws.
        if (data == null || rtePromise == null || rtePromise.icon?.isNotEmpty() != true) {
            onTimeIcon.visibility = View.GONE
        } else {
            onTimeIcon.visibility = View.VISIBLE
            val promise = data?.B;
            FlyImageLoader.loadImage(getContext(), promise?.icon ?: "")
                    .listener(object : ImageRequestListener<Any>{
                        override fun onException(e: Exception?, isFirstResource: Boolean): Boolean {
                            onTimeIcon.visibility = View.GONE
                            return false
                        }

                        override fun onResourceReady(resource: Any?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                            onTimeIcon.visibility = View.VISIBLE
                            return false
                        }
                    })
                    .into(onTimeIcon)
        }
    }


    /**
     * Identifies this layout variant as "V5".
     */
    override fun getItemVersion(): String {
        return "V5";
    }
}
