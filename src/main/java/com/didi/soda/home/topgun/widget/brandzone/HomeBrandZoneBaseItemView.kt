/*
 * Renders one brand-zone shop card. The constructor inflates a layout chosen by the subclass and
 * caches its child views. setData then fills the shop image, optional logo, title, fulfillment
 * icons, text tags and bottom tag from a HomeBusinessInfoRvModel, hiding each section whose data
 * is empty. Subclasses supply the layout id, tag corner radii and tag font, which createTagItem
 * reads back from the view so every tag matches its card. onItemAppear reports exposure through
 * appearListener at most once per model by flipping its isShowed flag, so setData must run before
 * onItemAppear for that guard to apply.
 */
package com.didi.soda.home.topgun.widget.brandzone

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.go_design.R
import com.didi.soda.customer.R as CustomerR
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.StringUtils
import com.didi.soda.customer.service.IToolsService
import com.didi.soda.customer.widget.CouponIconType
import com.didi.soda.customer.widget.RoundImageView
import com.didi.soda.customer.widget.business.HomeBusinessImageBottomTagV2
import com.didi.soda.customer.widget.support.CustomerAppCompatTextView
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.widget.BaseBrandItemView
import com.didi.soda.home.topgun.widget.FlexibleFlowLayout
import com.didi.soda.home.topgun.widget.tagview.CustomerFlowItemView
import flowitem.DishItemView
import flowitem.FlowItemView

abstract class HomeBrandZoneBaseItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseBrandItemView(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "HomeBrandZoneBaseItemView"

        /**
         * 用于配送方式icon标签View的创建
         */
        fun createFulfillmentItem(context: Context): FlowItemView {
            return DishItemView(context)
        }

        /**
         * 用于标签文字标签View的创建
         */
        fun createTagItem(view: HomeBrandZoneBaseItemView, context: Context): FlowItemView {
            // Each tag item takes its font and corner radii from the owning card's abstract
            // getters, so one factory serves every card subclass. The coupon icon style is always
            // WHITE.
            return CustomerFlowItemView(context, null, 0, view.getTagFontType(), view.getCornerRadii(), CouponIconType.WHITE)
        }
    }

    private lateinit var imageView: RoundImageView
    private lateinit var logoView: RoundImageView
    private lateinit var titleView: CustomerAppCompatTextView
    private lateinit var fulfillmentLayout: FlexibleFlowLayout
    private lateinit var tagLayout: FlexibleFlowLayout
    private lateinit var bottomTagView: HomeBusinessImageBottomTagV2

    /**
     * The adapter's holder sets this to report a shop exposure. It is invoked only from onItemAppear,
     * never from setData.
     */
    var appearListener: (() -> Unit)? = null
    /**
     * Kept so that onItemAppear can read and set the bound model's isShowed flag.
     */
    private var currentModel: HomeBusinessInfoRvModel? = null
    val smallRadius = DimenUtil.getDimension(R.dimen.go_radius_6)
    val bigRadius = DimenUtil.getDimension(R.dimen.go_radius_20)

    init {
        // This runs in the base class init block, before subclass property initializers have run.
        // getResId implementations must therefore return a constant rather than read their own
        // fields.
        inflate(getContext(), getResId(), this)

        imageView = findViewById(CustomerR.id.customer_home_item_brand_zone_img_iv)
        logoView = findViewById(CustomerR.id.customer_home_item_brand_zone_logo_iv)
        titleView = findViewById(CustomerR.id.customer_home_item_brand_zone_title_tv)
        fulfillmentLayout = findViewById(CustomerR.id.customer_home_item_brand_zone_fulfillment_fl)
        tagLayout = findViewById(CustomerR.id.customer_home_item_brand_zone_tag_tv)
        bottomTagView = findViewById(CustomerR.id.customer_home_item_brand_zone_img_bottom_tag)
    }

    fun setData(model: HomeBusinessInfoRvModel, topicModel: HomeTopicRvModel) {
        currentModel = model

        FlyImageLoader
                .loadImage(context, model.mShopImg)
                .error(CustomerR.drawable.customer_home_brand_zone_item_shape)
                .placeholder(CustomerR.drawable.customer_home_brand_zone_item_shape)
                .centerCrop()
                .transform(RoundedCornersTransformation(context, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32), 0, RoundedCornersTransformation.CornerType.ALL, true))
                .into(imageView)

        val logo = model.mLogo
        // An empty or null logo hides the view instead of showing the placeholder shape.
        if (logo.isNullOrEmpty()) {
            logoView.visibility = View.GONE
        } else {
            logoView.visibility = View.VISIBLE

            FlyImageLoader
                    .loadImage(context, model.mLogo)
                    .error(CustomerR.drawable.customer_home_brand_zone_item_shape)
                    .placeholder(CustomerR.drawable.customer_home_brand_zone_item_shape)
                    .centerCrop()
                    .transform(RoundedCornersTransformation(context, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24), 0, RoundedCornersTransformation.CornerType.ALL, true))
                    .into(logoView)
        }

        titleView.text = model.mShopName

        val fulfillMent = model.mFulfillment
        if (fulfillMent.isNullOrEmpty()) {
            fulfillmentLayout.visibility = View.GONE
        } else {
            fulfillmentLayout.visibility = View.VISIBLE
            fulfillmentLayout.bindData(model.mFulfillment) {
                createFulfillmentItem(it)
            }
        }

        // The layout is also hidden when every entry is null. For example, tags [null, null]
        // filter to an empty list, so the layout never shows with no items.
        if (model.mTags.isNullOrEmpty() || model.mTags.filterNotNull().isEmpty()) {
            tagLayout.visibility = View.GONE
        } else {
            tagLayout.visibility = View.VISIBLE

            // A missing shop id is passed as an empty string, so the call always receives a
            // non-null id.
            tagLayout.setLowestPriceAnimationABTest(topicModel.mLowestPriceABTest, model.mShopId ?: "")
            tagLayout.bindData(model.mTags.filterNotNull()) {
                createTagItem(this, it)
            }
        }

        // Visibility depends on the tag's content alone. A null entity counts as empty and hides
        // the view.
        if (StringUtils.isEmpty(model.mBottomTagEntity?.content)) {
            bottomTagView.visibility = View.GONE
        } else {
            bottomTagView.visibility = View.VISIBLE
            bottomTagView.setDataByImgBottomTag(model.mBottomTagEntity)
        }
    }

    /**
     * Fires appearListener once per model. The first call sets isShowed to true, so later calls
     * for the same model, such as after the holder rebinds it, do nothing.
     */
    override fun onItemAppear() {
        if (currentModel == null || currentModel?.isShowed == false) {
            currentModel?.isShowed = true
            appearListener?.invoke()
        }
    }

    /**
     * @return cardView layout resource id
     */
    abstract fun getResId(): Int

    /**
     * These radii are passed to every tag item that createTagItem builds for this card.
     */
    abstract fun getCornerRadii(): FloatArray

    abstract fun getTagFontType(): IToolsService.FontType
}
