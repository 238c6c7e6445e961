/*
 * Shows a refund result in a drawer with a title and subtitle, and reports which button closed it.
 * The text properties keep their value in a backing field and write it into the matching TextView
 * only once that view has been found. The callback receives 0 for the close icon and 1 for the OK
 * button.
 */
package com.didi.global.fintech.cashier.ui.dialog

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.didi.global.fintech.cashier.lib.ui.GlobalCashierBaseDrawer
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.lib.ui.kts.content
import com.didi.global.fintech.cashier.ui.R

class GlobalCashierRefundResultDrawer : GlobalCashierBaseDrawer() {
    private var titleTV: TextView? = null
    private var subTitleTV: TextView? = null
    private var closeBtn: ImageView? = null
    private var okBtn: Button? = null

    /**
     * Setting this before the views are bound only stores the text; the view is updated once a
     * later assignment finds it bound.
     */
    var titleTxt: String? = null
        set(value) {
            field = value
            titleTV?.content(value)
        }

    var subTitleTxt: String? = null
        set(value) {
            field = value
            subTitleTV?.content(value)
        }

    /**
     * Called with 0 when the close button is tapped, 1 when the OK button is tapped.
     */
    var onOkClick: ((Int) -> Unit)? = null

    var detailLink: String? = null

    override fun initData() {
        // Assigning each property to itself runs its setter again, so stored text reaches views
        // bound by this time.
        titleTxt = titleTxt
        subTitleTxt = subTitleTxt
        detailLink = detailLink
    }

    override fun initView(view: View) {
        titleTV = view.findViewById(R.id.tv_title)
        subTitleTV = view.findViewById(R.id.tv_sub_title)
        closeBtn = view.findViewById(R.id.drawer_close_btn)
        okBtn = view.findViewById(R.id.btn_ok)
        // The callback runs before dismiss, and a null callback still lets the drawer close.
        closeBtn?.click {
            onOkClick?.invoke(0)
            dismiss()
        }

        okBtn?.click {
            onOkClick?.invoke(1)
            dismiss()
        }
    }

    override fun layout(): Int {
        return R.layout.global_cashier_refund_result_drawer
    }

}
