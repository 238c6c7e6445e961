/*
 * Renders one goods card for a home-feed special-topic list: a rounded product image, a logo or a
 * corner tag, a bottom tag, the name, fulfillment chips, a price block and an optional gradient
 * buy button. The layout is inflated once in init, and then setData is called for each model.
 * setData runs a fixed series of bind steps, and each step sets both content and visibility, so a
 * reused view keeps nothing from its previous model. Server color lists become GradientDrawable
 * backgrounds, and parse failures are reported instead of thrown. The price step also rewires the
 * name's constraints and registers a one-shot layout check that shrinks ellipsized price text.
 */
package com.didi.soda.home.topgun.widget.specialtopic

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import reporting.ExceptionReporter
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.go_design.R
import com.didi.go_design.widget.icon.GOIconView
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.R as CustomerR
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.RoundImageView
import com.didi.soda.customer.widget.text.RichTextParser
import com.didi.soda.customer.widget.text.RichTextView
import com.didi.soda.home.preload.HomeFeedPreloadManager
import com.didi.soda.home.topgun.binder.model.TopicModelType
import com.didi.soda.home.topgun.widget.FlexibleFlowLayout
import flowitem.DishItemView

class HomeSpecialTopicItemViewNew @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Every child view is assigned once in init from the inflated layout; a missing id would fail
     * there, because these non-null vals cannot hold the null that findViewById returns.
     */
    private val rootLayout: ConstraintLayout
    private val shopImage: RoundImageView
    private val shopLogo: RoundImageView
    private val tagContainer: LinearLayout
    private val tagIcon: ImageView
    private val tagTitle: RichTextView
    private val bottomTag: RichTextView
    private val shopName: RichTextView
    private val fulfillmentLayout: FlexibleFlowLayout
    private val priceLayout: LinearLayout
    private val priceView: RichTextView
    private val zeroPriceView: RichTextView
    private val originPriceView: RichTextView
    private val buyButton: GOIconView


    init {
        // Inflates with attach set to true into this FrameLayout, so it must run before the
        // findViewById calls below, which search the inflated children.
        HomeFeedPreloadManager.obtainView(CustomerR.layout.customer_item_home_special_topic, this, true)
        rootLayout = findViewById(CustomerR.id.customer_item_home_special_root_view)
        shopImage = findViewById(CustomerR.id.customer_iv_special_shop_image)
        shopLogo = findViewById(CustomerR.id.customer_iv_special_shop_logo)
        tagContainer = findViewById(CustomerR.id.customer_ll_special_shop_tag_container)
        tagIcon = findViewById(CustomerR.id.customer_iv_special_shop_tag)
        tagTitle = findViewById(CustomerR.id.customer_tv_special_shop_tag_title)
        bottomTag = findViewById(CustomerR.id.customer_tv_special_shop_bottom_tag)
        shopName = findViewById(CustomerR.id.customer_tv_special_shop_name)
        fulfillmentLayout = findViewById(CustomerR.id.customer_fl_special_shop_fulfillment)
        priceLayout = findViewById(CustomerR.id.customer_ll_special_price_layout)
        priceView = findViewById(CustomerR.id.customer_tv_special_price)
        zeroPriceView = findViewById(CustomerR.id.customer_tv_zero_price_desc)
        originPriceView = findViewById(CustomerR.id.customer_tv_special_origin_price)
        buyButton = findViewById(CustomerR.id.customer_btn_home_special_buy)
    }

    private var currentModel: BusinessGoodsItemRvModel? = null

    private val defaultPriceTextSize: Float = priceView.textSize
    private val defaultBuyButtonBackground = buyButton.background

    /**
     * The bind order matters only for price: bindPrice changes constraints before it queues the
     * ellipsis check. The listener is optional; when it is null, clicks do nothing.
     */
    fun setData(model: BusinessGoodsItemRvModel, onItemClickListener: ((data: BusinessGoodsItemRvModel, isClickBuy: Boolean) -> Unit)? = null) {
        currentModel = model
        bindImage(model)
        bindSuperScript(model)
        bindBottomTag(model)
        bindGoodsName(model)
        bindFulfillment(model)
        bindPrice(model)
        bindBuyButton(model, onItemClickListener)
        // A tap on the whole card reports isClickBuy = false, while the buy button reports true,
        // so the caller can tell the two apart.
        setOnClickListener {
            onItemClickListener?.invoke(model, false)
        }
    }

    // 动态调整字号
    private fun adjustTextSizeAfterLayout(desiredSize: Int) {
        // The listener removes itself on its first callback, so each bind checks the price text
        // exactly once, after the new text and constraints have been laid out.
        priceView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 移除监听
                priceView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                // 判断是否被省略
                if (hasEllipsis(priceView)) {

                    // 调整字号
                    val finalSize = desiredSize.toFloat()
                    // desiredSize comes from getDimensionPixelSize and is already in pixels, so
                    // the unit is PX; for example, a value of 36 sets a 36px font with no further
                    // density scaling.
                    priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalSize)
                }
            }
        })
    }

    private fun hasEllipsis(textView: TextView): Boolean {
        // Before the first layout pass the TextView has no Layout, so the text counts as not
        // ellipsized.
        val layout = textView.layout ?: return false
        for (i in 0 until layout.lineCount) {
            // A line is truncated when its ellipsis count is greater than zero; one such line is
            // enough to return true.
            if (layout.getEllipsisCount(i) > 0) return true
        }
        return false
    }


    private fun bindBuyButton(data: BusinessGoodsItemRvModel, listener: ((data: BusinessGoodsItemRvModel, isClickBuy: Boolean) -> Unit)? = null) {
        // The button is shown only when button info exists; otherwise it is hidden and the default
        // button background is left as it is.
        if (data.mBtnInfo != null) {
            buyButton.visibility = View.VISIBLE
            buyButton.text = RichTextParser.parse(data.mBtnInfo?.icon)
            buyButton.setOnClickListener {
                listener?.invoke(data, true)
            }
            if (data.mBtnInfo?.color != null) {
                val gradientDrawable = GradientDrawable()
                try {
                    // If any color string fails to parse, the IntArray construction throws before
                    // assignment, so the drawable keeps no colors, but it still gets its
                    // orientation and corners and is applied.
                    gradientDrawable.colors = IntArray(data.mBtnInfo.color.size) {
                        Color.parseColor(data.mBtnInfo.color[it])
                    }
                } catch (e: Exception) {
                    ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                }
                // The gradient direction comes from the server angle through DrawableUtils, and
                // the corner radius is uniform.
                gradientDrawable.orientation = DrawableUtils.getGradientOrientation(gradientDrawable, data.mBtnInfo.angle)
                gradientDrawable.cornerRadius = DimenUtil.getDimension(R.dimen.go_dimen_20)
                buyButton.background = gradientDrawable
            } else {
                buyButton.background = defaultBuyButtonBackground
            }
        } else {
            buyButton.visibility = View.GONE
        }
    }

    private fun bindBottomTag(data: BusinessGoodsItemRvModel) {
        // An empty or null content string hides the tag; the tag background is chosen only when
        // there is text to show.
        if (!data.mBottomTagEntity?.content.isNullOrEmpty()) {
            bottomTag.text = data.mBottomTagEntity?.content
            bottomTag.visibility = View.VISIBLE
            if (data.mBottomTagEntity?.color != null) {
                val gradientDrawable = GradientDrawable()
                try {
                    gradientDrawable.colors = IntArray(data.mBottomTagEntity.color.size) {
                        Color.parseColor(data.mBottomTagEntity.color[it])
                    }
                } catch (e: Exception) {
                    ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                }
                gradientDrawable.orientation = DrawableUtils.getGradientOrientation(
                    gradientDrawable,
                    data.mBottomTagEntity?.angle
                )
                val dp2 = DimenUtil.getDimension(R.dimen.go_dimen_6)
                val dp10 = DimenUtil.getDimension(R.dimen.go_dimen_20)
                // cornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
                // bottom-left, so top-left and bottom-right get the go_dimen_20 radius and the
                // other two corners get go_dimen_6.
                gradientDrawable.cornerRadii = floatArrayOf(dp10, dp10, dp2, dp2, dp10, dp10, dp2, dp2)
                bottomTag.background = gradientDrawable
            } else {
                // Without server colors, a fixed drawable is used, so a reused view never keeps a
                // previous model's gradient.
                bottomTag.background = ContextCompat.getDrawable(context, CustomerR.drawable.customer_bg_good_price_tag)
            }
        } else {
            bottomTag.visibility = View.GONE
        }
    }

    private fun bindGoodsName(data: BusinessGoodsItemRvModel) {
        shopName.text = data.mGoodsName
    }

    private fun bindFulfillment(data: BusinessGoodsItemRvModel) {
        if (data.mFulfillment.isNullOrEmpty()) {
            // With no fulfillment items, INVISIBLE keeps the row's height when the lines model
            // asks for reserved space, which keeps cards of unequal content aligned; GONE
            // collapses it.
            if (data.linesVisibleModel.shouldReserveSpace()) {
                fulfillmentLayout.visibility = View.INVISIBLE
            } else {
                fulfillmentLayout.visibility = View.GONE
            }
        } else {
            fulfillmentLayout.visibility = View.VISIBLE
            // The flow layout builds one DishItemView per entry through the factory lambda.
            fulfillmentLayout.bindData(data.mFulfillment) {
                DishItemView(it)
            }
        }
    }

    private fun bindPrice(data: BusinessGoodsItemRvModel) {
        priceLayout.visibility = View.VISIBLE
        priceView.text = data.mPriceDesc
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultPriceTextSize)
        // The original price shows when present. When it is absent, the view is INVISIBLE for
        // TOPIC_202 or when there is no zero-price text, and GONE otherwise; for example, a
        // non-202 item with zero-price text and no original price collapses the slot.
        if (!TextUtils.isEmpty(data.mOriginalPriceDesc)) {
            originPriceView.text = data.mOriginalPriceDesc
            originPriceView.visibility = View.VISIBLE
        } else {
            if (TopicModelType.TOPIC_202 == data.topicType || TextUtils.isEmpty(data.zeroPriceSplicing)) {
                originPriceView.visibility = View.INVISIBLE
            } else {
                originPriceView.visibility = View.GONE
            }
        }
        // zeroPriceView simply follows whether zeroPriceSplicing has text.
        if (!TextUtils.isEmpty(data.zeroPriceSplicing)) {
            zeroPriceView.text = data.zeroPriceSplicing
            zeroPriceView.visibility = View.VISIBLE
        } else {
            zeroPriceView.visibility = View.GONE
        }

        //price下属布局内容变动，导致shopName与合计价格的间距不同，需要动态调整
        val params = ConstraintSet()
        // Cloning the current constraints and then reconnecting only shopName's top edge keeps
        // every other constraint unchanged, and because both branches reconnect that edge, a
        // reused view never keeps the previous model's anchor.
        params.clone(rootLayout)
        // Only a TOPIC_202 zero-price main item with zero-price text puts the name just under the
        // price block with a go_dimen_2 gap and one line; every other case anchors it go_dimen_19
        // below the buy button with two lines.
        if (TopicModelType.TOPIC_202 == data.topicType && data.isZeroMainItem && !TextUtils.isEmpty(data.zeroPriceSplicing)) {
            params.connect(shopName.id, ConstraintSet.TOP, priceLayout.id, ConstraintSet.BOTTOM, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_2))
            shopName.maxLines = 1
        } else {
            params.connect(shopName.id, ConstraintSet.TOP, buyButton.id, ConstraintSet.BOTTOM, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_19))
            shopName.maxLines = 2
        }
        // applyTo writes the edited set back to the root layout and triggers a new layout pass,
        // which the ellipsis listener queued next then observes.
        params.applyTo(rootLayout)

        adjustTextSizeAfterLayout(ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24))
    }

    private fun bindImage(data: BusinessGoodsItemRvModel) {
        // The image is clipped with a go_dimen_32 radius on all corners; the error and placeholder
        // drawables cover failed or pending loads.
        FlyImageLoader.loadImage(context, data.mItemImg)
            .error(CustomerR.drawable.customer_business_topgun_item_error_1x1)
            .placeholder(CustomerR.drawable.customer_business_topgun_item_placeholder)
            .transform(RoundedCornersTransformation(context, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32), 0, RoundedCornersTransformation.CornerType.ALL, true))
            .into(shopImage)
    }

    private fun bindSuperScript(data: BusinessGoodsItemRvModel) {
        // At most one of logo and corner tag is visible: empty superscript content goes to the
        // logo path, and each path hides the other view.
        if (data.superscript?.content.isNullOrEmpty()) {
            bindLogo(data)
        } else {
            bindTopicTag(data)
        }
    }

    private fun bindLogo(data: BusinessGoodsItemRvModel) {
        tagContainer.visibility = View.GONE
        // The literal string "null" is treated like a missing logo, as is an empty value.
        if (data.mLogo.isNullOrEmpty() || data.mLogo == "null") {
            shopLogo.visibility = View.GONE
            return
        }
        shopLogo.visibility = View.VISIBLE
        FlyImageLoader.loadImage(context, data.mLogo).centerCrop()
            .transform(RoundedCornersTransformation(context, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20), 0, RoundedCornersTransformation.CornerType.ALL, true))
            .into(shopLogo)
    }

    private fun bindTopicTag(data: BusinessGoodsItemRvModel) {
        shopLogo.visibility = View.GONE
        // The tag is shown only for style 3 with real content; content that is the literal "null"
        // or any other style hides the container, which also leaves the logo hidden.
        if (data.superscript?.content.isNullOrEmpty() || data.superscript?.content == "null" || data.superscript?.style != 3) {
            tagContainer.visibility = View.GONE
        } else {
            tagContainer.visibility = View.VISIBLE
            FlyImageLoader.loadImage(context, data.superscript?.imgUrl).into(tagIcon)
            tagTitle.text = data.superscript?.content

            if (data.superscript?.bgColor != null) {
                val gradientDrawable = GradientDrawable()
                try {
                    // The bgColor null check above guards these non-null assertions; a color that
                    // fails to parse is reported, and the drawable is left without colors.
                    gradientDrawable.colors = IntArray(data.superscript?.bgColor?.size!!) {
                        Color.parseColor(data.superscript?.bgColor!![it])
                    }
                } catch (e: Exception) {
                    ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                }
                gradientDrawable.orientation = DrawableUtils.getGradientOrientation(
                    gradientDrawable,
                    data.superscript?.angle
                )
                val dp2 = DimenUtil.getDimension(R.dimen.go_dimen_6)
                val dp10 = DimenUtil.getDimension(R.dimen.go_dimen_20)
                // Uses the same radius pattern as the bottom tag: the larger radius at top-left
                // and bottom-right, the smaller at top-right and bottom-left.
                gradientDrawable.cornerRadii = floatArrayOf(dp10, dp10, dp2, dp2, dp10, dp10, dp2, dp2)
                tagContainer.background = gradientDrawable
            } else {
                // Without bgColor, the fixed tag background replaces any gradient from an earlier
                // bind.
                tagContainer.background = ContextCompat.getDrawable(context, CustomerR.drawable.customer_special_topic_tag_bg)
            }
        }
    }

    companion object {
        private val TAG = "HomeSpecialTopicItemViewNew"

    }
}
