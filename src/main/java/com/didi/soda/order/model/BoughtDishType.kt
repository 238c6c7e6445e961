/*
 * Tells which entity a BoughtDishRvModel row carries.
 */
package com.didi.soda.order.model

enum class BoughtDishType {
    lastOrder,
    pastItem
}
