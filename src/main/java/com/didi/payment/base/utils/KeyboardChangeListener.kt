package com.didi.payment.base.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells when the soft keyboard opens or closes over [rootView]. The caller adds it to the view's
 * tree observer; it reports a change only, judged by the window area the keyboard covers (more
 * than a quarter of the root view's height).
 */
class KeyboardChangeListener(private val rootView: View) : ViewTreeObserver.OnGlobalLayoutListener {

    interface KeyBoardListener {
        fun onKeyboardChange(isShow: Boolean)
    }

    private var listener: KeyBoardListener? = null
    private var keyboardShown = false

    fun setKeyBoardListener(keyBoardListener: KeyBoardListener?) {
        listener = keyBoardListener
    }

    override fun onGlobalLayout() {
        val visible = Rect()
        rootView.getWindowVisibleDisplayFrame(visible)
        val height = rootView.rootView.height
        val covered = height - visible.bottom
        val shown = height > 0 && covered > height / 4
        if (shown != keyboardShown) {
            keyboardShown = shown
            listener?.onKeyboardChange(shown)
        }
    }
}
