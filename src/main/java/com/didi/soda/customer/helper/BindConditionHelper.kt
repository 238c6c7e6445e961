/*
 * What a feed card's style (the shop tag style A/B group that the feed sends) asks of the card.
 */
package com.didi.soda.customer.helper

object BindConditionHelper {

    /** Group 0 is the control, with the normal card; every test group shows the large card. */
    @JvmStatic
    fun isLargeStyle(style: Int?): Boolean = style != null && style > 0

    @JvmStatic
    fun isLargeCardStyle(style: Int?): Boolean = isLargeStyle(style)
}
