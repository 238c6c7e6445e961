/*
 * Declares two enum constants naming the history page and the main page.
 */
package com.didi.soda.order.history2

enum class FromType {
    HISTORY_PAGE, MAIN_PAGE
}
