/*
 * GOFloating page used on phone to host a GOActionSheetView. When the page is created, it hides
 * the title bar and header, sets the view as content, and applies mask options and a minimum
 * height. When the page is destroyed, it calls onClose.
 */
package com.didi.go_design.widget.actionSheet

import android.view.View
import com.didi.go_design.R
import com.didi.go_design.utils.GOResUtils
import com.didi.go_design.widget.floating.GOFloating

class GOActionSheetFloating(
    private var goActionSheetView: GOActionSheetView? = null,
    private var maskCloseable: Boolean? = null,
    private var showMask: Boolean? = null,
    private var onCancelClose: (() -> Unit)? = null,
    private var onClose: (() -> Unit)? = null,
) : GOFloating() {

    override fun onCreate(view: View) {
        super.onCreate(view)
        // The action sheet view supplies its own cancel row, so the floating chrome is turned off.
        getTitleBar().setHidden(true)
        goActionSheetView?.let {
            setContentView(it)
        }
        // Cancel hides the floating first and then notifies the caller.
        goActionSheetView?.setOnCancelClick {
            hide()
            onCancelClose?.invoke()
        }
        header.setHeaderVisibility(View.GONE)
        // A null option means the default, so both mask settings fall back to true.
        setMaskCloseable(maskCloseable ?: true)
        setContainerMinHeight(
            GOResUtils.getDimensionPixelSize(getBaseContext(), R.dimen.go_comp_action_sheet_min_height_floating)
        )
        setShowMask(showMask ?: true)
    }

    override fun onDestroy() {
        super.onDestroy()
        onClose?.invoke()
    }
}
