/*
 * Opens the soda pay-method picker (the cashier's ISodaCashierProcessor) from the scope's
 * activity with the signed parameters and the method shown as chosen, and hands the callback the
 * picker's answer as the Dart pay contract's PayMethodModel: whether another method was chosen,
 * and the chosen items. A picker that cannot be opened answers null.
 */
package com.didi.soda.customer.component.flutterordermap

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didi.global.fintech.cashier.user.model.GPayMethodItemV2
import com.didi.global.fintech.cashier.user.spi.ISodaCashierProcessor
import com.didi.rlab.uni_food_customer_foundation.pay.PayMethodModel
import com.didi.soda.customer.app.CustomerActivityManager
import com.didi.soda.customer.flutter.plugin.pay.CustomerGPayMethodItem
import com.didi.soda.customer.foundation.rpc.entity.PayBizParamEntity
import com.didi.soda.customer.foundation.rpc.entity.PayChannelEntity
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didichuxing.foundation.spi.ServiceLoader
import payment.PayProduct
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference

object PaymentPluginListener {

    fun goPayMethodPage(
        payParam: PayChannelEntity,
        requestCode: Int,
        scopeContext: ScopeContext,
        callback: (PayMethodModel?) -> Unit,
        resourceId: String
    ) {
        // The scope's context when it is an activity, else the top activity; either must be a
        // ComponentActivity to register for a result, or the callback gets null.
        val activity = (scopeContext.context as? Activity ?: CustomerActivityManager.getInstance().topActivity) as? ComponentActivity
        val processor = ServiceLoader.load(ISodaCashierProcessor::class.java).get()
        if (activity == null || processor == null) {
            callback(null)
            return
        }
        val param = CashierParam.build("").apply {
            productId = PayProduct.productId
            sign = payParam.sign
            signType = payParam.signType
            bizContent = payParam.bizContent
            bizDeviceInfo = GsonUtil.toJson(PayBizParamEntity.createEntity())
            // The methods chosen now, converted one by one, so the picker opens with them marked.
            selectedItemsV2 = ArrayList(payParam.userSelect.map { it.toGPayMethodItem() })
            // The resource id and request code go only into the tracking attributes.
            omegaAttrs["resource_id"] = resourceId
            omegaAttrs["request_code"] = requestCode
        }
        // The callback is built before register returns, so the launcher is held here for the
        // callback to unregister it after the first result.
        val launcher = AtomicReference<ActivityResultLauncher<Intent>>()
        // The random UUID makes every key unique, so two pickers opened with the same request code
        // keep separate callbacks.
        launcher.set(activity.activityResultRegistry.register(
            "soda_pay_method_$requestCode" + UUID.randomUUID(), ActivityResultContracts.StartActivityForResult()
        ) { result ->
            launcher.get().unregister()
            val data = result.data
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val items = data?.getSerializableExtra("selectedItemsV2") as? ArrayList<GPayMethodItemV2>
            callback(PayMethodModel().apply {
                // True only when the extra is present and true; a picker closed with no data still
                // calls back, with isChange false and selectItems null.
                isChange = data?.getBooleanExtra("isChanged", false) == true
                selectItems = items?.map { item ->
                    CustomerGPayMethodItem(item.channelId, CustomerGPayMethodItem.CustomerExtraInfoV2(
                        item.extraInfo?.cardIndex, item.extraInfo?.installmentNumber, item.extraInfo?.fundingSource, item.extraInfo?.signIndex))
                }
            })
        })
        // Runs after the launcher is set, so any result finds it.
        processor.go2PayMethodSelPage(activity, param, launcher.get())
    }
}
