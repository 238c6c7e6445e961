/*
 * Action sheet that builds one GOActionSheetView and shows it on pad or phone. The constructor
 * fills the view with the cancel text, the description and the action rows, and wires each row's
 * click. It then wraps the view in either a dialog-backed or a floating-backed IGOActionSheet.
 * show, hide and setAnimationEndListener all forward to that wrapper. Instances are normally made
 * through Builder.
 */
package com.didi.go_design.widget.actionSheet

import android.content.Context
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.go_design.utils.GOUtils

class GOActionSheet(
    private val context: Context,
    private val scopeContext: ScopeContext,
    private val maskCloseable: Boolean,
    private val showMask: Boolean,
    private val onClose: (() -> Unit)?,
    private val onClick: ((key: String, index: Int, actionSheet: GOActionSheet) -> Unit)?,
    private val onCancelClick: (() -> Unit)?,
    private val actions: List<GOActionSheetData>?,
    private val description: String?,
    private val cancelText: String?,
    private val autoClickClose: Boolean
) {
    /**
     * Assigned at the end of init and never changed after, so the choice between pad and phone is
     * made once per instance.
     */
    private var sheet: IGOActionSheet? = null

    init {
        GOActionSheetView(context).apply {
            setCancelText(cancelText)
            setDescription(description)
            // Clicks happen only after init has returned, so by then the click handler below finds
            // sheet already set.
            setActions(actions) { key, index ->
                if (autoClickClose) {
                    sheet?.hide()
                }
                onClick?.invoke(key, index, this@GOActionSheet)
            }
            // Inside apply, this is the GOActionSheetView. That same view becomes the content of a
            // GODialog on pad or of a GOFloating on phone.
            sheet = if (GOUtils.isPad()) GOActionSheetPad (context, this, maskCloseable, showMask, onClose, onCancelClick )
            else GOActionSheetPhone (scopeContext, this, maskCloseable, showMask, onClose, onCancelClick)
        }
    }

    fun show() {
        sheet?.show()
    }

    fun hide() {
        sheet?.hide()
    }

    fun setAnimationEndListener(animationListener: (() -> Unit)?) {
        sheet?.setAnimationEndListener(animationListener)
    }

    /**
     * Collects options and then builds a GOActionSheet. Context and ScopeContext are required,
     * because the pad path needs the Context and the phone path shows through the ScopeContext.
     */
    class Builder (
        private val context: Context,
        private val scopeContext: ScopeContext
    ) {
        /**
         * Unless overridden, the mask is shown, tapping it closes the sheet, and picking an action
         * auto-closes. Callbacks, actions, description and cancel text start as null.
         */
        private var maskCloseable = true
        private var showMask = true
        private var onClose: (() -> Unit)? = null
        private var onClick: ((key: String, index: Int, actionSheet: GOActionSheet)  -> Unit)? = null
        private var onCancelClick: (() -> Unit)? = null
        private var actions: List<GOActionSheetData>? = null
        private var description: String? = null
        private var cancelText: String? = null
        private var autoClickClose = true

        fun setMaskCloseable(maskCloseable: Boolean): Builder {
            this.maskCloseable = maskCloseable
            return this
        }

        fun setShowMask(showMask: Boolean): Builder {
            this.showMask = showMask
            return this
        }

        fun setOnClose(onClose: (() -> Unit)?): Builder {
            this.onClose = onClose
            return this
        }

        fun setOnClick(onClick: ((key: String, index: Int, actionSheet: GOActionSheet) -> Unit)?): Builder {
            this.onClick = onClick
            return this
        }

        fun setOnCancelClick(onCancelClick: (() -> Unit)?): Builder {
            this.onCancelClick = onCancelClick
            return this
        }

        fun setActions(actions: List<GOActionSheetData>): Builder {
            this.actions = actions
            return this
        }

        fun setDescription(description: String?): Builder {
            this.description = description
            return this
        }

        fun setCancelText(cancelText: String?): Builder {
            this.cancelText = cancelText
            return this
        }

        fun setAutoClickClose(autoClickClose: Boolean): Builder {
            this.autoClickClose = autoClickClose
            return this
        }

        /**
         * Each call makes a new sheet with its own view, from the values set so far.
         */
        fun build(): GOActionSheet {
            return GOActionSheet(
                context,
                scopeContext,
                maskCloseable,
                showMask,
                onClose,
                onClick,
                onCancelClick,
                actions,
                description,
                cancelText,
                autoClickClose
            )
        }
    }
}
