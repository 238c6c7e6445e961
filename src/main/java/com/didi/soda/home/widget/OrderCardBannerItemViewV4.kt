/*
 * Renders one order card in a home-page banner: the constructor inflates the V4 layout and caches
 * its child views, and bind then fills them from an OrderCardModel. bind first lets the base class
 * do its own binding, then sets the ETA line, either rich status content or the plain status text,
 * a row of progress segments, the delivery code and the on-time icon. The base class owns the
 * m-prefixed view fields, and this class fills them during inflation, so inflation must finish
 * before any bind call. The private helpers buildContentText and addProgressBar are only reached
 * from bind.
 */
package com.didi.soda.home.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.didi.app.nova.skeleton.image.ImageRequestListener
import com.didi.go_design.R
import com.didi.go_design.utils.GOFontUtils
import com.didi.soda.customer.R as CustomerR
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.ProcessBar
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.DpSizeSpan
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.CustomTypefaceSpan
import com.didi.soda.customer.service.IToolsService
import com.didi.soda.customer.foundation.util.ServiceLocator

import reporting.ExceptionReporter

import ordercard.OrderCardModel

/**
 * V4 order card banner item view.
 */
class OrderCardBannerItemViewV4 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : OrderCardBannerBaseItemView(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "OrderCardBannerItemViewV4"

        /**
         * Corner radius in dp; the progress segments below take their radius from go_dimen_54
         * rather than from this value.
         */
        const val DEFAULT_RADIUS_DP = 12
    }

    /**
     * Views from here down are lateinit and assigned once in init, so they are non-null for any
     * bind call made after construction.
     */
    private lateinit var tvEtaTime: TextView

    private lateinit var tvStatusContent: TextView

    private lateinit var progressContainer: LinearLayout

    private lateinit var tvDeliveryCode: TextView

    private lateinit var deliveryCodeContainer: ConstraintLayout

    private lateinit var ivOnTimeIcon: ImageView

    init {
        // Inflates with attachToRoot true, so the layout's views become children of this view and
        // the returned view is this view itself; base-class fields and this class's own fields are
        // both looked up on it.
        LayoutInflater.from(context).inflate(CustomerR.layout.customer_item_order_card_list_item_v4, this, true).also {
            mTvEtaDesc = it.findViewById(CustomerR.id.customer_tv_order_list_eta_desc)
            tvEtaTime = it.findViewById(CustomerR.id.customer_tv_order_list_eta_time)
            mTvStatusDesc = it.findViewById(CustomerR.id.customer_tv_order_list_status_desc)
            tvStatusContent = it.findViewById(CustomerR.id.customer_tv_order_list_status_content)
            mIvStatusIcon = it.findViewById(CustomerR.id.customer_iv_order_list_status_icon)
            progressContainer = it.findViewById(CustomerR.id.customer_ll_order_list_progress_container)
            mIvShopImage = it.findViewById(CustomerR.id.customer_iv_order_list_shop_icon)
            mTvShopName = it.findViewById(CustomerR.id.customer_tv_order_list_shop_name)
            tvDeliveryCode = it.findViewById(CustomerR.id.customer_tv_delivery_code)
            deliveryCodeContainer = it.findViewById(CustomerR.id.customer_cl_delivery_code_container)
            ivOnTimeIcon = it.findViewById(CustomerR.id.customer_iv_order_list_on_time_icon)
            mClOrderListCardContainer = it.findViewById(CustomerR.id.customer_cl_order_list_card_container)
        }
    }

    /**
     * Builds the status-content text: the content in the normal app typeface and coolgrey_6, then
     * a blank string resource and a right-arrow glyph from the icon font at 12dp. For example,
     * "Courier arrived" becomes "Courier arrived", the blank, then the glyph. Empty content
     * returns an empty builder with no arrow.
     */
    private fun buildContentText(content: String): SpannableStringBuilder {
        if (content.isEmpty()) {
            return SpannableStringBuilder("")
        }
        val ssb = SpannableStringBuilder()
        val spannableString = SpannableString(content)
        val fontService = ServiceLocator.getService(IToolsService::class.java)
        val normalTypeface = fontService.getTypeface(IToolsService.FontType.NORMAL)
        // The typeface and colour spans cover only the content, so the glyph appended later keeps
        // its own icon typeface and size.
        spannableString.setSpan(CustomTypefaceSpan(normalTypeface), 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            ForegroundColorSpan(ResourceUtils.getColor(R.color.go_color_coolgrey_6)), 0,
            spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ssb.append(spannableString)
        val rightContent = SpannableString(ResourceUtils.getString(R.string.go_icon_right3_outlined))
        rightContent.setSpan(
            CustomTypefaceSpan(GOFontUtils.getIconTypeface(getContext())), 0,
            rightContent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        rightContent.setSpan(
            DpSizeSpan(12), 0,
            rightContent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.append(ResourceUtils.getString(CustomerR.string.customer_global_blank))
        ssb.append(rightContent)
        return ssb
    }

    /**
     * Adds one segment to container, which bind clears before it adds any segments. Every segment
     * has weight 1 and a height of rf_dimen_10, so n segments split the row width evenly. The
     * right margin is rf_dimen_12 between segments and zero on the last one, so three segments
     * leave two gaps.
     */
    private fun addProgressBar(processBar: ProcessBar, isLast: Boolean, container: LinearLayout) {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_10)
        )
        params.weight = 1f
        params.rightMargin = ResourceUtils.getDimensionPixelSize(
            if (isLast) {
                com.didi.rfusion.dimension.R.dimen.rf_dimen_0
            } else {
                com.didi.rfusion.dimension.R.dimen.rf_dimen_12
            }
        )
        // state 1 and state 0 are drawn as static bars, any other state as an animated bar
        if (1 == processBar.state || 0 == processBar.state) {
            // Static bar: state 1 uses the brand colour and state 0 a translucent grey, on a
            // rounded GradientDrawable.
            val view = View(context)
            val shape = GradientDrawable()
            try {
                shape.setColor(
                    ResourceUtils.getColor(if (1 == processBar.state) {
                        R.color.go_alias_color_background_brand
                    } else {
                        CustomerR.color.customer_color_80D9D9DE
                    })
                )
                shape.cornerRadius = DimenUtil.getDimension(R.dimen.go_dimen_54)
            } catch (e: Exception) {
                // A failed colour or dimension lookup is reported, but the bar is still added with
                // whatever the shape holds by then, so the segment count does not change.
                ExceptionReporter.report(e, ExceptionKind.EXPECTED)
            }
            view.background = shape
            container.addView(view, params)
        } else {
            // Animated bar for any other state. Unlike the static branch, a failure here before
            // addView means this segment is skipped entirely.
            try {
                val view = LottieAnimationView(context)
                val shape = GradientDrawable()
                shape.cornerRadius = DimenUtil.getDimension(R.dimen.go_dimen_54)
                view.background = shape
                // clipToOutline clips the Lottie frames to the rounded background, so the
                // animation does not draw past the corners.
                view.clipToOutline = true
                view.setAnimation(CustomerR.raw.customer_order_list_card_progress_anim)
                view.repeatMode = LottieDrawable.RESTART
                view.repeatCount = LottieDrawable.INFINITE
                view.scaleType = ImageView.ScaleType.FIT_XY
                container.addView(view, params)
                // playAnimation comes after addView; the animation loops forever through RESTART
                // and INFINITE.
                view.playAnimation()
            } catch (e: Exception) {
                ExceptionReporter.report(e, ExceptionKind.EXPECTED)
            }
        }
    }

    override fun bind(data: OrderCardModel?, clickCallBack: ((OrderCardModel) -> Unit)?, rateButtonClick: ((OrderCardModel) -> Unit)?) {
        // Calls the base binding first, so the ETA-description changes below override whatever the
        // base class set.
        super.bind(data, clickCallBack, rateButtonClick)
        val etaBefore = data?.mEtaDesc
        val etaAfter = data?.mTimePromise?.text
        // The ETA description is shown when either the ETA text or the time-promise text is
        // non-empty; when both are null or empty it is GONE.
        if ((etaBefore?.length ?: 0) > 0 || (etaAfter?.length ?: 0) > 0) {
            mTvEtaDesc?.visibility = View.VISIBLE
        } else {
            mTvEtaDesc?.visibility = View.GONE
        }
        tvEtaTime.text = data?.mEtaTime
        // Non-empty mContent takes priority: it hides the plain status text and shows the spanned
        // content with the arrow.
        data?.mContent?.takeIf { it.isNotEmpty() }?.let {
            mTvStatusDesc?.visibility = View.GONE
            tvStatusContent.visibility = View.VISIBLE
            tvStatusContent.text = buildContentText(it)
        } ?: run {
            // The plain status text is used only when mContent is null or empty. The content view
            // is hidden here; if mStatusDesc is also null or empty, the status view is not changed.
            tvStatusContent.visibility = View.GONE
            data?.mStatusDesc?.let {
                if (it.isNotEmpty() && it.length > 0) {
                    mTvStatusDesc?.visibility = View.VISIBLE
                    tvStatusContent.visibility = View.GONE
                    mTvStatusDesc?.text = data?.mStatusDesc
                }
            }
        }

        data?.mProcessBars.orEmpty().let {
            if (it.isNotEmpty()) {
                progressContainer.visibility = View.VISIBLE
                // Clears earlier segments first, so binding the same view again rebuilds the row
                // instead of appending to it.
                progressContainer.removeAllViews()
                val lastShownIndex = it.indexOfLast { bar -> bar.cate == 2 && bar.state != null }
                for (i in it.indices) {
                    val processBar = it[i]
                    // Entries with a null cate or state are skipped, and only cate 2 is drawn.
                    // isLast is checked against the last drawn entry, so skipped entries after it
                    // leave no trailing gap.
                    if (processBar.cate == null || null == processBar.state) {
                        continue
                    }
                    if (2 == processBar.cate) {
                        addProgressBar(processBar, (i == lastShownIndex), progressContainer)
                    }
                }
            } else {
                progressContainer.removeAllViews()
                // INVISIBLE rather than GONE, so an empty progress row still keeps its space in
                // the card.
                progressContainer.visibility = View.INVISIBLE
            }
        }
        (data?.mDeliveryCode ?: "").let {
            if (it.isNotEmpty() && it.length > 0) {
                deliveryCodeContainer.visibility = View.VISIBLE
                tvDeliveryCode.text = it
            } else {
                // The text is cleared as well as the container hidden, so a code from an earlier
                // bind cannot show again.
                tvDeliveryCode.text = ""
                deliveryCodeContainer.visibility = View.GONE
            }
        }

        (data?.mTimePromise?.text ?: "").let {
            // A time promise replaces the ETA description text with the promise text, using the
            // medium weight and the primary colour. Without one, the text is left as it is, using
            // the normal weight and the secondary colour.
            if (it.isNotEmpty() && it.length > 0) {
                mTvEtaDesc?.setTextColor(ResourceUtils.getColor(R.color.go_alias_color_content_primary))
                mTvEtaDesc?.let { view ->
                    view.text = data?.mTimePromise?.text
                }
                mTvEtaDesc?.typeface = ServiceLocator.getService(IToolsService::class.java).getTypeface(IToolsService.FontType.MEDIUM)
            } else {
                mTvEtaDesc?.typeface = ServiceLocator.getService(IToolsService::class.java).getTypeface(IToolsService.FontType.NORMAL)
                mTvEtaDesc?.setTextColor(ResourceUtils.getColor(R.color.go_alias_color_content_secondary))
            }
        }

        //准时icon设置
        data?.mTimePromise?.icon?.let {
            // The icon is shown before loading starts. The listener hides it when loading fails
            // and shows it again when the image is ready; a null or empty URL hides it straight
            // away.
            if (it.isNotEmpty() && it.isNotEmpty()) {
                ivOnTimeIcon.visibility = View.VISIBLE
                FlyImageLoader.loadImage(context, data?.mTimePromise?.icon)
                    .listener(object : ImageRequestListener<Any> {
                        override fun onException(
                            e: java.lang.Exception?,
                            isFirstResource: Boolean
                        ): Boolean {
                            ivOnTimeIcon.visibility = View.GONE
                            return false
                        }

                        override fun onResourceReady(
                            resource: Any?,
                            isFromMemoryCache: Boolean,
                            isFirstResource: Boolean
                        ): Boolean {
                            ivOnTimeIcon.visibility = View.VISIBLE
                            return false
                        }

                    })
                    .into(ivOnTimeIcon)
            } else {
                ivOnTimeIcon.visibility = View.GONE
            }
        } ?: run {
            ivOnTimeIcon.visibility = View.GONE
        }
    }

    /**
     * Version tag for this item layout.
     */
    override fun getItemVersion(): String {
        return "V4"
    }

}
