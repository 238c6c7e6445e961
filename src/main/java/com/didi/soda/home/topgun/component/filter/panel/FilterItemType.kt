/*
 * Enumerates filter item layouts, each carrying a mutable integer code.
 */
package com.didi.soda.home.topgun.component.filter.panel

enum class FilterItemType(var value: Int) {
    SINGLE_LINE_TYPE(1),
    GRID_TYPE(2),
    FLOW_TYPE(-1);
}
