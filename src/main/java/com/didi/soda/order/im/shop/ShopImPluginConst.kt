/*
 * Holds the shop card's plugin id, both as a number and as text.
 */
package com.didi.soda.order.im.shop

class ShopImPluginConst {
    companion object {
        const val PLUGIN_ID = 100005
        const val PLUGIN_ID_TEXT = "100005"
    }
}
