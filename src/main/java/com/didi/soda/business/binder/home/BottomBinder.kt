/*
 * Supplies a recycler view row type for BusinessBottomRvModel items. The binder matches items by
 * that class, inflates the customer_business_bottom layout into a ViewHolder, and binds no item
 * data.
 */
package com.didi.soda.business.binder.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.business.model.BusinessBottomRvModel
import com.didi.soda.customer.R

class BottomBinder : ItemBinder<BusinessBottomRvModel, BottomBinder.ViewHolder>() {

    override fun bindDataType(): Class<BusinessBottomRvModel> = BusinessBottomRvModel::class.java


    override fun create(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Passing the parent supplies its layout params, while false leaves attaching the row to
        // the recycler view.
        val view = inflater.inflate(R.layout.customer_business_bottom, parent, false)
        return ViewHolder(view)
    }

    override fun bind(holder: ViewHolder?, item: BusinessBottomRvModel?) {

    }

    /*************************viewHolder **************************/
    inner class ViewHolder(val view: View) : ItemViewHolder<BusinessBottomRvModel>(view)


}
