/*
 * Recycler row model grouping goods item models shown together in one horizontal row, with that
 * group's smallest anchor index.
 */
package com.didi.soda.business.model

import com.didi.soda.customer.foundation.rpc.entity.IEntity

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel

class BusinessGoodsHorizontalRvModel : RecyclerModel, IEntity {
    companion object {
        private const val serialVersionUID = -4522665872237601681L
    }
    val horizontalRvModel: MutableList<BusinessGoodsItemRvModel> = arrayListOf()
    // 一组anchor最小的索引值
    var horizontalNaAnchorIndex: Int = 0
}
