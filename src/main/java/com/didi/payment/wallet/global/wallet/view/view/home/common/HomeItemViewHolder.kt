package com.didi.payment.wallet.global.wallet.view.view.home.common

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.didi.payment.wallet.global.wallet.view.view.home.v4.content.HomeBinderV4

/**
 * A card of the wallet home (data T, in adapter A) with the binder that shows it; the views it
 * looks up are kept.
 */
class HomeItemViewHolder<T, A>(itemView: View, val binder: HomeBinderV4<*>) : RecyclerView.ViewHolder(itemView) {

    private val views = SparseArray<View?>()

    fun getView(id: Int): View? {
        if (views.indexOfKey(id) < 0) {
            views.put(id, itemView.findViewById(id))
        }
        return views.get(id)
    }

    fun setText(id: Int, text: CharSequence?) {
        (getView(id) as? TextView)?.text = text
    }

    fun setVisible(id: Int) {
        getView(id)?.visibility = View.VISIBLE
    }

    fun setGone(id: Int) {
        getView(id)?.visibility = View.GONE
    }
}
