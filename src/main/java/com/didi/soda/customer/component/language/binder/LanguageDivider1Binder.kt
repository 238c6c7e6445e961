/*
 * Renders Divider1Model items from the setting divider layout; bind is empty because the item
 * carries no data, so the view shows the layout exactly as inflated.
 */
package com.didi.soda.customer.component.language.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.customer.R

import divider.Divider1Model

class LanguageDivider1Binder : ItemBinder<Divider1Model, LanguageDivider1Binder.ViewHolder>() {
    override fun bind(holder: ViewHolder?, item: Divider1Model?) {
    }

    /**
     * The recycler matches items against this class to choose this binder.
     */
    override fun bindDataType(): Class<Divider1Model> {
        return Divider1Model::class.java
    }

    override fun create(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.customer_item_setting_divider1, parent, false))
    }

    inner class ViewHolder(val view: View) : ItemViewHolder<Divider1Model?>(view)
}
