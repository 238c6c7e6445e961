/*
 * Collects optional handlers for a floating view's events through a Kotlin builder DSL.
 * registerListener runs the caller's lambda against a fresh Builder and stores it, and each
 * Builder setter saves one lambda in an internal field.
 */
package com.didi.onefloat.config

import com.didi.onefloat.FloatView

class FloatCallback {
    /**
     * Reading this before registerListener has run throws UninitializedPropertyAccessException.
     */
    lateinit var builder: Builder

    fun registerListener(builder: Builder.() -> Unit) {
        // Each call replaces the whole Builder, so handlers from an earlier registration are
        // dropped, not merged.
        this.builder = Builder().apply(builder)
    }

    /**
     * Being inner, each Builder holds a reference to its FloatCallback; a setter called twice
     * keeps only the last action, and unset handlers stay null.
     */
    inner class Builder {
        internal var createdResult: ((isCreated: Boolean, msg: String) -> Unit)? = null
        internal var show: ((FloatView) -> Unit)? = null
        internal var dismiss: (() -> Unit)? = null
        internal var beforeDismiss: ((FloatView) -> Unit)? = null
        internal var touchDown: ((FloatView) -> Unit)? = null
        internal var drag: ((FloatView) -> Unit)? = null
        internal var dragEnd: ((FloatView) -> Unit)? = null
        internal var hide: ((FloatView) -> Unit)? = null

        fun createResult(action: ((isCreated: Boolean, msg: String) -> Unit)) {
            createdResult = action
        }

        fun show(action: ((FloatView) -> Unit)) {
            show = action
        }

        fun dismiss(action: (() -> Unit)) {
            dismiss = action
        }

        fun beforeDismiss(action: ((FloatView) -> Unit)) {
            beforeDismiss = action
        }

        fun touchDown(action: ((FloatView) -> Unit)) {
            touchDown = action
        }

        fun drag(action: ((FloatView) -> Unit)) {
            drag = action
        }

        fun dragEnd(action: ((FloatView) -> Unit)) {
            dragEnd = action
        }

        fun hide(action: ((FloatView) -> Unit)) {
            hide = action
        }
    }
}
