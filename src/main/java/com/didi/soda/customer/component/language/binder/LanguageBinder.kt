/*
 * Binds one language row. It shows the language service's display name for the row's locale, shows
 * the check icon only when checkState is 1, and passes taps to onLanguageItemClicked, which a
 * subclass must supply.
 */
package com.didi.soda.customer.component.language.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.customer.R
import com.didi.soda.customer.component.language.model.LanguageRvModel
import com.didi.soda.customer.service.LanguageServiceProvider

import java.util.Locale

abstract class LanguageBinder : ItemBinder<LanguageRvModel, LanguageBinder.ViewHolder>() {

    override fun bindDataType(): Class<LanguageRvModel> {
        return LanguageRvModel::class.java
    }

    override fun bind(holder: ViewHolder, item: LanguageRvModel) {
        holder.name.text = LanguageServiceProvider.service.getDisplayName(item.locale)
        // INVISIBLE rather than GONE keeps the icon's space, so the row's layout does not shift
        // when the check moves.
        holder.checkStatus.visibility = if (item.checkState == 1) View.VISIBLE else View.INVISIBLE
        // The listener is set again on every bind, so a recycled view reports the locale of the
        // item now bound to it.
        holder.itemView.setOnClickListener {
            onLanguageItemClicked(item.locale)
        }
    }

    override fun create(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.customer_item_language, parent, false)
        return ViewHolder(view)
    }

    abstract fun onLanguageItemClicked(curLocal: Locale?)

    inner class ViewHolder(view: View) : ItemViewHolder<LanguageRvModel>(view) {
        // Each view is looked up on first access and then cached for the holder's lifetime.
        val name: TextView by lazy {
            view.findViewById<TextView>(R.id.customer_tv_left_title)
        }

        val checkStatus: ImageView by lazy {
            view.findViewById<ImageView>(R.id.customer_iv_check_state)
        }
    }
}
