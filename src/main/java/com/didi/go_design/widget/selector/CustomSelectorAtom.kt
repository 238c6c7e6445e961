/*
 * Checkable view that hands sizing, drawing, animation and enabled-state handling to a swappable
 * atom chosen by type. The view holds the checked flag itself and asks the atom to animate each
 * change. Until type is set there is no atom, so the view measures as a plain View and draws
 * nothing extra.
 */
package com.didi.go_design.widget.selector

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable

class CustomSelectorAtom @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Checkable {

    var type: Int = 0

        // 类型剖析器：1 为复选框，2 为开关，其余为单选
        set(value) {
            field = value
            // A fresh atom is created on each assignment and initialized with the current checked
            // state before it replaces the old one.
            val newAtom: ICustomSelectorAtom = when (value) {
                GOSelectorConstant.SelectorType.MULTI_SELECT -> GOCheckBoxAtom()
                GOSelectorConstant.SelectorType.SWITCH -> GOSwitchAtom()
                else -> GORadioAtom()
            }
            newAtom.init(this, isChecked())
            atom = newAtom
            invalidate()
        }

    // 当前的选中状态
    private var isChecked = false

    private var atom: ICustomSelectorAtom? = null

    init {
        isClickable = false
    }

    override fun isChecked(): Boolean {
        return isChecked
    }

    /**
     * Only checkbox atoms support this; for other types it does nothing.
     */
    fun setIndeterminate() {
        (atom as? GOCheckBoxAtom)?.setIndeterminate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        atom?.endAnim()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        atom?.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        atom?.getSize()?.let {
            setMeasuredDimension(
                resolveSize(it.first, widthMeasureSpec),
                resolveSize(it.second, heightMeasureSpec)
            )
        } ?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * The flag changes immediately, and the atom animates toward it.
     */
    override fun setChecked(checked: Boolean) {
        isChecked = checked
        if (checked) {
            atom?.playCheckAnim()
        } else {
            atom?.playUnCheckAnim()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // The atom is told first, while isEnabled still returns the old value, because the atom
        // compares against that value to detect a change.
        atom?.setEnabled(enabled)
        super.setEnabled(enabled)
    }

    override fun toggle() {
        setChecked(!isChecked)
    }

}
