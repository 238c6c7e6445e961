/*
 * A picture cut to rounded corners (centre-cropped) with a border of the given colour and width.
 */
package com.didi.soda.customer.widget

import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import kotlin.math.roundToInt

class CornersBorderTransform(radius: Int, borderColor: Int, borderWidth: Float) :
    RoundedCornersTransformation(null, radius, 0, true, borderWidth, borderColor) {

    constructor(radius: Int, borderColor: Int, borderWidth: Int) : this(radius, borderColor, borderWidth.toFloat())

    constructor(radius: Float, borderColor: Int, borderWidth: Float) : this(radius.roundToInt(), borderColor, borderWidth)
}
