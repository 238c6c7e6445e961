/*
 * Wraps one method row. newInstance inflates the item layout, appends it to the given parent and
 * returns the wrapper. bind then fills the icon and title from a BioMethod and sets the row's
 * click action.
 */
package com.didi.global.fintech.membership.view.biometric

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.net.membershipResp.displayModel.widgetModel.BioMethod
import com.didi.global.fintech.membership.utils.content
import com.didi.global.fintech.membership.utils.load
import com.didi.payment.base.widget.click

class BioMethodItem(val root: View) {
    companion object {
        fun newInstance(parent: ViewGroup): BioMethodItem {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_mmb_quick_item, parent, false)
            // Added by hand after inflating unattached, so each call appends one more row at the
            // end of parent.
            parent.addView(itemView)
            return BioMethodItem(itemView)
        }
    }

    var ivItem: ImageView = root.findViewById(R.id.iv_item)
    var tvItem: TextView = root.findViewById(R.id.tv_item)

    fun bind(data: BioMethod, listener: (() -> Unit)? = null) {
        ivItem.load(data.icon, true)
        tvItem.content(data.title)
        // With a null listener the click does nothing.
        root.click {
            listener?.invoke()
        }
    }
}
