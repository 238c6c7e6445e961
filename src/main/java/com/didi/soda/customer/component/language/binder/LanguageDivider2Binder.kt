/*
 * Renders Divider2Model items from the user divider layout; bind is empty because the item carries
 * no data, so the view shows the layout as inflated.
 */
package com.didi.soda.customer.component.language.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.customer.R

import divider.Divider2Model

class LanguageDivider2Binder : ItemBinder<Divider2Model, LanguageDivider2Binder.ViewHolder>() {
    override fun bind(holder: ViewHolder?, item: Divider2Model?) {
    }

    /**
     * The recycler matches items against this class to choose this binder.
     */
    override fun bindDataType(): Class<Divider2Model> {
        return Divider2Model::class.java
    }

    override fun create(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.customer_item_user_divider2, parent, false))
    }

    inner class ViewHolder(view: View) : ItemViewHolder<Divider2Model?>(view)

}
