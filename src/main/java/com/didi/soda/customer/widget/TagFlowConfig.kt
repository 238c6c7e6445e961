/*
 * How a tag row draws its tags: each tag's corner radii (x and y of the top-left, top-right,
 * bottom-right and bottom-left corners, as GradientDrawable takes them), whether the row keeps to
 * one tag or many, and the widest a tag's text may be (0: no limit).
 */
package com.didi.soda.customer.widget

data class TagFlowConfig(
    val cornerRadii: List<Float>,
    val type: TagFlowType = TagFlowType.MULTI,
    val maxWidth: Int = 0
)
