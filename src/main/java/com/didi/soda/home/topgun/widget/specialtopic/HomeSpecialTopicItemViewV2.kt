/*
 * Displays one goods card in the home special-topic feed and rebinds its widgets each time a
 * BusinessGoodsItemRvModel arrives. The init block obtains the card layout through
 * HomeFeedPreloadManager and caches every child view in the lateinit fields. setData then runs a
 * fixed chain of bind methods that set text, images, visibility and generated gradient backgrounds
 * from the model. The price binding ends by queuing a one-shot layout listener that shrinks the
 * price text if the first layout ellipsizes it. Clicks on the card and on the buy button both go
 * to one callback, told apart by its Boolean argument.
 */
package com.didi.soda.home.topgun.widget.specialtopic

import reporting.ExceptionReporter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.go_design.R
import com.didi.go_design.widget.icon.GOIconView
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.widget.RoundImageView
import com.didi.soda.customer.widget.text.RichTextParser
import com.didi.soda.customer.widget.text.RichTextView
import com.didi.soda.customer.widget.text.StrokeRichTextView
import com.didi.soda.home.preload.HomeFeedPreloadManager
import com.didi.soda.home.topgun.widget.FlexibleFlowLayout
import com.didi.soda.customer.R as CustomerR

import flowitem.DishItemView

/**
 * A FrameLayout whose content comes from customer_item_home_special_topic_v2; the cached child
 * views have public getters so callers can read them, but only this class assigns them.
 */
class HomeSpecialTopicItemViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "HomeSpecialTopicItemViewV2"
    }

    lateinit var rootLayout: ConstraintLayout
        private set

    lateinit var shopImage: RoundImageView
        private set
    lateinit var shopLogo: RoundImageView
        private set

    lateinit var shopTagContainer: LinearLayout
        private set
    lateinit var shopTagIcon: ImageView
        private set
    lateinit var shopTagTitle: RichTextView
        private set
    lateinit var bottomTag: RichTextView
        private set

    lateinit var shopName: RichTextView
        private set

    lateinit var fulfillmentLayout: FlexibleFlowLayout
        private set

    lateinit var priceLayout: LinearLayout
        private set
    lateinit var priceView: RichTextView
        private set
    lateinit var zeroPriceView: RichTextView
        private set

    lateinit var originalPriceView: RichTextView
        private set

    lateinit var buyButton: GOIconView
        private set
    lateinit var adTagView: StrokeRichTextView
        private set
    /**
     * Holds the last model passed to setData; every setData call overwrites it.
     */
    private var model: BusinessGoodsItemRvModel? = null

    private val defaultPriceTextSize by lazy { priceView.textSize }

    init {
        // Every lateinit field must be assigned here, because the bind methods read them without
        // any initialization check and would throw if one were left unset.
        HomeFeedPreloadManager.obtainView(CustomerR.layout.customer_item_home_special_topic_v2, this, true)
            .apply {
                rootLayout = findViewById(CustomerR.id.customer_item_home_special_root_view)
                shopImage = findViewById(CustomerR.id.customer_iv_special_shop_image)
                shopLogo = findViewById(CustomerR.id.customer_iv_special_shop_logo)
                shopTagContainer = findViewById(CustomerR.id.customer_ll_special_shop_tag_container)
                shopTagIcon = findViewById(CustomerR.id.customer_iv_special_shop_tag)
                shopTagTitle = findViewById(CustomerR.id.customer_tv_special_shop_tag_title)
                bottomTag = findViewById(CustomerR.id.customer_tv_special_shop_bottom_tag)
                shopName = findViewById(CustomerR.id.customer_tv_special_shop_name)
                fulfillmentLayout = findViewById(CustomerR.id.customer_fl_special_shop_fulfillment)
                priceLayout = findViewById(CustomerR.id.customer_ll_special_price_layout)
                priceView = findViewById(CustomerR.id.customer_tv_special_price)
                zeroPriceView = findViewById(CustomerR.id.customer_tv_zero_price_desc)
                originalPriceView = findViewById(CustomerR.id.customer_tv_special_origin_price)
                buyButton = findViewById(CustomerR.id.customer_btn_home_special_buy)
                adTagView = findViewById(CustomerR.id.customer_stroke_rtv_ad_tag)
            }
    }

    private val defaultBuyButtonBackground = buyButton.background

    /**
     * Each bind step writes every widget it owns on every call, either showing or hiding it, so a
     * reused card never keeps state from an earlier model. The callback receives false for a tap
     * on the card body and true for a tap on the buy button.
     */
    fun setData(model: BusinessGoodsItemRvModel, onItemClickListener: ((BusinessGoodsItemRvModel, Boolean) -> Unit)? = null) {
        this.model = model
        bindImage(model)
        bindSuperScript(model)
        bindAdTag(model)
        bindBottomTag(model)
        bindGoodsName(model)
        bindFulfillment(model)
        bindPrice(model)
        bindBuyButton(model, onItemClickListener)
        // Replaces any listener from an earlier call, so only the latest model and callback are
        // reported; with a null callback the card stays clickable but does nothing.
        setOnClickListener {
            onItemClickListener?.invoke(model, false)
        }
    }

    private fun bindImage(data: BusinessGoodsItemRvModel) {
        // The product image is drawn with all four corners rounded by go_dimen_32.
        FlyImageLoader.loadImage(context, data.mItemImg)
            .error(CustomerR.drawable.customer_business_topgun_item_error_1x1)
            .placeholder(CustomerR.drawable.customer_business_topgun_item_placeholder)
            .transform(
                RoundedCornersTransformation(
                    context,
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32),
                    0,
                    RoundedCornersTransformation.CornerType.ALL,
                    true
                )
            )
            .into(shopImage)
    }

    /**
     * The superscript and the logo are mutually exclusive: a non-empty superscript content takes
     * the tag path, and anything else falls back to the logo.
     */
    private fun bindSuperScript(data: BusinessGoodsItemRvModel) {
        if (!data.superscript?.content.isNullOrEmpty()) {
            bindSuperScriptTag(data)
        } else {
            bindLogo(data)
        }
    }

    /**
     * The ad tag is shown only when its content is non-empty; otherwise it is hidden so a reused
     * view drops the old label.
     */
    private fun bindAdTag(data: BusinessGoodsItemRvModel) {
        if (!data.adTag?.content.isNullOrEmpty()) {
            adTagView.isVisible = true
            adTagView.text = data.adTag.content
        } else {
            adTagView.isVisible = false
        }
    }

    /**
     * With no content the tag is hidden and returns early, leaving its old background untouched
     * because nothing is drawn.
     */
    private fun bindBottomTag(data: BusinessGoodsItemRvModel) {
        if (data.mBottomTagEntity?.content.isNullOrEmpty()) {
            bottomTag.isVisible = false
            return
        }

        bottomTag.text = data.mBottomTagEntity?.content
        bottomTag.isVisible = true

        val colorStr = data.mBottomTagEntity?.color
        // A colour list from the model builds a gradient; without one, a fixed drawable resource
        // is used instead.
        if (colorStr != null) {
            bottomTag.background =
                GradientDrawable().apply gradientDrawable@{
                    // If any colour string fails Color.parseColor, the exception is reported and
                    // colors is never assigned. The orientation and corners below still apply, so
                    // the tag keeps a shaped background without the model's colours.
                    try {
                        val colorInt = IntArray(colorStr.size)
                        colorStr.forEachIndexed { index, item ->
                            colorInt[index] = Color.parseColor(item)
                        }
                        colors = colorInt
                    } catch (e: Exception) {
                        ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                    }
                    orientation = DrawableUtils.getGradientOrientation(
                        this@gradientDrawable,
                        data.mBottomTagEntity?.angle
                    )
                    val radi = DimenUtil.getDimension(R.dimen.go_dimen_6)
                    val radi1 = DimenUtil.getDimension(R.dimen.go_dimen_20)
                    // GradientDrawable radii go in x/y pairs for top-left, top-right, bottom-right
                    // and bottom-left. That gives go_dimen_6 at top-left and bottom-right and
                    // go_dimen_20 at top-right and bottom-left.
                    cornerRadii = floatArrayOf(radi, radi, radi1, radi1,
                        radi, radi, radi1, radi1
                    )
                }
        } else {
            bottomTag.background =
                ContextCompat.getDrawable(context, CustomerR.drawable.customer_bg_good_price_tag_v2)
        }
    }

    private fun bindLogo(data: BusinessGoodsItemRvModel) {
        // The superscript container is always hidden on this path, so only the logo can show.
        shopTagContainer.visibility = View.GONE
        // The literal string "null" is treated the same as a missing logo, so no load is attempted
        // for it.
        if (!data.mLogo.isNullOrEmpty() && data.mLogo != "null") {
            shopLogo.visibility = View.VISIBLE
            // The logo is center-cropped and then rounded on all corners by go_dimen_20.
            FlyImageLoader.loadImage(context, data.mLogo)
                .centerCrop()
                .transform(
                    RoundedCornersTransformation(
                        context,
                        ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20),
                        0,
                        RoundedCornersTransformation.CornerType.ALL,
                        true
                    )
                )
                .into(shopLogo)
        } else {
            shopLogo.visibility = View.GONE
        }
    }

    private fun bindSuperScriptTag(data: BusinessGoodsItemRvModel) {
        // The logo is always hidden here, so a superscript with content "null" or a style other
        // than 3 leaves neither logo nor tag visible.
        shopLogo.visibility = View.GONE
        data.superscript?.let {
            if (it.content.isNullOrEmpty() || it.content == "null") {
                shopTagContainer.visibility = View.GONE
            } else {
                // Only style 3 is drawn as an icon-plus-title tag; every other style hides the
                // container.
                if (data.superscript?.style == 3) {
                    shopTagContainer.visibility = View.VISIBLE

                    FlyImageLoader.loadImage(context, it.imgUrl).into(shopTagIcon)
                    shopTagTitle.text = it.content
                    val bgColor = it.bgColor
                    if (bgColor != null) {
                        shopTagContainer.background =
                            GradientDrawable().apply gradientDrawable@{
                                try {
                                    // The whole list is converted in one pass, so one bad colour
                                    // string throws before colors is set; the drawable keeps its
                                    // default fill and the failure is reported.
                                    colors = bgColor.mapIndexed { _, color -> Color.parseColor(color) }.toIntArray()
                                } catch (e: Exception) {
                                    ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                                }

                                orientation = DrawableUtils.getGradientOrientation(
                                    this@gradientDrawable,
                                    data.superscript?.angle
                                )
                                val radi1 = DimenUtil.getDimension(R.dimen.go_dimen_6)
                                val radi2 = DimenUtil.getDimension(R.dimen.go_dimen_20)
                                // These radii are the mirror of the bottom tag: go_dimen_20 at
                                // top-left and bottom-right, and go_dimen_6 at top-right and
                                // bottom-left.
                                cornerRadii = floatArrayOf(
                                    radi2, radi2, radi1, radi1,
                                    radi2, radi2, radi1, radi1
                                )
                            }
                    } else {
                        shopTagContainer.background =
                            ContextCompat.getDrawable(context, CustomerR.drawable.customer_special_topic_tag_bg)
                    }
                } else {
                    shopTagContainer.visibility = View.GONE
                }
            }
        } ?: let {
            shopTagContainer.visibility = View.GONE
        }
    }

    /**
     * The goods name is set as given; a null name clears the text.
     */
    private fun bindGoodsName(data: BusinessGoodsItemRvModel) {
        shopName.text = data.mGoodsName
    }

    private fun bindFulfillment(data: BusinessGoodsItemRvModel) {
        // Each fulfillment entry becomes a DishItemView created by the factory lambda that
        // FlexibleFlowLayout.bindData receives.
        if (!data.mFulfillment.isNullOrEmpty()) {
            fulfillmentLayout.visibility = View.VISIBLE
            fulfillmentLayout.bindData(data.mFulfillment) {
                DishItemView(it)
            }
        } else if (data.linesVisibleModel.keepFulfillmentSpace()) {
            // INVISIBLE keeps the row's height in the layout while showing nothing, so cards whose
            // model asks to keep the space line up with cards that have fulfillment; GONE removes
            // the space entirely.
            fulfillmentLayout.visibility = INVISIBLE
        } else {
            fulfillmentLayout.visibility = GONE
        }
    }

    private fun bindPrice(data: BusinessGoodsItemRvModel) {
        // The price row is always visible, even when mPriceDesc is empty.
        priceLayout.visibility = View.VISIBLE
        priceView.text = data.mPriceDesc
        if (!TextUtils.isEmpty(data.mOriginalPriceDesc)) {
            originalPriceView.text = data.mOriginalPriceDesc
            originalPriceView.visibility = View.VISIBLE
        } else {
            originalPriceView.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(data.zeroPriceSplicing)) {
            zeroPriceView.text = data.zeroPriceSplicing
            zeroPriceView.visibility = View.VISIBLE
        } else {
            zeroPriceView.visibility = View.GONE
        }
        // px
        shrinkPriceTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24))
    }

    /**
     * The button is shown whenever mBtnInfo exists. Its label comes from RichTextParser applied to
     * the icon string.
     */
    private fun bindBuyButton(data: BusinessGoodsItemRvModel, onItemClickListener: ((BusinessGoodsItemRvModel, Boolean) -> Unit)? = null) {
        if (data.mBtnInfo != null) {
            buyButton.visibility = View.VISIBLE
            buyButton.text = RichTextParser.parse(data.mBtnInfo?.icon)
            buyButton.setOnClickListener {
                onItemClickListener?.invoke(data, true)
            }
            // When mBtnInfo has no colour list, the button gets back its default background.
            data.mBtnInfo?.color?.apply {
                buyButton.background =
                    GradientDrawable().apply gradientDrawable@{
                        try {
                            colors = map { str -> Color.parseColor(str) }.toIntArray()
                        } catch (e: Exception) {
                            ExceptionReporter.report(e, ExceptionKind.EXPECTED)//兜底处理
                        }
                        orientation = DrawableUtils.getGradientOrientation(
                            this@gradientDrawable,
                            data.mBtnInfo?.angle
                        )
                        // A single radius is used here, so all four corners are rounded equally by
                        // go_dimen_20, unlike the per-corner radii on the tags.
                        cornerRadius = DimenUtil.getDimension(R.dimen.go_dimen_20)
                    }
            } ?: run { buyButton.background = defaultBuyButtonBackground }
        } else {
            buyButton.visibility = View.GONE
        }
    }

    /**
     * Before the view has been laid out its layout is null, and the method reports false.
     * Otherwise it returns true as soon as any line has at least one ellipsized character, for
     * example a price cut to "12,3…" on its only line.
     */
    private fun isTextEllipsized(textView: TextView): Boolean {
        val layout = textView.layout ?: return false
        val lines = layout.lineCount
        for (i in 0 until lines) {
            if (layout.getEllipsisCount(i) > 0) {
                return true
            }
        }
        return false
    }

    /**
     * The check has to wait for a layout pass, since ellipsis counts exist only after the text has
     * been measured.
     */
    private fun shrinkPriceTextSize(finalSize: Int) {
        priceView.setTextSize(COMPLEX_UNIT_PX, defaultPriceTextSize)
        priceView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself before doing anything else, so the relayout caused
                // by setTextSize does not run the check again. Each binding therefore tests only
                // one layout pass.
                priceView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // The size is changed only when the text is actually cut off; a price that fits
                // keeps its current size.
                if (isTextEllipsized(priceView)) {
                    priceView.setTextSize(COMPLEX_UNIT_PX, finalSize.toFloat())
                }
            }
        })
    }
}
