/*
 * One tappable action-sheet row, inflated from go_action_sheet_item. It shows a label and applies
 * a colour and click behaviour according to the row's disabled and highLight flags.
 */
package com.didi.go_design.widget.actionSheet

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.go_design.R
import com.didi.go_design.widget.text.GOTextView

class GOActionSheetItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private lateinit var container: ConstraintLayout
    private lateinit var gtvItem: GOTextView

    init {
        inflate(context, R.layout.go_action_sheet_item, this)
        initView()
    }

    private fun initView() {
        container = findViewById(R.id.go_action_sheet_item_container)
        gtvItem = findViewById(R.id.go_action_sheet_item_text)
    }

    /**
     * The index is passed through unchanged to onClick, so the caller learns which row was tapped.
     */
    fun setAction(action: GOActionSheetData, onClick: ((key: String, index: Int) -> Unit)?, index: Int) {
        gtvItem.text = action.label
        // A disabled row gets the disabled colour and no click listener. For disabled=true with
        // highLight=true, the row is disabled-coloured and taps do nothing, because highLight is
        // only checked for enabled rows.
        if (!action.disabled) {
            if (action.highLight) {
                gtvItem.setTextColor(context.getColor(R.color.go_comp_action_sheet_text_highLight_color))
            }
            gtvItem.setOnClickListener {
                onClick?.invoke(action.key, index)
            }
        } else {
            gtvItem.setTextColor(context.getColor(R.color.go_comp_action_sheet_text_disabled_color))
        }
    }

    /**
     * Sets the label only: no colour change and no click handler.
     */
    fun setText(text: String?) {
        gtvItem.text = text
    }
}
