/*
 * Builds a store card with a logo, an ad tag, a corner tag, a name, rating and fulfillment chips,
 * tags, a recommendation tag row and a horizontal dish list. The views are looked up once in init,
 * where initDishList also sets up the recycler and the logo placeholder. bindModel then fills the
 * card in a fixed order. Click listeners come first, so that dishItemListener already holds this
 * model's listener when bindDishes hands it to the adapter. The image, the text info and the
 * dishes follow, and a store exposure is reported last. Every click and exposure is forwarded to
 * the optional BusinessLogicInterface, and nothing is forwarded when it is null.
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
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.go_design.R
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity
import com.didi.soda.customer.foundation.rpc.entity.RecTagInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.RecTagTrackEntity
import com.didi.soda.customer.foundation.util.CustomerSystemUtil
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.search.SearchFoodItemView
import com.didi.soda.customer.widget.text.RichTextView
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.widget.BusinessCardTagView
import com.didi.soda.home.topgun.widget.BusinessCardViewHelper
import com.didi.soda.home.topgun.widget.FlexibleFlowLayout
import com.didi.soda.home.topgun.widget.HorizontalRecyclerView
import com.didi.soda.home.topgun.widget.RecTagContainerView
import com.didi.soda.home.topgun.widget.tagview.ColorFlowItemView
import com.didi.soda.home.topgun.binder.BusinessLogicInterface
import flowitem.DishItemView

class HomeBusinessWithDishView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {


    private lateinit var topLayout: ConstraintLayout

    private lateinit var logoView: ImageView

    private lateinit var adTagView: RichTextView

    private lateinit var storeTagView: BusinessCardTagView

    private lateinit var nameView: TextView

    private lateinit var fulfillmentLayout: FlexibleFlowLayout

    private lateinit var recTagContainer: RecTagContainerView

    private lateinit var tagsLayout: FlexibleFlowLayout

    private lateinit var dishRecyclerView: HorizontalRecyclerView

    /**
     * The adapter is created once in initDishList and reused for every bind, so only its data
     * changes between models.
     */
    private var dishAdapter: BusinessDishItemAdapterNew? = null

    private var placeholderDrawable: Drawable? = null

    private var cornerRadius = 0

    /**
     * This listener is replaced on each bind, so that dish callbacks report the most recently
     * bound model.
     */
    private var dishItemListener: DishItemActionListener? = null

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Because attachToRoot is true, the layout's views become children of this card.
        val view = LayoutInflater.from(context)
            .inflate(com.didi.soda.customer.R.layout.customer_home_business_with_dish_view, this, true)
        topLayout = view.rootView.findViewById(com.didi.soda.customer.R.id.customer_business_with_dish_top_layout)
        logoView = view.rootView.findViewById(com.didi.soda.customer.R.id.customer_business_with_dish_iv)
        adTagView = view.rootView.findViewById(com.didi.soda.customer.R.id.customer_business_with_dish_ad_tag)
        storeTagView = view.rootView.findViewById(com.didi.soda.customer.R.id.customer_business_with_dish_store_tag)
        nameView = view.rootView.findViewById(com.didi.soda.customer.R.id.customer_business_with_dish_name)
        fulfillmentLayout = view.rootView.findViewById(com.didi.soda.customer.R.id.customer_business_with_dish_fulfillment)
        recTagContainer = view.rootView.findViewById(com.didi.soda.customer.R.id.customer_business_with_dish_rec_tags)
        tagsLayout = view.rootView.findViewById(com.didi.soda.customer.R.id.customer_business_with_dish_tags)
        dishRecyclerView = view.rootView.findViewById(com.didi.soda.customer.R.id.customer_business_with_dish_rv)
        // This must run before any bind, because setupBusinessImage reads the cornerRadius and
        // placeholderDrawable set here.
        initDishList()
        BusinessCardViewHelper.ViewHelper.initViews(topLayout, logoView, adTagView)
    }

    private fun setupBusinessInfo(rvModel: HomeBusinessInfoRvModel, logic: BusinessLogicInterface?) {
        val superscript = rvModel.superscript
        // The corner tag is hidden when the superscript is missing, has empty content or holds the
        // literal text "null".
        if (superscript == null || superscript.content.isNullOrEmpty() || superscript.content == "null") {
            storeTagView.visibility = View.GONE
        } else {
            storeTagView.visibility = View.VISIBLE
            storeTagView.setData(superscript, DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_20), DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_20), DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_6), DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_6), true)
        }
        if (rvModel.mShopName.isNullOrEmpty()) {
            nameView.visibility = View.GONE
        } else {
            nameView.text = rvModel.mShopName
            nameView.visibility = View.VISIBLE
        }
        // Rating entries go first and fulfillment entries after them, all in one flow. For
        // example, 1 rating and 2 fulfillment items give 3 chips in that order.
        val flexibleData = mutableListOf<PromptEntity>()
        if (!rvModel.mRating.isNullOrEmpty()) {
            flexibleData.addAll(rvModel.mRating)
        }
        if (!rvModel.mFulfillment.isNullOrEmpty()) {
            flexibleData.addAll(rvModel.mFulfillment)
        }

        if (flexibleData.isNullOrEmpty()) {
            fulfillmentLayout.visibility = View.GONE
        } else {
            fulfillmentLayout.visibility = View.VISIBLE
            // The factory lambda supplies a fresh DishItemView for each chip the flow layout
            // needs.
            fulfillmentLayout.bindData(flexibleData) {
                return@bindData DishItemView(context)
            }
        }
        if (rvModel.mTags.isNullOrEmpty()) {
            tagsLayout.visibility = View.GONE
        } else {
            // When the tag list is empty the layout is hidden and not re-bound, so it keeps the
            // previous model's tags while hidden.
            tagsLayout.visibility = VISIBLE
            tagsLayout.bindData(rvModel.mTags) {
                return@bindData ColorFlowItemView(context)
            }
        }
        val recTagsCopy = rvModel.recLabels
        if (recTagsCopy.isNullOrEmpty()) {
            recTagContainer.visibility = View.GONE
        } else {
            recTagContainer.visibility = View.VISIBLE
            // The row width is the screen width minus two 32 margins, the 130 dimension and the 12
            // dimension. For example, a 1080 px screen with those dimensions at 32, 130 and 12 px
            // gives 1080 − 64 − 130 − 12 = 874 px.
            val maxWidth = CustomerSystemUtil.getScreenWidth(context) - DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32) * 2 - DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_130) - DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_12)
            // Tag clicks and tag-row exposures are forwarded with the current model attached.
            recTagContainer.setData(maxWidth, rvModel.recLabels, object : RecTagContainerView.TagListener {
                override fun onTagClick(entity: RecTagInfoEntity) {
                    logic?.onRecTagClick(entity)
                }

                override fun onTagContainerSw(tags: List<RecTagTrackEntity>) {
                    logic?.onTagContainerSw(rvModel, tags)
                }

            }, getTagCornerRadii(), tSpacing = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12))
        }
    }

    private fun setupBusinessImage(rvModel: HomeBusinessInfoRvModel) {
        // The same placeholder is used while loading and on error. The logo is rounded on all
        // corners using cornerRadius.
        FlyImageLoader.loadImage(context, rvModel.mLogo)
            .placeholder(placeholderDrawable)
            .error(placeholderDrawable)
            .transform(RoundedCornersTransformation(context, cornerRadius, 0, RoundedCornersTransformation.CornerType.ALL, true))
            .into(logoView)
        // The ad tag is hidden when it is missing or its content is empty. Otherwise it is filled
        // and styled.
        if (rvModel.mAdTag == null || rvModel.mAdTag?.content.isNullOrEmpty()) {
            adTagView.visibility = View.GONE
        } else {
            adTagView.visibility = View.VISIBLE
            adTagView.text = rvModel.mAdTag?.content ?: ""
            BusinessCardViewHelper.ViewHelper.applyAdTagStyle(adTagView)
        }
    }

    private fun setupClickListener(rvModel: HomeBusinessInfoRvModel, logic: BusinessLogicInterface?) {
        // Setting the listener on every bind replaces the old one, so a recycled card never
        // reports a click for a previously bound model.
        topLayout.setOnClickListener { view -> handleCardClick(logic, rvModel, view) }
        dishItemListener = object : DishItemActionListener {
            override fun onItemClick(itemModel: SearchFoodItemView.SearchFoodItemModel, clickType: Int) {
                logic?.onFoodItemClick(rvModel, itemModel, clickType)
            }

            override fun onItemShow(itemModel: SearchFoodItemView.SearchFoodItemModel, isViewMore: Boolean) {
                logic?.onOmegaGoodsShow(rvModel, itemModel, isViewMore)
            }

        }
    }

    private fun bindDishes(rvModel: HomeBusinessInfoRvModel, logic: BusinessLogicInterface?) {
        dishAdapter?.setDishes(rvModel, logic, dishItemListener)
    }

    private fun initDishList() {
        // cornerRadius is shared by the placeholder scaling here and by the rounded-corner logo
        // transform in setupBusinessImage.
        cornerRadius = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32)
        placeholderDrawable = DrawableUtils.getRoundedDrawable(
            context,
            com.didi.soda.customer.R.drawable.customer_skin_img_business_logo_x11,
            cornerRadius
        )
        // A horizontal linear layout lays the dishes out in a single scrolling row.
        val layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
        dishRecyclerView.layoutManager = layoutManager
        dishRecyclerView.addItemDecoration(BusinessDishItemDecoratorNew())
        dishAdapter = BusinessDishItemAdapterNew()
        dishRecyclerView.adapter = dishAdapter
    }

    /**
     * Returns eight floats, read as four x/y radius pairs. The pairs alternate between the 20 and
     * 6 dimensions: the first and third pairs use 20, the second and fourth use 6.
     */
    private fun getTagCornerRadii(): FloatArray {
        val top = DimenUtil.getDimension(R.dimen.go_dimen_20)
        val bottom = DimenUtil.getDimension(R.dimen.go_dimen_6)
        return floatArrayOf(top, top, bottom, bottom, top, top, bottom, bottom)
    }

    /**
     * 点击卡片的监听方法
     */
    private fun handleCardClick(
        state: BusinessLogicInterface?,
        rvModel: HomeBusinessInfoRvModel,
        view: View
    ) {
        // Nothing happens when no logic interface was supplied.
        state?.onItemClick(rvModel)
    }

    /**
     * The steps run in this order on purpose: setupClickListener must come before bindDishes,
     * because bindDishes passes dishItemListener to the adapter.
     */
    fun bindModel(rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicInterface?) {
        setupClickListener(rvModel, logicInterface)
        setupBusinessImage(rvModel)
        setupBusinessInfo(rvModel, logicInterface)
        val dishes = rvModel.mFoodItems
        // With no dishes the list is hidden and the adapter is not updated, so it keeps the
        // previous model's dishes while hidden.
        if (dishes.isNullOrEmpty()) {
            dishRecyclerView.visibility = View.GONE
        } else {
            dishRecyclerView.visibility = View.VISIBLE
            bindDishes(rvModel, logicInterface)
        }
        // The exposure is reported with false on every bind, after the card has been filled.
        logicInterface?.onOmegaBusinessSw(rvModel, false)
    }

}
