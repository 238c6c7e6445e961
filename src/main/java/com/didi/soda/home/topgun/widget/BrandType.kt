/*
 * Numeric view-type ids shared by getItemViewType and onCreateViewHolder.
 */
package com.didi.soda.home.topgun.widget

enum class BrandType(
        var value: Int
) {
    LOGO_WITH_ETA(1),
    LOGO(2),
    LOG_WITH_FULFILLMENT(3),
    VIEW_MORE(4)
}
