/*
 * Grocery (supermarket) shops: the server marks them with business type 3, and their items open
 * the grocery pages through the link the server gave instead of the restaurant SKU page.
 */
package com.didi.soda.business

import com.didi.soda.customer.biz.scheme.SchemeHelper

object GroceryHelper {

    const val BUSINESS_TYPE_GROCERY = 3

    @JvmStatic
    fun isGrocery(businessType: Int?): Boolean = businessType == BUSINESS_TYPE_GROCERY

    @JvmStatic
    fun openGrocery(url: String?): Boolean = SchemeHelper.dispatch(url)
}
