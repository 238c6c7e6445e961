/*
 * Contract for a selector piece that a container view initializes, measures, draws, animates and
 * enables through these calls.
 */
package com.didi.go_design.widget.selector

import android.graphics.Canvas
import android.view.View

interface ICustomSelectorAtom {

    fun init(container: View, checked: Boolean)

    fun getSize(): Pair<Int, Int>

    fun onDraw(canvas: Canvas)

    fun playCheckAnim()

    fun playUnCheckAnim()

    fun setEnabled(enabled: Boolean)

    fun endAnim()


}
