/*
 * Shows one shop card in the good-shops row: a rounded shop image, the name, an optional honor
 * icon, a recommendation reason, a fulfillment grid and one row of coupon tags. setData stores the
 * model and fills each part in turn. onShowed reads the same stored model, so each model's
 * exposure is reported only once. When a line has no content, the model's lines-visible settings
 * choose INVISIBLE, which keeps the line's space, or GONE, which removes it.
 */
package com.didi.soda.home.topgun.widget.goodshop

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.util.CollectionUtils
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.CouponTagFlowLayoutViewV2
import com.didi.soda.customer.widget.home.ReasonLayout
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.widget.BaseBrandItemView
import com.didi.soda.home.topgun.widget.HomeBusinessGrid

class HomeGoodShopsItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseBrandItemView(context, attrs, defStyleAttr) {

    private lateinit var rootLayout: ViewGroup

    private lateinit var dishImage: ImageView

    private lateinit var honorImage: ImageView

    private lateinit var dishName: TextView

    private lateinit var reasonLayout: ReasonLayout

    private lateinit var fulfillmentLayout: HomeBusinessGrid

    //优惠券
    private lateinit var couponTagLayout: CouponTagFlowLayoutViewV2

    /**
     * Set by setData; until then onShowed finds null and reports nothing.
     */
    private var model : HomeBusinessInfoRvModel? = null

    /**
     * Called from onShowed only when the bound model has not yet been marked as shown.
     */
    var appearListener: (() -> Unit)? = null

    companion object {
        /**
         * Computed on every read as the base card width minus padding on both sides. For example,
         * a 500 px base with 20 px padding gives 500 − 40 = 460 px.
         */
        val infoWidth: Int
            get() = DimenUtil.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_548) -
                    DimenUtil.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_20) * 2
    }

    init {
        View.inflate(context, R.layout.customer_home_item_good_shops_topic, this)
        rootLayout = findViewById(R.id.customer_cl_efo_item_root)
        dishImage = findViewById(R.id.customer_iv_efo_dish_image)
        honorImage = findViewById(R.id.customer_iv_home_topic_business_honor_img)
        dishName = findViewById(R.id.customer_tv_home_efo_dish_name)
        reasonLayout = findViewById(R.id.customer_custom_good_shops_reason)
        fulfillmentLayout = findViewById(R.id.customer_topic_tv_shop_fulfillment_layout)
        couponTagLayout = findViewById(R.id.customer_nfl_home_business_act_tip)
        // The root fills the card's height; the card wraps its width and fills its parent's height
        // as a FrameLayout child.
        rootLayout.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.setLayoutParams(FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Used only for the honor icon transform, which has a zero radius.
     */
    private var cornerType: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL


    /**
     * The model is marked before the listener runs, so repeated onShowed calls for the same model
     * report nothing.
     */
    override fun onShowed() {
        if (model?.isShowed != true) {
            model?.isShowed = true
            appearListener?.invoke()
        }
    }


    fun setData(model: HomeBusinessInfoRvModel) {
        this.model = model
        // Error and placeholder use the same bundled drawable; all corners are rounded with a
        // radius taken from rf_dimen_28.
        FlyImageLoader.loadImage(context, model.mShopImg)
            .error(R.drawable.customer_skin_img_topgun_placeholder_business_item)
            .placeholder(R.drawable.customer_skin_img_topgun_placeholder_business_item)
            .transform(RoundedCornersTransformation(context,
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_28), 0,
                RoundedCornersTransformation.CornerType.ALL, true))
            .into(dishImage)
        dishName.text = model.mShopName

        if (model.mHonorIconUrl.isNullOrEmpty()) {
            honorImage.visibility = View.GONE
        } else {
            honorImage.visibility = View.VISIBLE
            FlyImageLoader.loadImage(context, model.mHonorIconUrl)
                .transform(RoundedCornersTransformation(context, 0, 0, cornerType, true))
                .into(honorImage)
        }

        if (model.recReason.isNullOrEmpty()) {
            reasonLayout.visibility = View.GONE
        } else {
            reasonLayout.visibility = View.VISIBLE
            // The reason gets infoWidth minus the padding on both sides once more. With the
            // numbers above, that is 460 − 40 = 420 px.
            reasonLayout.setData(model.recReason,
                infoWidth - DimenUtil.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_20) * 2)
        }

        if (model.mFulfillment.isNullOrEmpty()) {
            // An empty fulfillment list still keeps its line, as INVISIBLE, when the model says
            // that line is visible.
            fulfillmentLayout.visibility = if (model.linesVisibleModel.fulfillmentLineVisible()) View.INVISIBLE else View.GONE
        } else {
            fulfillmentLayout.visibility = View.VISIBLE
            // Divider, spacing and exact-height mode are set on every bind, before setData lays
            // out the items at infoWidth.
            fulfillmentLayout.divider = "dot"
            fulfillmentLayout.setItemSpace(8f)
            fulfillmentLayout.setExactlyHeight(true)
            fulfillmentLayout.setData(model.mFulfillment, infoWidth)
        }
        bindTags(model)
    }

    private fun bindTags(rvModel: HomeBusinessInfoRvModel) {

        // Tags are limited to one row at the model's tag line height. With no tags, the line stays
        // as an invisible blank of that height when the model asks for it, and is removed
        // otherwise.
        if (!CollectionUtils.isEmpty(rvModel.mTags)) {
            val layoutParam = couponTagLayout.layoutParams
            layoutParam.height = rvModel.linesVisibleModel.tagLineHeight()
            couponTagLayout.layoutParams = layoutParam
            couponTagLayout.maxRows = 1
            couponTagLayout.setData(rvModel.mTags, infoWidth)
            couponTagLayout.visibility = View.VISIBLE
        } else {
            if (rvModel.linesVisibleModel.tagLineVisible()) {
                couponTagLayout.visibility = View.INVISIBLE
                val layoutParam = couponTagLayout.layoutParams
                layoutParam.height = rvModel.linesVisibleModel.tagLineHeight()
                couponTagLayout.layoutParams = layoutParam
            } else {
                couponTagLayout.visibility = View.GONE
            }
        }
    }
}
