/*
 * Fills one shop card in a good-shops topic from a HomeBusinessInfoRvModel. setData loads the
 * rounded shop image, shows or hides the reason, name, fulfillment and tag rows, and sets the
 * start margin from the item position. An empty line that the model's linesVisibleModel marks as
 * visible is set INVISIBLE rather than GONE, so it keeps its space. setData stores the model in
 * currentModel, and onItemAppear later reads it so appearListener fires once per model.
 */
package com.didi.soda.home.topgun.widget.goodshop

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.go_design.R
import com.didi.soda.customer.app.constant.Const
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.service.IToolsService
import com.didi.soda.customer.widget.CouponTagFlowLayoutViewV2
import com.didi.soda.customer.widget.TagFlowType
import com.didi.soda.customer.widget.TagFlowConfig
import com.didi.soda.customer.widget.business.HomeBusinessImageBottomTagV2
import com.didi.soda.customer.widget.home.ReasonLayout
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.widget.BaseItemView
import com.didi.soda.home.topgun.widget.FlexibleFlowLayout
import flowitem.FlowItemView
import flowitem.TagTextView

class HomeGoodShopsItemViewNew @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseItemView(context, attrs, defStyleAttr) {

    private val itemRoot: ViewGroup
    private val dishImage: ImageView
    private val reasonLayout: ReasonLayout
    private val tagAboveName: CouponTagFlowLayoutViewV2
    private val tagLayout: CouponTagFlowLayoutViewV2
    private val tagLayoutSecondary: CouponTagFlowLayoutViewV2
    private val shopNameText: TextView
    private val fulfillmentLayout: FlexibleFlowLayout
    private val bottomTagView: HomeBusinessImageBottomTagV2

    /**
     * Set by setData and read by onItemAppear, which uses it to report each bound model's
     * appearance only once.
     */
    private var currentModel: HomeBusinessInfoRvModel? = null
    /**
     * Invoked by onItemAppear the first time the bound model appears, and on every call while no
     * model has been bound.
     */
    var appearListener: (() -> Unit)? = null

    companion object {
        @JvmField
        val contentWidth = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_454)
        /**
         * Returns 0 only for a null model; any other model gets the same 36-dimen height, whatever
         * its tags.
         */
        fun getTagsLineHeight(model: HomeBusinessInfoRvModel?): Int {
            if (model == null) return 0
            return DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_36)
        }
    }

    /**
     * The fields are declared non-null, so every id looked up here must exist in the inflated
     * layout.
     */
    init {
        FrameLayout.inflate(context, com.didi.soda.customer.R.layout.customer_home_item_good_shops_topic_new, this)
        itemRoot = findViewById(com.didi.soda.customer.R.id.customer_cl_efo_item_root)
        dishImage = findViewById(com.didi.soda.customer.R.id.customer_iv_efo_dish_image)
        reasonLayout = findViewById(com.didi.soda.customer.R.id.customer_custom_good_shops_reason)
        tagAboveName = findViewById(com.didi.soda.customer.R.id.customer_nfl_home_business_act_tip_above_name)
        tagLayout = findViewById(com.didi.soda.customer.R.id.customer_nfl_home_business_act_tip)
        tagLayoutSecondary = findViewById(com.didi.soda.customer.R.id.customer_nfl_home_business_act_tip_1)
        shopNameText = findViewById(com.didi.soda.customer.R.id.customer_tv_home_efo_dish_name)
        fulfillmentLayout = findViewById(com.didi.soda.customer.R.id.customer_topic_tv_shop_fulfillment_layout)
        bottomTagView = findViewById(com.didi.soda.customer.R.id.customer_hbt_business_big_sale_tag)
    }

    /**
     * Only position 0 gets the 32-dimen leading margin; the margin is reassigned on every bind so
     * a view bound again at another position drops a margin it had before.
     */
    private fun updateStartMargin(position: Int) {
        (itemRoot.layoutParams as? ViewGroup.MarginLayoutParams)?.let { it.marginStart = if (position == 0) DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32) else DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_0); itemRoot.layoutParams = it }
    }

    private fun createTagItem(context: Context): FlowItemView =
            TagTextView(context)

    /**
     * The bottom tag is shown only when mBottomTagEntity is non-null. Tags then take one of three
     * paths: bound into a row, collapsed to a blank row of fixed height, or all rows hidden.
     */
    private fun bindTagSection(topic: HomeTopicRvModel, rvModel: HomeBusinessInfoRvModel) {
        rvModel.mBottomTagEntity?.let { bottomTag ->
            bottomTagView.visibility = View.VISIBLE
            bottomTagView.setDataByImgBottomTag(bottomTag)
        } ?: run {
            bottomTagView.visibility = View.GONE
        }

        val tags = rvModel.mTags.orEmpty()
        if (tags.isNotEmpty()) {
            bindTagRows(topic, rvModel, tags)
        } else {
            // With no tags, a tag line marked visible still reserves its height, so the card keeps
            // the same layout as cards that have tags.
            if (rvModel.linesVisibleModel.isTagLineVisible()) {
                collapseTags(rvModel)
            } else {
                hideAllTags()
            }
        }
    }

    /**
     * Gives tagLayout the model's tag line height and makes it INVISIBLE, so it takes space but
     * shows nothing; the other two rows are removed from layout.
     */
    private fun collapseTags(rvModel: HomeBusinessInfoRvModel) {
        setViewHeight(tagLayout, rvModel.linesVisibleModel.getTagLineHeight())
        tagLayout.visibility = View.INVISIBLE
        tagAboveName.visibility = View.GONE
        tagLayoutSecondary.visibility = View.GONE
    }

    private fun bindTagRows(topic: HomeTopicRvModel, rvModel: HomeBusinessInfoRvModel, tags: List<PromptEntity>) {
        // The experiment decides which tag row shows the tags
        if (Const.HomeExtConfig.isShopTagPosExp(topic.getTopicId())) {
            // Both branches bind with the same width, line height, config and bold font; only the
            // target row differs, and tagAboveName is never filled by this method.
            bindTagView(tagLayoutSecondary, tags, contentWidth, rvModel.linesVisibleModel.getTagLineHeight(), createTagConfig(), IToolsService.FontType.BOLD)
            showOnlyTagView(tagLayoutSecondary)
        } else {
            bindTagView(tagLayout, tags, contentWidth, rvModel.linesVisibleModel.getTagLineHeight(), createTagConfig(), IToolsService.FontType.BOLD)
            showOnlyTagView(tagLayout)
        }
    }

    private fun hideAllTags() {
        tagAboveName.visibility = View.GONE
        tagLayout.visibility = View.GONE
        tagLayoutSecondary.visibility = View.GONE
    }

    /**
     * A new config is built on each bind: eight values in the pattern of two 6-dimen values then
     * two 20-dimen values, repeated twice, with maxWidth set to the 100-dimen size.
     */
    private fun createTagConfig(): TagFlowConfig {
        val vm = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_6).toFloat()
        val hm = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20).toFloat()
        return TagFlowConfig(listOf(vm, vm, hm, hm, vm, vm, hm, hm), maxWidth = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_100))
    }

    private fun setViewHeight(view: View, height: Int) {
        // The params are assigned back after the height changes, which makes the view request a
        // new layout with the new height.
        view.layoutParams = view.layoutParams.apply { this.height = height }
    }

    private fun bindTagView(
            target: CouponTagFlowLayoutViewV2,
            tags: List<PromptEntity>,
            contentWidth: Int,
            rowHeight: Int,
            tagConfig: TagFlowConfig,
            fontType: IToolsService.FontType
    ) {
        // The height is set before the data so the row is sized to the model's line height, and
        // the row is limited to one line of tags.
        setViewHeight(target, rowHeight)
        target.setMaxRows(1)
        target.setData(tags, contentWidth, fontType, tagConfig)
    }

    /**
     * Compares by reference, so passing any view other than the three tag rows hides all of them.
     */
    private fun showOnlyTagView(target: View) {
        tagAboveName.visibility = if (target == tagAboveName) View.VISIBLE else View.GONE
        tagLayout.visibility = if (target == tagLayout) View.VISIBLE else View.GONE
        tagLayoutSecondary.visibility = if (target == tagLayoutSecondary) View.VISIBLE else View.GONE
    }

    /**
     * Builds a SINGLE-type config whose first four values are zero and whose last four are the
     * 32-dimen size.
     */
    fun createSingleTagConfig(): TagFlowConfig {
        val hm = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32).toFloat()
        return TagFlowConfig(listOf(0f, 0f, 0f, 0f, hm, hm, hm, hm), TagFlowType.SINGLE)
    }

    /**
     * currentModel is stored first so a later onItemAppear checks the model that is now bound.
     */
    fun setData(topic: HomeTopicRvModel, model: HomeBusinessInfoRvModel, position: Int) {
        currentModel = model

        FlyImageLoader.loadImage(context, model.mShopImg).error(com.didi.soda.customer.R.drawable.customer_skin_img_topgun_placeholder_business_item)
            .placeholder(com.didi.soda.customer.R.drawable.customer_skin_img_topgun_placeholder_business_item)
            .transform(RoundedCornersTransformation(context, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32), 0, RoundedCornersTransformation.CornerType.ALL, true))
            .into(dishImage)

        // The reason gets the content width minus 12-dimen padding on each side; if those resolve
        // to 454 and 12 pixels, the reason text has 454 - 24 = 430 pixels.
        if (model.recReason != null && model.recReason.isNotEmpty()) {
            reasonLayout.visibility = View.VISIBLE
            reasonLayout.setData(model.recReason, contentWidth - DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_12) * 2, AppCompatResources.getDrawable(context, com.didi.soda.customer.R.drawable.customer_shape_reason_bg_new))
        } else {
            reasonLayout.visibility = View.GONE
        }

        shopNameText.text = model.mShopName

        if (model.mFulfillment != null && model.mFulfillment.isNotEmpty()) {
            fulfillmentLayout.visibility = View.VISIBLE
            fulfillmentLayout.bindData(model.mFulfillment) { ctx -> createTagItem(ctx) }
        } else {
            // Follows the same rule as the tag rows: INVISIBLE keeps the line's space when the
            // model marks it visible, and GONE removes it.
            if (model.linesVisibleModel.isFulfillmentLineVisible()) fulfillmentLayout.visibility = View.INVISIBLE else fulfillmentLayout.visibility = View.GONE
        }

        bindTagSection(topic, model)
        updateStartMargin(position)
    }

    override fun onItemAppear() {
        // With a model bound, isShowed is set before the listener runs, so later calls skip it.
        // With no model, the condition is true, the safe call sets nothing, and the listener fires
        // on every call.
        if (currentModel == null || currentModel?.isShowed == false) {
            currentModel?.isShowed = true
            appearListener?.invoke()
        }
    }
}
