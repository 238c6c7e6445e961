/*
 * Told by DispatchTouchLayout of every touch event it dispatches to its children.
 */
package com.didi.soda.business.widget

interface CustomerDispatchTouchListener {
    fun onDispatchTouch()
}
