/*
 * Binds a BusinessGoodsItemRvModel into a dish card: product image, optional shop logo, gradient
 * bottom tag, goods name and a price row with original-price and zero-price variants. The layout
 * is inflated once in init through HomeFeedPreloadManager, and child views are looked up a single
 * time. setData resets bottom padding and then runs the bind steps in a fixed order. bindPrice
 * runs last because it can enlarge that padding and sets how many lines the goods name may use.
 * When skipImageBinding is true, image and logo views keep whatever they showed before.
 * applyPriceTextSize is called separately and acts once, after the next layout pass.
 */
package com.didi.soda.home.topgun.widget.mixtopic

import reporting.ExceptionReporter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import logging.AppLogger
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.go_design.R
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.RoundImageView
import com.didi.soda.customer.widget.text.RichTextView
import com.didi.soda.home.preload.HomeFeedPreloadManager

class HomeMixTopicDishItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "HomeMixTopicDishItemView"
    }

    private lateinit var rootView: ConstraintLayout
    private lateinit var shopImage: RoundImageView
    private lateinit var logoImage: RoundImageView
    private lateinit var bottomTagView: RichTextView
    private lateinit var shopNameView: RichTextView
    private lateinit var priceLayout: LinearLayout
    private lateinit var priceView: RichTextView
    private lateinit var zeroPriceView: RichTextView
    private lateinit var originPriceView: RichTextView

    private var goodsModel: BusinessGoodsItemRvModel ?= null

    init {
        // Inflates the item layout straight into this FrameLayout, which is why the findViewById
        // calls below can resolve the children on this view.
        HomeFeedPreloadManager.obtainView(
            com.didi.soda.customer.R.layout.customer_home_mix_topic_dish_item,
            this,
            true
        )
        rootView = findViewById(com.didi.soda.customer.R.id.customer_item_home_special_root_view)
        shopImage = findViewById(com.didi.soda.customer.R.id.customer_iv_special_shop_image)
        logoImage = findViewById(com.didi.soda.customer.R.id.customer_iv_special_shop_logo)
        bottomTagView = findViewById(com.didi.soda.customer.R.id.customer_tv_special_shop_bottom_tag)
        shopNameView = findViewById(com.didi.soda.customer.R.id.customer_tv_special_shop_name)
        priceLayout = findViewById(com.didi.soda.customer.R.id.customer_ll_special_price_layout)
        priceView = findViewById(com.didi.soda.customer.R.id.customer_tv_special_price)
        zeroPriceView = findViewById(com.didi.soda.customer.R.id.customer_tv_zero_price_desc)
        originPriceView = findViewById(com.didi.soda.customer.R.id.customer_tv_special_origin_price)

        // The stroked, rounded card background is fixed here and no bind step changes it.
        background = context.getDrawable(com.didi.soda.customer.R.drawable.customer_bg_mix_topic_stroke_corner)
    }

    fun setData(model: BusinessGoodsItemRvModel, onItemClickListener: ((BusinessGoodsItemRvModel, showLottieAnim: Boolean) -> Unit)? = null, skipImageBinding: Boolean = false) {
        goodsModel = model

        // Resets bottom padding on every bind, so a reused view does not keep the larger padding
        // that bindPrice sets for zero-price items. It must stay before bindPrice.
        setPadding(0,0,0, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_7))

        bindImage(model, skipImageBinding)
        bindLogo(model, skipImageBinding)
        bindBottomTag(model)
        bindShopName(model)
        bindPrice(model)

        // The click callback always passes false for showLottieAnim.
        setOnClickListener {
            onItemClickListener?.invoke(model, false)
        }
    }

    fun bindImage(model: BusinessGoodsItemRvModel, skipImageBinding: Boolean) {
        if (skipImageBinding) {
            return
        }
        // Loads the dish image with go_dimen_32 rounded corners and a go_dimen_1 border in the
        // customer_color_0F2E4B74 color.
        FlyImageLoader.loadImage(context, model.mItemImg)
            .error(com.didi.soda.customer.R.drawable.customer_business_topgun_item_error_1x1)
            .placeholder(com.didi.soda.customer.R.drawable.customer_business_topgun_item_placeholder)
            .transform(
                RoundedCornersTransformation(
                    context,
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32),
                    0,
                    true,
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_1),
                    ResourceUtils.getColor(com.didi.soda.customer.R.color.customer_color_0F2E4B74)
                )
            )
            .into(shopImage)
    }

    fun bindLogo(model: BusinessGoodsItemRvModel, skipImageBinding: Boolean) {
        if (skipImageBinding) {
            return
        }
        // The literal text "null" is treated the same as a missing logo, and the logo view is
        // hidden.
        if (model.mLogo.isNullOrEmpty() || model.mLogo == "null") {
            logoImage.visibility = View.GONE
        } else {
            logoImage.visibility = View.VISIBLE
            FlyImageLoader.loadImage(context, model.mLogo)
                .centerCrop()
                .transform(
                    RoundedCornersTransformation(
                        context,
                        ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32),
                        0,
                        RoundedCornersTransformation.CornerType.ALL, true
                    )
                )
                .into(logoImage)
        }
    }

    fun bindBottomTag(model: BusinessGoodsItemRvModel) {
        // Hides the tag and returns before any background work, so a hidden tag keeps its previous
        // background.
        if (model.mBottomTagEntity?.content.isNullOrEmpty()) {
            bottomTagView.visibility = View.GONE
            return
        }

        bottomTagView.text = model.mBottomTagEntity?.content
        bottomTagView.visibility = View.VISIBLE

        model.mBottomTagEntity.color?.let {
            val drawable = GradientDrawable()
            try {
                val parsedColors = IntArray(it.size)
                // Parses each entry into one gradient stop in list order. A single bad entry
                // aborts the loop, the error is reported, and the drawable then has no colors but
                // still gets its shape and orientation.
                for ((index, color) in it.withIndex()) {
                    parsedColors[index] = Color.parseColor(color)
                }
                drawable.setColors(parsedColors)
            } catch (e: Exception) {
                ExceptionReporter.report(e, ExceptionKind.EXPECTED)
            }

            drawable.orientation = DrawableUtils.getGradientOrientation(drawable, model.mBottomTagEntity?.angle)
            val rightRadius = DimenUtil.getDimension(R.dimen.go_dimen_6)
            val leftRadius = DimenUtil.getDimension(R.dimen.go_dimen_20)
            // Radii come in x and y pairs for top-left, top-right, bottom-right and bottom-left.
            // The go_dimen_20 radius goes to top-left and bottom-right, and go_dimen_6 to
            // top-right and bottom-left.
            val radii = floatArrayOf(leftRadius,leftRadius,rightRadius,rightRadius,leftRadius,leftRadius,rightRadius,rightRadius)
            drawable.cornerRadii = radii
            bottomTagView.background = drawable
        } ?: run {
            bottomTagView.background = context.let { ContextCompat.getDrawable(it, com.didi.soda.customer.R.drawable.customer_bg_good_price_tag)}
        }
    }

    fun bindShopName(model: BusinessGoodsItemRvModel) {
        // When this returns true, the name is hidden and its text is left unchanged.
        if (CustomerApolloUtil.isGoodsNameHidden()) {
            shopNameView.visibility = View.GONE
        } else {
            shopNameView.visibility = View.VISIBLE
            shopNameView.text = model.mGoodsName
        }
    }

    fun bindPrice(model: BusinessGoodsItemRvModel) {
        // The price row is always shown, even when mPriceDesc is empty.
        priceLayout.visibility = View.VISIBLE
        priceView.text = model.mPriceDesc
        // With an original price, show it. With no original price and no zero-price text, use
        // INVISIBLE so the row keeps its space. With only zero-price text, remove the original
        // price and raise bottom padding to go_dimen_12.
        if (!TextUtils.isEmpty(model.mOriginalPriceDesc)) {
            originPriceView.text = model.mOriginalPriceDesc
            originPriceView.visibility = View.VISIBLE
        } else if (TextUtils.isEmpty(model.zeroPriceSplicing)) {
            originPriceView.visibility = View.INVISIBLE
        } else {
            val shadowDimension = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12)
            setPadding(0, 0, 0, shadowDimension)
            originPriceView.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(model.zeroPriceSplicing)) {
            zeroPriceView.text = model.zeroPriceSplicing
            zeroPriceView.visibility = VISIBLE
        } else {
            zeroPriceView.visibility = GONE
        }

        // The name is limited to one line only for a zero-price main item that has zero-price
        // text, price and original price all non-empty, since that price area is at its tallest.
        // Otherwise two lines are allowed.
        if (model.isZeroMainItem &&
            !model.zeroPriceSplicing.isNullOrEmpty() && model.zeroPriceSplicing.length > 0 &&
            !model.mPriceDesc.isNullOrEmpty() && model.mPriceDesc.length > 0 &&
            !model.mOriginalPriceDesc.isNullOrEmpty() && model.mOriginalPriceDesc.length > 0) {
            shopNameView.setMaxLines(1)
        } else {
            shopNameView.setMaxLines(2)
        }
    }

    // Shrinks the price text to the given pixel size once laid out, if it is ellipsized
    fun applyPriceTextSize(textSize: Int) {
        // Waits for layout because ellipsis counts exist only once the TextView has a Layout.
        priceView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first callback, so the size check runs once per call of
                // applyPriceTextSize.
                priceView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                if (hasEllipsis(priceView)) {
                    // Takes raw pixels, so the caller's textSize is used without density scaling.
                    priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                }
            }
        })
    }

    fun hasEllipsis(textView: TextView): Boolean {
        // Before the first layout the view has no Layout, and the method reports no ellipsis.
        val layout = textView.layout ?: return false

        for (line in 0 until layout.lineCount) {
            // Any line with ellipsized characters counts. For example, a one-line price cut to
            // "12.9…" gives a count above zero and returns true.
            if (layout.getEllipsisCount(line) > 0) {
                return true
            }
        }
        return false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Logs the measured height with this instance's hash code on every measure pass.
        AppLogger.e(TAG, "高-"+hashCode()+":"+measuredHeight)
    }
}
