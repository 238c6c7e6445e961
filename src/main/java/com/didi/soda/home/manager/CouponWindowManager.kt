/*
 * Holds one shared coupon selection for the home page and copies it into the filter models.
 * selectCoupon records the chosen coupon and listener, then walks every FilterModel. For the model
 * whose mBatchId matches the coupon's non-empty batchId, it selects the first item of each
 * component, records it and pushes that model to the FilterDataManager; every other model has all
 * its items deselected. notifyCouponSelected fires the stored listener once and then drops it.
 * setFilterModels must run first, or selectCoupon only records the coupon.
 */
package com.didi.soda.home.manager

import android.text.TextUtils
import com.didi.soda.customer.foundation.rpc.entity.topgun.CouponWindowItemEntity
import com.didi.soda.home.topgun.component.filter.FilterDataManager
import com.didi.soda.home.topgun.model.FilterModel

class CouponWindowManager private constructor() {
    /**
     * Int constants for couponFilterShownStatus; the annotation is kept only in source.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class CouponFilterShownStatus {
        companion object {
            const val NONE = 0
            const val SHOWN = 1
            const val HIDDEN = 2
        }
    }

    /**
     * Holds the single instance that the companion's instance returns.
     */
    object Holder {
        var holder = CouponWindowManager()
    }

    val tag = "CouponWindowManager"

    private var selectedCoupon: CouponWindowItemEntity? = null

    private var selectedFilterItem: FilterModel.FilterItemRvModel? = null

    /**
     * 优惠券筛选项展现状态
     */
    var couponFilterShownStatus = CouponFilterShownStatus.NONE

    var selectListener: OnCouponItemSelectListener? = null

    private var filterModels = ArrayList<FilterModel>()

    /**
     * Set by selectCoupon and setCouponSelected; clearSelection leaves it unchanged.
     */
    private var couponSelected = false


    fun getSelectedCoupon(): CouponWindowItemEntity? {
        return selectedCoupon
    }

    fun getFirstFilterModel(): FilterModel? {
        return if (!filterModels.isEmpty()) {
            filterModels[0]
        } else null
    }

    fun isCouponSelected(): Boolean {
        return couponSelected
    }

    fun getSelectedCouponEntity(): CouponWindowItemEntity? {
        return selectedCoupon
    }

    fun getSelectedFilterItem(): FilterModel.FilterItemRvModel? {
        return selectedFilterItem
    }

    /**
     * The listener is dropped after one call, so a second notify without a new selectCoupon does
     * nothing.
     */
    fun notifyCouponSelected() {
        selectListener?.onCouponSelected()
        selectListener = null
    }

    fun clearSelection() {
        selectedFilterItem = null
        selectedCoupon = null
        selectListener = null
    }

    fun selectCoupon(filterManager: FilterDataManager?, couponWindowItemEntity: CouponWindowItemEntity?, listener: OnCouponItemSelectListener?) {
        selectedCoupon = couponWindowItemEntity
        couponSelected = true
        selectListener = listener

        for (filterModel in filterModels) {
            // A null or empty batchId matches no model, so every model goes down the deselect
            // branch.
            if (!TextUtils.isEmpty(couponWindowItemEntity?.batchId) && TextUtils.equals(filterModel?.mBatchId, couponWindowItemEntity?.batchId) ) {
                val models = filterModel?.mComponents

                if (models != null) {
                    for (model in models) {
                        val items = model?.mItems

                        if (items != null) {
                            // Only index 0 is selected; with several components,
                            // selectedFilterItem ends up as the first item of the last component
                            // that has items.
                            for ((i, item) in items.withIndex()) {
                                if (i == 0) {
                                    item?.mIsSelected = true
                                    selectedFilterItem = item
                                } else {
                                    item?.mIsSelected = false
                                }
                            }
                        }
                    }
                }

                // Only the matching model is sent to the filter manager; deselected models are
                // changed in place only.
                filterManager?.updateFilterModel(filterModel)
            } else {
                val models = filterModel?.mComponents

                if (models != null) {
                    for (model in models) {
                        val items = model?.mItems

                        if (items != null) {

                            for (item in items) {
                                item?.mIsSelected = false
                            }

                        }
                    }
                }
            }
        }


    }

    fun setCouponSelected(selected: Boolean) {
        couponSelected = selected
    }

    val isCouponFilterShown: Boolean
        /**
         * 是否展示了优惠券筛选项
         */
        get() = couponFilterShownStatus == CouponFilterShownStatus.SHOWN

    fun setCouponFilterShownStatus(showCouponFilter: Boolean) {
        this.couponFilterShownStatus = if (showCouponFilter) CouponFilterShownStatus.SHOWN else CouponFilterShownStatus.HIDDEN
    }

    fun setSelectedFilterItem(model: FilterModel.FilterItemRvModel) {
        selectedFilterItem = model
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach this manager.
     */
    fun setFilterModels(list : ArrayList<FilterModel>){
        val tempList = ArrayList<FilterModel>()
        tempList.addAll(list)
        filterModels.clear()
        filterModels = tempList
    }


    companion object
    {
        // Returns the same object on every call, created when Holder is first loaded.
        @JvmStatic
        val instance : CouponWindowManager = Holder.holder
    }

    public interface OnCouponItemSelectListener {
        fun onCouponSelected()

    }


}
