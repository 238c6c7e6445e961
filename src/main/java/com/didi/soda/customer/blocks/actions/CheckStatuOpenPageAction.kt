/*
 * The blocks action that opens a card's page: the shop page (url "businessPage") for the
 * "shopid" of its params, with the tapped dish ("actionInfoDict"), the shop's activity
 * ("actinfo") and its tracking data ("bi_data"); any other url is a link opened as the app opens
 * links (SchemeHelper). The page opens from the ScopeContext the block scope holds under
 * "scope_context".
 */
package com.didi.soda.customer.blocks.actions

import android.content.Context
import com.didi.soda.blocks.scope.IBlockScope
import com.didi.soda.blocks.style.DynamicContainerBinder
import com.didi.soda.business.BusinessOpen
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.foundation.util.GsonUtil

class CheckStatuOpenPageAction(model: Any?, context: Context, params: HashMap<String, Any?>?) {

    fun doExcute(context: Context, scope: IBlockScope, param: HashMap<String, Any?>?, widget: DynamicContainerBinder) {
        val url = param?.get("url")?.toString() ?: return
        val scopeContext = scope.getObject("scope_context")
        if (url != BUSINESS_PAGE) {
            SchemeHelper.dispatch(url, scopeContext = scopeContext)
            return
        }
        val pageParams = param["params"] as? Map<*, *>
        BusinessOpen.create(scopeContext, pageParams?.get("shopid")?.toString())
            .setActionInfo(pageParams?.get("actionInfoDict")?.let { GsonUtil.toJson(it) } ?: "")
            .setActInfo(pageParams?.get("actinfo")?.toString() ?: "")
            .setBiData(pageParams?.get("bi_data")?.toString())
            .open()
    }

    companion object {
        const val BUSINESS_PAGE = "businessPage"
    }
}
