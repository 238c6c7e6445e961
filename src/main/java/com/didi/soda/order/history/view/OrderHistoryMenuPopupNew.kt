/*
 * Builds a popup menu of tappable ButtonEntity rows and measures it so the caller can size and
 * place it. The root layout is inflated once at construction with a transparent background.
 * setButtons or measureMenu rebuild the rows and store the content's natural size, which
 * popupWindowWidth and popupWindowHeight return. These reads stay 0 until one of them has run. A
 * tap on a row reports its entity and list index to the registered listener.
 */
package com.didi.soda.order.history.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.entity.order.ButtonEntity
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.support.CustomerAppCompatTextView
import logging.AppLogger

class OrderHistoryMenuPopupNew(ctx: Context?) : PopupWindow(ctx) {
    var contentHeight: Int = 0

    val tag = "OrderHistoryMenuPopupNew"

    var contentWidth: Int = 0

    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Used to inflate each row in addMenuItems.
     */
    val context: Context? = ctx

    var contentContainer: LinearLayout

    init {
        val rootView = LayoutInflater.from(ctx).inflate(
            R.layout.customer_order_history_men_pop_layout_new,
            null,
            false
        )
        contentContainer = rootView.findViewById(R.id.customer_ll_menu_pop_content_container)
        contentView = rootView
        setBackgroundDrawable(
            ColorDrawable(ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_white_100_alpha_0))
        )
    }

    /**
     * Removes the previous rows so each call shows only the given buttons; a null list leaves the
     * menu empty.
     */
    fun addMenuItems(buttonEntities: MutableList<ButtonEntity>?) {
        contentContainer.removeAllViews()
        buttonEntities?.forEachIndexed { index, buttonEntity ->
            buttonEntity?.apply {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.customer_order_menu_pop_list_item_layout_new, null, false)
                val tvMenuName = view.findViewById<CustomerAppCompatTextView>(R.id.customer_tv_menu_item_name)
                val divider = view.findViewById<View>(R.id.customer_view_menu_item_divider)
                tvMenuName.text = buttonEntity.name
                view.setOnClickListener {
                    // The listener is looked up at tap time, so it can be set after the rows are
                    // built.
                    onItemClickListener?.onItemClick(buttonEntity, index)
                }
                // Hides the divider only on the list's last position; for example, with two
                // buttons index 1 has no divider.
                divider.visibility = if (index == buttonEntities.size - 1) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                contentContainer.addView(view)
            }
        }
    }

    fun measureMenu(foldedButtons: MutableList<ButtonEntity>?) {
        addMenuItems(foldedButtons)
        // Size 0 with UNSPECIFIED measures the content at its natural size, without a parent
        // limit.
        val measureWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        contentView.measure(measureWidth, measureHeight)
        AppLogger.info(
            tag,
            "measureWidth =${contentView.measuredWidth}measureHeight=${contentView.measuredHeight}"
        )
        contentWidth = contentView.measuredWidth
        contentHeight = contentView.measuredHeight
    }

    /** Fills the menu with the folded buttons and measures it for placing. */
    fun setButtons(foldedButtons: List<ButtonEntity>?) {
        // Copies a read-only list into a mutable one for measureMenu; a null list gives an empty
        // menu.
        measureMenu(foldedButtons?.toMutableList())
    }

    /**
     * Reads the width stored by the last measurement rather than measuring again.
     */
    val popupWindowWidth: Int
        get() = contentWidth

    val popupWindowHeight: Int
        get() = contentHeight

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(buttonEntity: ButtonEntity, selectIndex: Int)
    }
}
