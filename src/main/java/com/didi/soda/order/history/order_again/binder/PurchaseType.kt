/*
 * The two directions for changing a dish's quantity.
 */
package com.didi.soda.order.history.order_again.binder

enum class PurchaseType {
    Add,
    Subtract
}
