/*
 * Distinguishes a left header view type from a right one.
 */
package com.didi.global.fintech.cashier.ui

enum class HeaderViewType {
    LEFT, RIGHT
}
