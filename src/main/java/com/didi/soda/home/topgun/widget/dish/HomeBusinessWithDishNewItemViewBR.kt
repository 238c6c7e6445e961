/*
 * Draws one shop item in a list with three parts: a shop area built by a version-specific
 * DishListBinder inside shopContainer, a horizontal dish list, and a coupon card. bindData keeps
 * currentBinder between calls and rebuilds it only when showVersion changes, then binds it. After
 * that it swaps the dish spacing decoration according to whether the coupon has a body, sets a new
 * dish adapter, and replaces the scroll listener. Finally it binds the coupon card and reports
 * coupon exposure. createBinder empties shopContainer, so only one version's views live there at a
 * time.
 */
package com.didi.soda.home.topgun.widget.dish

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.business.GroceryHelper
import com.didi.soda.customer.R
import com.didi.soda.customer.viewpreload.ViewPreloadManager
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.widget.HorizontalRecyclerView
import com.didi.soda.home.topgun.binder.BusinessLogicInterface
import reporting.ExceptionReporter

class HomeBusinessWithDishNewItemViewBR @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Any version other than these two still gets a V1 binder from createBinder.
     */
    class ShowVersion {
        companion object {
            const val V1 = 1
            const val V2 = 2
        }
    }

    /**
     * Stays null until the first bindData call.
     */
    var currentBinder: DishListBinder? = null
    var shopContainer: ConstraintLayout
    var dishRecyclerView: HorizontalRecyclerView
    var couponView: HomeBusinessWithDishCouponViewBR?

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The layout is attached to this view, and the returned view is used for the lookups
        // below.
        val view = ViewPreloadManager.inflate(R.layout.customer_binder_home_business_dish_br, this, true)
        shopContainer = view.findViewById(R.id.shop_container)
        dishRecyclerView = view.findViewById(R.id.customer_business_rv_dish_container)
        couponView = view.findViewById(R.id.customer_business_left_dish_coupon)
        dishRecyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
    }

    /**
     * 重新设置商品列表的间距装饰，无优惠券 body 时传 true
     */
    fun updateDishDecoration(rvModel: HomeBusinessInfoRvModel) {
        try {
            // The loop walks from the last index down to 0 so that a removal never shifts an index
            // still to be visited. With decorations at 0, 1 and 2, removing 2 leaves 0 and 1
            // valid. Only exact DishItemDecoration instances are removed; subclasses are kept.
            for (i in (dishRecyclerView.itemDecorationCount - 1) downTo 0) {
                val itemDecoration = dishRecyclerView.getItemDecorationAt(i)
                if (itemDecoration::class.java == DishItemDecoration::class.java) {
                    dishRecyclerView.removeItemDecorationAt(i)
                }
            }
            // Exactly one DishItemDecoration remains after each call; its flag is true when the
            // coupon has no body. If an exception occurs, it is reported and swallowed, which may
            // leave no decoration in place.
            dishRecyclerView.addItemDecoration(DishItemDecoration(!hasCouponBody(rvModel)))
        } catch (e: Exception) {
            ExceptionReporter.report(e)
        }
    }

    fun bindData(rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicInterface?) {
        // 初始化或更新 binder
        if (currentBinder == null) {
            // On the first bind the binder is created with the model's version, so the version
            // check below does not rebuild it again.
            currentBinder = createBinder(rvModel.showVersion)
        }

        currentBinder?.let { binder ->
            if (rvModel.showVersion != binder.version) {
                // 版本不一致时 释放手动创建的view, 重新创建对应版本的view
                currentBinder = createBinder(rvModel.showVersion)
            }
            currentBinder?.bindData(rvModel, logicInterface)
        }

        updateDishDecoration(rvModel)

        bindDishList(rvModel, logicInterface)
        // setOnScrollListener replaces the previous listener instead of adding one, so rebinding a
        // reused view does not stack listeners.
        dishRecyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                logicInterface?.onContentScrolled(false, recyclerView, dx, dy)
            }
        })

        couponView?.setData(rvModel.couponCard)
        // The click listener is set even when couponCard is null; in that case the card is hidden
        // by its own setData.
        couponView?.setOnClickListener { logicInterface?.onCouponItemClick(rvModel) }

        // Exposure is reported on every bindData call whose coupon has a body, not only on the
        // first one.
        if (hasCouponBody(rvModel)) {
            logicInterface?.onCouponShow(rvModel)
        }
    }

    fun createBinder(version: Int): DishListBinder {
        // 因为直接复用的是外层 container，所以切换样式前就先移除已有的子 view
        if (shopContainer.childCount > 0) {
            shopContainer.removeAllViews()
        }
        // For an unknown value such as 5, the V1 binder is used, but it still receives 5 as its
        // version.
        return when (version) {
            ShowVersion.V1 -> DishListV1Binder(shopContainer, version)
            ShowVersion.V2 -> DishListV2Binder(shopContainer, version)
            else -> DishListV1Binder(shopContainer, version)
        }
    }

    fun bindDishList(rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicInterface?) {
        // A null or empty list hides the RecyclerView and leaves its old adapter in place.
        // Otherwise a new adapter is created on every bind.
        if (!rvModel.mFoodItems.isNullOrEmpty()) {
            dishRecyclerView.visibility = View.VISIBLE

            // 3：超市类商家，使用 Grocery 适配器
            if (rvModel.businessType == GroceryHelper.BUSINESS_TYPE_GROCERY) {
                // The grocery adapter and the default one expose differently named methods for
                // data, click and bind callbacks, but both route clicks to onDishItemClick and
                // exposure to onOmegaGoodsShow.
                val adapter = BusinessDishItemAdapterBRGrocery()
                adapter.updateItems(
                    rvModel.mFoodItems,
                    rvModel.mPageId,
                    rvModel.mItemSplitInfo)
                adapter.setOnItemClickListener { item, index -> // 点击商品的回调
                    logicInterface?.onFoodItemClick(rvModel, item, index)
                }

                adapter.setOnItemBindListener {  item, isShow ->
                    // 商品曝光
                    logicInterface?.onOmegaGoodsShow(rvModel, item, isShow)
                }
                dishRecyclerView.adapter = adapter
            } else {
                val adapter = BusinessDishItemAdapterBR()
                adapter.updateData(rvModel.mFoodItems, rvModel.mPageId, rvModel.mItemSplitInfo)
                adapter.setItemClickListener { item, index -> // 点击商品的回调
                    logicInterface?.onFoodItemClick(rvModel, item, index)
                }

                adapter.setItemBindListener { item, isShow ->
                    // 商品曝光
                    logicInterface?.onOmegaGoodsShow(rvModel, item, isShow)
                }
                dishRecyclerView.adapter = adapter
            }
        } else {
            dishRecyclerView.visibility = View.GONE
        }
    }

    // 是否带有优惠券 body
    fun hasCouponBody(rvModel: HomeBusinessInfoRvModel): Boolean {
        // A card without a body counts as having no body. The result drives both the decoration
        // flag and the onCouponShow report.
        return rvModel.couponCard != null && rvModel.couponCard?.body != null
    }
}
