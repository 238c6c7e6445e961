/*
 * Renders one business card: shop image, logo, close mask, bottom tag, name, rating row,
 * fulfillment row and ad tag. init inflates the layout into this view, caches the child views, and
 * converts the corner radii to pixels once. setData fills the card from a HomeBusinessInfoRvModel.
 * Every optional section is either shown with new data or set to GONE, so a recycled card never
 * keeps the previous item's content. The images load asynchronously. When each one is ready, it is
 * drawn on top of a grey rounded background. The holder sets appearListener, and onItemAppear
 * calls it.
 */
package com.didi.soda.home.topgun.widget.brand

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.app.nova.support.util.DisplayUtils
import com.didi.go_design.R
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.R as CustomerR
import com.didi.soda.customer.foundation.imageloader.ImageResourceReadyListener
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.CustomerFixLineHeightTextView
import com.didi.soda.customer.widget.RoundImageView
import com.didi.soda.customer.widget.business.HomeBusinessImageBottomTagV2
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.widget.BaseBrandItemView
import com.didi.soda.home.topgun.widget.FlexibleFlowLayout
import flowitem.DishItemView

internal class BusinessNewSubBrandItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBrandItemView(context, attrs, defStyleAttr) {

    lateinit var shopImage: RoundImageView

    lateinit var logoImage: RoundImageView

    lateinit var adTagView: TextView

    lateinit var bottomTagView: HomeBusinessImageBottomTagV2

    lateinit var closeMaskView: GOTextView

    lateinit var brandNameView: CustomerFixLineHeightTextView

    lateinit var ratingContainer: FlexibleFlowLayout

    lateinit var fulfillmentContainer: FlexibleFlowLayout

    /**
     * Pixel value computed in init from 12dp. It is used for the logo transform and for both grey
     * backgrounds.
     */
    private var logoCornerRadius = 0

    /**
     * Pixel value computed in init from 16dp. It is used only for the shop image transform.
     */
    private var shopImageCornerRadius = 0

    /**
     * Shown while the shop image loads and also when that load fails.
     */
    private var placeholderDrawable: Drawable? = null

    /**
     * Set by the holder on each bind. It stays null until then, and in that case onItemAppear does
     * nothing.
     */
    var appearListener: (() -> Unit)? = null

    init {
        val view = LayoutInflater.from(context)
            .inflate(CustomerR.layout.customer_view_new_business_brand_sub_item, this, true)
        shopImage = view.findViewById(CustomerR.id.customer_business_image)
        logoImage = view.findViewById(CustomerR.id.customer_business_logo)
        adTagView = view.findViewById(CustomerR.id.customer_business_ad_tag)
        bottomTagView = view.findViewById(CustomerR.id.customer_business_image_tag)
        closeMaskView = view.findViewById(CustomerR.id.customer_business_shop_close_mask)
        brandNameView = view.findViewById(CustomerR.id.customer_business_brand_name)
        ratingContainer = view.findViewById(CustomerR.id.customer_business_rating_container)
        fulfillmentContainer = view.findViewById(CustomerR.id.customer_business_fulfillment_container)

        // dip2px converts dp to pixels for the screen density. For example, 12dp on a density-3
        // screen gives 36px.
        logoCornerRadius = DisplayUtils.dip2px(context, 12F)
        shopImageCornerRadius = DisplayUtils.dip2px(context, 16F)

        placeholderDrawable =
            resources.getDrawable(CustomerR.drawable.customer_search_new_brand_img_placeholder)
    }

    override fun onItemAppear() {
        appearListener?.invoke()
    }

    fun setData(rvModel: HomeBusinessInfoRvModel, position: Int) {
        // The mask text is chosen in order. For a masked item, mBizTimeDesc is used if it is
        // non-empty, then statusDesc. If both are empty, or the item is not masked, the mask is
        // hidden. For example, with mMask true, mBizTimeDesc empty and statusDesc non-empty, the
        // mask shows statusDesc.
        if (rvModel.mMask) {
            if (!TextUtils.isEmpty(rvModel.mBizTimeDesc)) {
                closeMaskView.visibility = View.VISIBLE
                closeMaskView.setText(rvModel.mBizTimeDesc)
            } else if (!TextUtils.isEmpty(rvModel.statusDesc)) {
                closeMaskView.visibility = View.VISIBLE
                closeMaskView.setText(rvModel.statusDesc)
            } else {
                closeMaskView.visibility = View.GONE
            }
        } else {
            closeMaskView.visibility = View.GONE
        }

        // The logo request is only made when mLogo is non-empty.
        if (!TextUtils.isEmpty(rvModel.mLogo)) {
            logoImage.visibility = View.VISIBLE
            FlyImageLoader.loadImage(context, rvModel.mLogo)
                .transform(
                    RoundedCornersTransformation(
                        context,
                        logoCornerRadius,
                        0,
                        RoundedCornersTransformation.CornerType.ALL,
                        true
                    )
                )
                .intoDrawableImageView(context, logoImage, object : ImageResourceReadyListener {
                    override fun onResourceReady(resource: Drawable) {
                        super.onResourceReady(resource)
                        // LayerDrawable draws its layers in array order. This rounded grey shape
                        // sits under the loaded image, so any transparent areas of the image show
                        // grey instead of the card behind it.
                        val drawable = GradientDrawable()
                        drawable.setColor(ResourceUtils.getColor(R.color.go_color_dark_coolgrey_6))
                        drawable.cornerRadius = logoCornerRadius.toFloat()
                        logoImage.setImageDrawable(
                            LayerDrawable(
                                arrayOf(
                                    drawable,
                                    resource
                                )
                            )
                        )
                    }
                })
        } else {
            logoImage.visibility = View.GONE
        }
        // The shop image request is made on every bind, even when mShopImg is empty. On failure it
        // falls back to placeholderDrawable.
        FlyImageLoader.loadImage(context, rvModel.mShopImg)
            .placeholder(placeholderDrawable)
            .error(placeholderDrawable)
            .transform(
                RoundedCornersTransformation(
                    context,
                    shopImageCornerRadius,
                    0,
                    RoundedCornersTransformation.CornerType.ALL,
                    true
                )
            )
            .intoDrawableImageView(context, shopImage, object : ImageResourceReadyListener {
                override fun onResourceReady(resource: Drawable) {
                    super.onResourceReady(resource)
                    // This rounded grey layer goes under the shop image in the same way as the
                    // logo background.
                    val drawable = GradientDrawable()
                    drawable.setColor(ResourceUtils.getColor(R.color.go_color_dark_coolgrey_6))
                    drawable.cornerRadius = logoCornerRadius.toFloat()
                    shopImage.setImageDrawable(
                        LayerDrawable(arrayOf(drawable, resource))
                    )
                }
            })


        // The tag view is hidden when there is no entity. Otherwise it is filled from the entity
        // through setDataByImgBottomTag.
        if (rvModel.mBottomTagEntity == null) {
            bottomTagView.visibility = View.GONE
        } else {
            bottomTagView.visibility = View.VISIBLE
            bottomTagView.setDataByImgBottomTag(rvModel.mBottomTagEntity)
        }

        // A null or empty name becomes "", which clears any text left over from a recycled card.
        brandNameView.text = if (rvModel.mShopName.isNullOrEmpty()) "" else rvModel.mShopName


        if (rvModel.mRating.isNullOrEmpty()) {
            ratingContainer.visibility = View.GONE
        } else {
            ratingContainer.visibility = View.VISIBLE
            // bindData receives a factory lambda and creates one DishItemView per rating entry,
            // using the context it is given.
            ratingContainer.bindData(rvModel.mRating) { itemContext ->
                DishItemView(itemContext)
            }
        }

        if (rvModel.mFulfillment.isNullOrEmpty()) {
            fulfillmentContainer.visibility = View.GONE
        } else {
            fulfillmentContainer.visibility = View.VISIBLE
            // The fulfillment row uses the same bindData and DishItemView factory as the rating
            // row.
            fulfillmentContainer.bindData(rvModel.mFulfillment) { itemContext ->
                DishItemView(itemContext)
            }
        }

        // A null mAdTag makes content null, so the tag is hidden the same way as for empty
        // content.
        if (rvModel.mAdTag?.content.isNullOrEmpty()) {
            adTagView.visibility = View.GONE
        } else {
            adTagView.visibility = View.VISIBLE
            adTagView.text = rvModel.mAdTag?.content ?: ""
        }
    }


}
