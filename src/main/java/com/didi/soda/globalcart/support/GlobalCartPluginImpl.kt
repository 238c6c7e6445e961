/*
 * Exposes the CustomerCartListServicesNa cart calls by sending each one through invokeMethod from
 * FlutterBasePlugin, under one of the method-name constants with a string-keyed argument map. Each
 * cart action builds its own map, and the nullable inputs go in as null values, not as missing
 * keys. getGlobalCartToggleType is the one call answered locally, from GlobalCartApolloUtils.
 */
package com.didi.soda.globalcart.support

import com.didi.rlab.uni_customer_business.business.cartList.CustomerCartListServicesNa
import com.didi.soda.customer.flutter.FlutterBasePlugin
import com.didi.soda.globalcart.manager.GlobalCartApolloUtils

class GlobalCartPluginImpl: FlutterBasePlugin(), CustomerCartListServicesNa {

    /**
     * The method names handed to invokeMethod. Renaming one changes the name that call is sent
     * under.
     */
    companion object {
        const val DELETE_CART_ITEM = "delete_cart_item"
        const val UPDATE_CUTLERY_REMARK = "update_cutlery_remark"
        const val UPDATE_SKU = "update_sku"
        const val REQUEST_GLOBAL_CART_LIST = "request_global_cart_list"
        const val REQUEST_GLOBAL_CART_LIST_WITH_PAGE = "request_global_cart_list_with_page"
    }

    override fun requestGlobalCartListData() {
        // An empty map is sent rather than null, so the call always carries an argument object.
        invokeMethod(REQUEST_GLOBAL_CART_LIST, hashMapOf<String, Any?>())
    }

    override fun requestGlobalCartListWithPage(pageNum: Long, cursor: String?) {
        val params = hashMapOf<String, Any?>(
                Pair("cart_list_page_num", pageNum),
                Pair("cart_list_cursor", cursor)
        )
        // A null cursor still leaves the cart_list_cursor key in the map, with a null value.
        invokeMethod(REQUEST_GLOBAL_CART_LIST_WITH_PAGE, params)
    }

    override fun deleteCartItem(cartItemJson: String?) {
        val params = hashMapOf<String, Any?>(
                Pair("cart_item_json", cartItemJson)
        )
        invokeMethod(DELETE_CART_ITEM, params)
    }

    override fun updateSku(carItemJson: String?, extParams: String?, action: Long) {
        val params = hashMapOf<String, Any?>(
                Pair("cart_item_json", carItemJson),
                Pair("cart_action", action),
                Pair("cart_ext_params", extParams),
        )
        invokeMethod(UPDATE_SKU, params)
    }

    override fun updateCutleryRemark(
        carItemJson: String?,
        cutlery: String?,
        remark: String?,
    ) {
        val params = hashMapOf<String, Any?>(
                Pair("cart_item_json", carItemJson),
                Pair("cart_cutlery", cutlery),
                Pair("cart_remark", remark),
        )
        invokeMethod(UPDATE_CUTLERY_REMARK, params)
    }

    override fun getGlobalCartToggleType(result: CustomerCartListServicesNa.Result<Long>?) {
        // With a null result the safe call skips the whole expression, so globalCartStyle is not
        // read. Otherwise the style is converted with toLong, since Result is typed to Long.
        result?.success(GlobalCartApolloUtils.globalCartStyle.toLong())
    }
}
