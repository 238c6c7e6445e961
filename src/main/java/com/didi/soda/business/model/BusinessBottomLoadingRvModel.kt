/*
 * Recycler row model for the bottom loading indicator, whose status is STATUS_LOADING (1) by
 * default or STATUS_NONE (0).
 */
package com.didi.soda.business.model

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel

/**
 * @description : 底部loading控件
 */
data class BusinessBottomLoadingRvModel(
    var status: Int? = STATUS_LOADING
) : RecyclerModel {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(status: Int? = STATUS_LOADING): BusinessBottomLoadingRvModel {
            return BusinessBottomLoadingRvModel(status)
        }

        const val STATUS_LOADING = 1
        const val STATUS_NONE = 0

    }


    /**
     * Changes this same instance and returns it so calls can be chained; as a data class, its
     * equality follows the new status.
     */
    fun withStatus(status: Int): BusinessBottomLoadingRvModel {
        this.status = status
        return this
    }

}
