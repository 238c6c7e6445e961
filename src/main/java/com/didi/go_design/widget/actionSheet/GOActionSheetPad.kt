/*
 * IGOActionSheet for pads, which shows the GOActionSheetView inside a GODialog. The dialog closes
 * through cancel or hide. Its dismiss listener carries onClose until setAnimationEndListener sets
 * a different dismiss listener.
 */
package com.didi.go_design.widget.actionSheet

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.didi.go_design.R
import com.didi.go_design.utils.GOResUtils
import com.didi.go_design.widget.dialog.GODialog

class GOActionSheetPad(
    private val context: Context,
    private val goActionSheetView: GOActionSheetView,
    private val maskCloseable: Boolean,
    private val showMask: Boolean,
    private val onClose: (() -> Unit)?,
    private val onCancelClick: (() -> Unit)?,
): IGOActionSheet {

    private var dialog: GODialog

    init {
        // 全宽、零高的空 View 作为 footer
        val spaceView = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        }
        // The dialog's content is capped at the go_dimen_600 height. The zero-height, full-width
        // view stands in as the footer.
        dialog = GODialog.Builder(context)
            .setShowMask(showMask)
            .setMaskCloseable(maskCloseable)
            .setMaxContentHeight(GOResUtils.getDimensionPixelSize(context, R.dimen.go_dimen_600))
            .setFooter(spaceView)
            .setCustomView(goActionSheetView)
            .build()
        // Cancel hides the dialog first and then calls onCancelClick.
        goActionSheetView.setOnCancelClick {
            dialog.hide()
            onCancelClick?.invoke()
        }
        // onClose runs whenever the dialog is dismissed, however the dismissal happens.
        dialog.setOnDismissListener {
            onClose?.invoke()
        }
    }

    override fun show() {
        dialog.show()
    }

    override fun hide() {
        dialog.hide()
    }

    /**
     * Sets a dismiss listener on the same dialog, and this one calls animationListener.
     */
    override fun setAnimationEndListener(animationListener: (() -> Unit)?) {
        dialog.setOnDismissListener {
            animationListener?.invoke()
        }
    }
}
