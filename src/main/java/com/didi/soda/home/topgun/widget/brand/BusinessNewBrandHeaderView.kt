/*
 * Fills a brand card header from a HomeBusinessInfoRvModel. It covers a closed-shop mask text, a
 * rounded logo and shop image, an optional bottom image tag, and a brand name with an optional
 * superscript tag in front. It also binds a flow of description items, an ad tag and a click
 * target. The layout is inflated into this view once in init and its children are cached in
 * fields. bindData then sets each part from the model and can be called again for the next model.
 */
package com.didi.soda.home.topgun.widget.brand

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.app.nova.support.util.DisplayUtils
import com.didi.go_design.R
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.foundation.imageloader.ImageResourceReadyListener
import com.didi.soda.customer.foundation.rpc.entity.topgun.SuperScriptEntity
import com.didi.soda.customer.foundation.util.FlyImageLoader
import android.text.style.AbsoluteSizeSpan
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.StringUtils
import com.didi.soda.customer.widget.CustomerFixLineHeightTextView
import com.didi.soda.customer.widget.RoundImageView
import com.didi.soda.customer.widget.business.HomeBusinessImageBottomTagV2
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.BusinessBinderLogic2
import com.didi.soda.home.topgun.widget.BusinessCardTagView
import com.didi.soda.home.topgun.widget.FlexibleFlowLayout
import flowitem.DishItemView
import flowitem.FlowItemView

@Deprecated(message = "Obsoleted")
class BusinessNewBrandHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val shopImage: RoundImageView
    private val logoImage: RoundImageView
    private val adTag: TextView
    private val bottomTag: HomeBusinessImageBottomTagV2
    private val closeMaskText: GOTextView
    private val brandName: CustomerFixLineHeightTextView
    private val brandNameTag: BusinessCardTagView
    private val descContainer: FlexibleFlowLayout
    private val markLayout: View
    /**
     * Both radii are 16dp, converted to pixels once in init. They round the loaded images and the
     * grey backings layered behind them.
     */
    private val imageCornerRadius: Int
    private val logoCornerRadius: Int
    /**
     * Loaded once in init and used as both the placeholder and the error image for the shop
     * picture.
     */
    private var placeholderDrawable: Drawable? = null

    init {
        // Width fills the parent and height wraps the inflated content.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the freshly inflated children.
        val itemView: View = LayoutInflater.from(context).inflate(com.didi.soda.customer.R.layout.customer_view_new_business_brand_header, this, true)
        shopImage = itemView.findViewById(com.didi.soda.customer.R.id.customer_business_image)
        logoImage = itemView.findViewById(com.didi.soda.customer.R.id.customer_business_logo)
        adTag = itemView.findViewById(com.didi.soda.customer.R.id.customer_business_ad_tag)
        bottomTag = itemView.findViewById(com.didi.soda.customer.R.id.customer_business_image_tag)
        closeMaskText = itemView.findViewById(com.didi.soda.customer.R.id.customer_business_shop_close_mask)
        brandName = itemView.findViewById(com.didi.soda.customer.R.id.customer_business_brand_name)
        brandNameTag = itemView.findViewById(com.didi.soda.customer.R.id.customer_business_brand_name_tag)
        descContainer = itemView.findViewById(com.didi.soda.customer.R.id.customer_business_desc_container)
        markLayout = itemView.findViewById(com.didi.soda.customer.R.id.customer_view_layout_mark)
        imageCornerRadius = DisplayUtils.dip2px(context, 16F)
        logoCornerRadius = DisplayUtils.dip2px(context, 16F)
        placeholderDrawable = resources.getDrawable(com.didi.soda.customer.R.drawable.customer_search_new_brand_img_placeholder)
    }

    companion object {

        /**
         * Every description entry in descContainer is drawn as a DishItemView.
         */
        private fun createItemView(c: Context): FlowItemView {
            return DishItemView(c)
        }

        /**
         * Forwards a tap to the binder logic with the bound model. The tapped view is not used,
         * and a null logic makes the tap do nothing.
         */
        private fun onBrandClick(logic: BusinessBinderLogic2?, model: HomeBusinessInfoRvModel, view: View) {
            logic?.onItemClick(model)
        }

    }

    fun bindData(rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessBinderLogic2?) {
        // Under a mask, the text comes from mBizTimeDesc first, then from statusDesc. If both are
        // empty, the mask text is hidden.
        if (rvModel.mMask) {
            if (!TextUtils.isEmpty(rvModel.mBizTimeDesc)) {
                closeMaskText.visibility = View.VISIBLE
                closeMaskText.text = rvModel.mBizTimeDesc
            } else if (!TextUtils.isEmpty(rvModel.statusDesc)) {
                closeMaskText.visibility = View.VISIBLE
                closeMaskText.text = rvModel.statusDesc
            } else {
                closeMaskText.visibility = View.GONE
            }
        } else {
            closeMaskText.visibility = View.GONE
        }
        // The logo is requested only when a URL exists. With an empty mLogo, no load is started
        // for logoImage.
        if (!TextUtils.isEmpty(rvModel.mLogo)) {
            FlyImageLoader.loadImage(context, rvModel.mLogo)
                .transform(
                    RoundedCornersTransformation(
                        context,
                        imageCornerRadius,
                        0,
                        RoundedCornersTransformation.CornerType.ALL,
                        true
                    )
                ).intoDrawableImageView(context, logoImage,  object : ImageResourceReadyListener {

                    // Stacks the loaded logo over a rounded dark-grey shape in a LayerDrawable, so
                    // transparent parts of the image show grey, and sets the result on logoImage
                    // itself.
                    override fun onResourceReady(resource: Drawable) {
                        super.onResourceReady(resource)
                        val bg = GradientDrawable().apply {
                            setColor(ResourceUtils.getColor(R.color.go_color_dark_coolgrey_6))
                            setCornerRadius(imageCornerRadius.toFloat())
                        }
                        val layerDrawable = LayerDrawable(arrayOf(bg, resource))
                        logoImage.setImageDrawable(layerDrawable)
                    }
                })
        } else {
            logoImage.setImageDrawable(null)
        }
        // The shop image is requested on every bind. placeholderDrawable shows while it loads and
        // if it fails. On success, the same grey backing as the logo's is layered under the
        // result.
        FlyImageLoader.loadImage(context, rvModel.mShopImg)
            .placeholder(placeholderDrawable)
            .error(placeholderDrawable)
            .transform(
                RoundedCornersTransformation(
                    context,
                    logoCornerRadius,
                    0,
                    RoundedCornersTransformation.CornerType.ALL,
                    true
                )
            ).intoDrawableImageView(context, shopImage, object : ImageResourceReadyListener {

                override fun onResourceReady(resource: Drawable) {
                    super.onResourceReady(resource)
                    val bg = GradientDrawable().apply {
                        setColor(ResourceUtils.getColor(R.color.go_color_dark_coolgrey_6))
                        setCornerRadius(imageCornerRadius.toFloat())
                    }
                    val layerDrawable = LayerDrawable(arrayOf(bg, resource))
                    shopImage.setImageDrawable(layerDrawable)
                }
            })

        // The bottom tag is shown and filled only when the model carries a tag entity; otherwise
        // it is hidden.
        if (rvModel.mBottomTagEntity != null) {
            bottomTag.visibility = View.VISIBLE
            bottomTag.setDataByImgBottomTag(rvModel.mBottomTagEntity)
        } else {
            bottomTag.visibility = View.GONE
        }
        // A null or empty name becomes an empty string. AbsoluteSizeSpan then draws the whole name
        // go_dimen_6 larger than brandName's own text size.
        val shopNameText = if (rvModel.mShopName.isNullOrEmpty()) "" else rvModel.mShopName
        val builder = SpannableStringBuilder().apply {
            append(shopNameText)
            setSpan(
                AbsoluteSizeSpan((this@BusinessNewBrandHeaderView.brandName.textSize + ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_6)).toInt()),
                0, this.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        val superscript: SuperScriptEntity? = rvModel.superscript
        if (superscript != null && !StringUtils.isEmpty(superscript.getContent())) {
            brandNameTag.visibility = View.VISIBLE
            brandNameTag.setData(
                superscript,
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20),
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20),
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_6),
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_6),
                true
            )
            // maxWidth is this view's maximum width and caps the tag with AT_MOST. A height spec
            // of 0 is UNSPECIFIED.
            brandNameTag.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), 0)
            // Indent the first line so the name starts after the tag
            builder.setSpan(
                LeadingMarginSpan.Standard(brandNameTag.measuredWidth + DisplayUtils.dip2px(context, 4f), 0),
                0,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            brandNameTag.visibility = View.GONE
        }
        // The builder carries the enlarged-size span and, when a tag is shown, the first-line
        // indent span.
        brandName.text = builder
        brandName.visibility = View.VISIBLE

        // A null or empty brief hides the container. Otherwise, each entry is bound through
        // createItemView.
        if (rvModel.mDisplayBrief.isNullOrEmpty()) {
            descContainer.visibility = View.GONE
        } else {
            descContainer.visibility = View.VISIBLE
            val displayBrief = rvModel.mDisplayBrief
            descContainer.bindData(displayBrief) { context ->
                createItemView(context)
            }
        }

        // The ad tag is shown only when mAdTag exists and its content is non-empty.
        val content = rvModel.mAdTag?.content;
        if (rvModel.mAdTag != null && !content.isNullOrEmpty()) {
            adTag.visibility = View.VISIBLE
            adTag.text = rvModel.mAdTag?.content ?: ""
        } else {
            adTag.visibility = View.GONE
        }

        // Each bind replaces the previous listener, so a tap always reports the model from the
        // latest bindData call.
        this.markLayout.setOnClickListener { view: View ->
            onBrandClick(logicInterface, rvModel, view)
        }
    }
}
