/*
 * Renders one store card: the top area with logo, ad tag, store tag, status, name, rating and
 * fulfillment row, shop tags and recommendation tags, plus a horizontal dish list underneath.
 * Construction inflates the layout, caches every child view and builds the dish list and logo
 * placeholder once. Each bind() then re-applies all content from a HomeBusinessInfoRvModel and
 * forwards clicks and exposure events to the BusinessLogicInterface. The click listener for dishes
 * is rebuilt on every bind and handed to the adapter, so the per-store callbacks always refer to
 * the current model.
 */
package com.didi.soda.home.topgun.widget.dish

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.go_design.R
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity
import com.didi.soda.customer.foundation.rpc.entity.RecTagInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.RecTagTrackEntity
import com.didi.soda.customer.foundation.rpc.entity.topgun.SuperScriptEntity
import com.didi.soda.customer.foundation.util.CustomerSystemUtil
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.StringUtils
import com.didi.soda.customer.widget.search.SearchFoodItemView
import com.didi.soda.customer.widget.text.RichTextView
import com.didi.soda.home.topgun.binder.HomeBusinessItemBinder
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.widget.BusinessCardTagView
import com.didi.soda.home.topgun.widget.BusinessCardViewHelper
import com.didi.soda.home.topgun.widget.BusinessCombinedTagView
import com.didi.soda.home.topgun.widget.FlexibleFlowLayout
import com.didi.soda.home.topgun.widget.HorizontalRecyclerView
import com.didi.soda.home.topgun.widget.RecTagContainerView
import com.didi.soda.home.topgun.widget.tagview.CustomerFlowItemView
import com.didi.soda.home.topgun.binder.BusinessLogicInterface
import flowitem.DishItemView

/**
 * saas ssl的业务item view
 * 带上菜品栏位
 */
class BusinessWithDishViewSSLNew @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var topLayout: ConstraintLayout
    private var logoView: ImageView
    private var adTagView: RichTextView
    private var storeTagView: BusinessCardTagView
    private var storeTagRightView: BusinessCardTagView
    private var combinedTagView: BusinessCombinedTagView
    private var statusView: GOTextView
    private var nameView: TextView
    private var fulfillmentLayout: FlexibleFlowLayout
    private var recTagsView: RecTagContainerView
    private var tagsLayout: FlexibleFlowLayout
    private var dishRecyclerView: HorizontalRecyclerView
    /**
     * Stays non-null after construction because setupDishList assigns it in init, so the safe call
     * in bindDishItems always reaches the adapter.
     */
    private var dishAdapter: BusinessDishItemAdapterSSLNew? = null

    //saas 图片框处理
    private var placeholderDrawable: Drawable? = null
    /**
     * Initialised before the init block runs, because Kotlin runs property initialisers in
     * declaration order; getCornerRadii and the tag factories can rely on it.
     */
    private val cornerRadius: Float = DimenUtil.getDimension(com.didi.go_design.R.dimen.go_radius_12)
    /**
     * Stays 0 until setupDishList sets it; both the logo transformation and the placeholder
     * drawable use this size.
     */
    private var imageSize = 0
    private var itemClickListener: DishItemActionListener? = null

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // With attachToRoot true, inflate returns this view; before it is attached, its rootView
        // is this view itself, so the lookups below search only the inflated children.
        val view = LayoutInflater.from(context).inflate(com.didi.soda.customer.R.layout.customer_home_business_with_dish_view_ssl_new, this, true)
        topLayout = view.rootView.findViewById(com.didi.soda.customer.R.id.customer_business_with_dish_top_layout)
        logoView = view.rootView.findViewById(com.didi.soda.customer.R.id.customer_business_with_dish_iv)
        adTagView = view.rootView.findViewById(com.didi.soda.customer.R.id.customer_business_with_dish_ad_tag)
        storeTagView = view.rootView.findViewById(com.didi.soda.customer.R.id.customer_business_with_dish_store_tag)
        storeTagRightView = view.rootView.findViewById(com.didi.soda.customer.R.id.customer_business_with_dish_store_tag_right)
        combinedTagView = view.rootView.findViewById(com.didi.soda.customer.R.id.customer_business_with_dish_combined_tag)
        statusView = view.rootView.findViewById(com.didi.soda.customer.R.id.customer_business_with_dish_status)
        nameView = view.rootView.findViewById(com.didi.soda.customer.R.id.customer_business_with_dish_name)
        fulfillmentLayout = view.rootView.findViewById(com.didi.soda.customer.R.id.customer_business_with_dish_fulfillment)
        recTagsView = view.rootView.findViewById(com.didi.soda.customer.R.id.customer_business_with_dish_rec_tags)
        tagsLayout = view.rootView.findViewById(com.didi.soda.customer.R.id.customer_business_with_dish_tags)
        dishRecyclerView = view.rootView.findViewById(com.didi.soda.customer.R.id.customer_business_with_dish_rv)
        // Must run before any bind, because setupBusinessImage reads placeholderDrawable and
        // imageSize, which are set here.
        setupDishList()
        BusinessCardViewHelper.ViewHelper.initViews(topLayout, logoView, adTagView)
    }

    //SAAS用于计算flexible布局圆角的辅助方法
    fun getCornerRadii(): FloatArray {
        // Returns a new array on each call, with all eight slots equal, so every corner gets the
        // same x and y radius.
        val r = cornerRadius
        return floatArrayOf(r, r, r, r, r, r, r, r)
    }

    private fun setupBusinessImage(rvModel: HomeBusinessInfoRvModel) {
        // Uses the same placeholder for loading and for failure, so a missing or broken logo URL
        // shows the rounded default logo instead of an empty view.
        FlyImageLoader.loadImage(context, rvModel.mLogo)
                .placeholder(placeholderDrawable)
                .error(placeholderDrawable)
                .transform(RoundedCornersTransformation(context, imageSize, 0,
                        true, DimenUtil.getDimension(com.didi.go_design.R.dimen.go_dimen_1),
                        DimenUtil.getColor(com.didi.soda.customer.R.color.customer_color_0F2E4B74)))
                .into(logoView)
        //AdTag
        if (rvModel.mAdTag == null || (rvModel.mAdTag?.content?.length ?: 0) <= 0) {
            // A null tag or empty content hides the ad tag; otherwise the text is set before the
            // shared helper styles it.
            adTagView.visibility = View.GONE
        } else {
            adTagView.visibility = View.VISIBLE
            val adTagContent = rvModel.mAdTag?.content ?: ""
            adTagView.text = adTagContent
            BusinessCardViewHelper.ViewHelper.applyAdTagStyle(adTagView)
        }
    }

    fun bind(rvModel: HomeBusinessInfoRvModel, logic: BusinessLogicInterface?) {
        // Runs first so that itemClickListener is already rebuilt for this model when
        // bindDishItems passes it to the adapter.
        setupClickListener(rvModel, logic)
        setupBusinessImage(rvModel)
        bindBusinessInfo(rvModel, logic)
        // The list is shown only for a non-null, non-empty food list; otherwise it is hidden and
        // the adapter keeps its previous data.
        if (rvModel.mFoodItems != null && rvModel.mFoodItems?.isNotEmpty() == true) {
            dishRecyclerView.visibility = View.VISIBLE
            bindDishItems(rvModel, logic)
        } else {
            dishRecyclerView.visibility = View.GONE
        }
        // Reports store exposure on every bind, always with false as the second argument; it does
        // nothing when logic is null.
        logic?.onOmegaBusinessSw(rvModel, false)
    }

    //所有非图片内容的数据处理
    fun bindBusinessInfo(rvModel: HomeBusinessInfoRvModel, logic: BusinessLogicInterface?) {
        //---------------店铺标签相关---------
        val superScript = rvModel.superscript
        val superScriptContent = superScript?.content
        // Also rejects the literal text "null", so a superscript whose content is that string is
        // treated as absent.
        val isContentValid = superScriptContent != null && superScriptContent.isNotEmpty() && superScriptContent != "null"
        val featureTags = rvModel.featureTags
        // Only the first feature tag is examined; a list whose first entry is null or has empty
        // content counts as invalid, even if later entries have content.
        val isFeatureValid = featureTags != null && featureTags.isNotEmpty() && featureTags[0] != null && !StringUtils.isEmpty(featureTags[0]?.content)
        // Priority is: both valid gives the combined tag; otherwise the superscript alone, then
        // the first feature tag alone; if neither is valid, all three tag views are hidden.
        when {
            isContentValid && isFeatureValid -> {
                combinedTagView.visibility = View.VISIBLE
                combinedTagView.setData(superScript!!,featureTags!![0]!!)
                storeTagView.visibility = View.GONE
                storeTagRightView.visibility = View.GONE
            }
            isContentValid -> {
                combinedTagView.visibility = View.GONE
                setupStoreTag(rvModel, superScript!!)
            }
            isFeatureValid -> {
                combinedTagView.visibility = View.GONE
                setupStoreTag(rvModel, featureTags!![0]!!)
            }
            else -> {
                combinedTagView.visibility = View.GONE
                storeTagView.visibility = View.GONE
                storeTagRightView.visibility = View.GONE
            }
        }
        //---------------店铺标签相关---------

        if (rvModel.mMask) {
            // setStatusData below sets the final visibility from the two description strings.
            statusView.visibility = visibility
            //saas,状态文案优先展示营业时间描述
            setStatusData(rvModel.mBizTimeDesc, rvModel.statusDesc)
        } else {
            statusView.visibility = View.GONE
        }

        //商家名
        if (rvModel.mShopName == null || rvModel.mShopName?.length == 0) {
            nameView.visibility = View.GONE
        } else {
            nameView.text = rvModel.mShopName
            nameView.visibility = View.VISIBLE
        }

        //评分及配送方式
        val fulfillmentList = arrayListOf<PromptEntity>()
        // Rating entries are added before fulfillment entries; for example, one rating and two
        // fulfillment prompts give a three-item row with the rating first.
        if (rvModel.mRating?.isNotEmpty() == true) {
            fulfillmentList.addAll(rvModel.mRating!!)
        }
        if (rvModel.mFulfillment?.isNotEmpty() == true) {
            fulfillmentList.addAll(rvModel.mFulfillment!!)
        }
        if (fulfillmentList.isNotEmpty()) {
            fulfillmentLayout.visibility = View.VISIBLE
            // The lambda is the view factory for items, so each prompt is drawn by a new
            // DishItemView.
            fulfillmentLayout.bindData(fulfillmentList) {
                DishItemView(context)
            }
        } else {
            fulfillmentLayout.visibility = View.GONE
        }
        //商家标签
        if (rvModel.mTags?.isNotEmpty() == true) {
            tagsLayout.visibility = View.VISIBLE
            tagsLayout.bindData(rvModel.mTags!!) {
                // Every shop tag view gets the same eight-value radii, which matches the card's
                // corner radius.
                return@bindData CustomerFlowItemView(context, tagCornerRadii = this.getCornerRadii())
            }
        } else {
            tagsLayout.visibility = View.GONE
        }
        //推荐标签
        if (rvModel.recLabels?.isNotEmpty() == true) {
            recTagsView.visibility = View.VISIBLE
            // 按屏幕宽度减去各项间距计算标签最大宽度
            val maxWidth = CustomerSystemUtil.getScreenWidth(context) - DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32) * 2 - DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_130) - DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_12)
            // Tag clicks are forwarded without the store model, while container exposure includes
            // rvModel; both are dropped when logic is null.
            recTagsView.setData(maxWidth, rvModel.recLabels, object : RecTagContainerView.TagListener {
                override fun onTagClick(tag: RecTagInfoEntity) {
                    logic?.onRecTagClick(tag)
                }

                override fun onTagContainerSw(tags: List<RecTagTrackEntity>) {
                    logic?.onTagContainerSw(rvModel, tags)
                }
            }, cornerRadius = this.getCornerRadii(),tSpacing = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12))
        } else {
            recTagsView.visibility = View.GONE
        }
    }

    fun setupClickListener(rvModel: HomeBusinessInfoRvModel, logic: BusinessLogicInterface?) {
        // Clicks anywhere on the top area open the store; the listener is replaced on every bind,
        // so recycled views report the current model.
        topLayout.setOnClickListener {
            logic?.onItemClick(rvModel)
        }
        itemClickListener = object : DishItemActionListener {
            override fun onItemClick(itemModel: SearchFoodItemView.SearchFoodItemModel, clickType: Int) {
                logic?.onFoodItemClick(rvModel, itemModel, clickType)
            }

            override fun onItemShow(itemModel: SearchFoodItemView.SearchFoodItemModel, viewMore: Boolean) {
                // Dish exposure is reported only when logic also implements the omega interface;
                // otherwise the event is silently dropped.
                if (logic is HomeBusinessItemBinder.HomeBusinessOmegaInterface) {
                    logic.onOmegaGoodsShow(rvModel, itemModel, viewMore)
                }
            }

        }
    }

    fun bindDishItems(rvModel: HomeBusinessInfoRvModel, logic: BusinessLogicInterface?) {
        dishAdapter?.bindData(rvModel, logic, itemClickListener)
    }

    //区分saas ssl的菜品处理
    fun setupDishList() {
        // The same dimension sets the logo corner size and the placeholder's corner size, so the
        // placeholder and the loaded image have matching corners.
        imageSize = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32)
        val placeHolderWidth = context.resources.getDimensionPixelSize(R.dimen.go_dimen_130)
        val placeHolderHeight = context.resources.getDimensionPixelSize(R.dimen.go_dimen_130)
        // Built once per view and reused for every store bound into it, as both the placeholder
        // and the error image.
        placeholderDrawable = DrawableUtils.getRoundedDrawable(context, com.didi.soda.customer.R.drawable.customer_skin_img_business_logo_x11, imageSize, placeHolderWidth, placeHolderHeight)
        dishRecyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        // Added only here, at construction, so re-binding never stacks extra decorations.
        dishRecyclerView.addItemDecoration(BusinessDishItemDecoratorNew())
        dishAdapter = BusinessDishItemAdapterSSLNew()
        dishRecyclerView.adapter = dishAdapter
    }

    //日常设置店铺标签逻辑封装
    fun setupStoreTag(rvModel: HomeBusinessInfoRvModel, tagData: SuperScriptEntity) {
        // Both views are hidden first, so exactly one of them ends up visible whichever branch
        // runs.
        storeTagView.visibility = View.GONE
        storeTagRightView.visibility = View.GONE
        // Only the value 2 puts the tag in the right-hand view; any other value, including unset
        // ones, uses the default left tag.
        if (rvModel.shopLabelLocation == 2) {
            storeTagView.visibility = View.GONE
            storeTagRightView.visibility = View.VISIBLE
            storeTagRightView.setData(tagData, DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_12),
                    DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_12),
                    DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_12),
                    DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_12),
                    true
            )
        } else {
            storeTagView.visibility = View.VISIBLE
            storeTagRightView.visibility = View.GONE
            storeTagView.setData(tagData, DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_12),
                    DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_12),
                    DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_12),
                    DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_12),
                    true
            )
        }
    }

    //saas,状态文案优先展示营业时间描述 两个字符串有可能为空
    fun setStatusData(timeDesc: String?, statusDesc: String?) {
        // Both null and empty count as missing; when both strings are missing, the text is also
        // cleared, so a recycled view shows no stale status.
        if ((timeDesc == null || timeDesc.isEmpty()) && (statusDesc == null || statusDesc.isEmpty())) {
            statusView.visibility = View.GONE
            statusView.text = ""
            return
        }
        statusView.visibility = View.VISIBLE
        // The business-time text wins whenever it is non-empty; for example, timeDesc "" with
        // statusDesc "Closed" shows "Closed".
        statusView.text = if (timeDesc.isNullOrEmpty()) statusDesc else timeDesc
    }

}
