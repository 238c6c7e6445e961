/*
 * Holds cashier data as an entity and converts it into the payment library's CashierParam.
 * toCashierParam builds on outTradeId, using an empty string when it is null, and converts each
 * selected item. It then fills in device info, product id, app id, resource tracking and biz
 * content.
 */
package com.didi.soda.customer.flutter.plugin.pay

import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didi.soda.bill.fintech.BillFintechHelper
import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.didi.soda.customer.foundation.rpc.entity.PayBizParamEntity
import com.didi.soda.customer.foundation.util.GsonUtil
import payment.PayProduct

class CustomerCashierParam : IEntity {

    var orderId: String? = null
    var outTradeId: String? = null
    var bizContent: String? = null
    var selectedItems: List<CustomerGPayMethodItem>? = null
    var maxPayWaitTime: Int = 0

    fun toCashierParam(payResourceId: Int? = null): CashierParam {
        val cashierParam = CashierParam.build(outTradeId ?: "")
        // selectedItemsV2 is always a new list, and it stays empty when selectedItems is null.
        cashierParam.selectedItemsV2 = ArrayList()
        selectedItems?.let {
            it.forEach {
                cashierParam.selectedItemsV2?.add(it.toGPayMethodItem())
            }
        }
        cashierParam.bizDeviceInfo = GsonUtil.toJson(PayBizParamEntity.createEntity())
        cashierParam.productId = PayProduct.productId
        cashierParam.appId = "YOUR_APP_ID"
        // resource_id in omegaAttrs comes from BillFintechHelper's current pay resource, the one
        // given here when there is one.
        payResourceId?.let { BillFintechHelper.instance.setPayResource(it) }
        cashierParam.omegaAttrs.put("resource_id", BillFintechHelper.instance.getPayResource())

        cashierParam.bizContent = bizContent
        return cashierParam
    }
}
