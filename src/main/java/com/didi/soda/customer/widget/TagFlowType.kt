/*
 * Selection modes for a tag flow: single or multiple.
 */
package com.didi.soda.customer.widget

enum class TagFlowType {
    SINGLE,
    MULTI
}
