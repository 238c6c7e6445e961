/*
 * IGOActionSheet for phones that hands everything to a GOActionSheetFloating.
 */
package com.didi.go_design.widget.actionSheet

import com.didi.app.nova.skeleton.ScopeContext

class GOActionSheetPhone(
    private val scopeContext: ScopeContext,
    private val goActionSheetView: GOActionSheetView,
    private val maskCloseable: Boolean,
    private val showMask: Boolean,
    private val onClose: (() -> Unit)?,
    private val onCancelClick: (() -> Unit)?,
) : IGOActionSheet {

    /**
     * The cancel callback goes in before onClose, which matches the order of the floating's
     * constructor.
     */
    private var floating: GOActionSheetFloating = GOActionSheetFloating(
        goActionSheetView,
        maskCloseable,
        showMask,
        onCancelClick,
        onClose
    )

    override fun show() {
        // The floating is shown within the given ScopeContext.
        floating.show(scopeContext)
    }

    override fun hide() {
        floating.hide()
    }

    override fun setAnimationEndListener(animationListener: (() -> Unit)?) {
        // The listener runs when the floating hides.
        floating.setOnHideListener {
            animationListener?.invoke()
        }
    }
}
