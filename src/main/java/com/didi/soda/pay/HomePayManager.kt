/*
 * Runs a home-page membership purchase and the choice of payment method for it. Each RPC step
 * starts only inside the success callback of the step before it. doPayOnHomepage checks whether
 * the user may buy, then either creates a free order directly or creates a paid order, fetches
 * cashier parameters and hands them to the payment plugin; every failure goes to the same failure
 * callback with CPayStatus.FAIL. goPayMethodPage fetches signed parameters, opens the method
 * picker with the current method preselected, and reports whether a new method was chosen. No
 * state is kept between calls; all context travels through captured parameters.
 */
package com.didi.soda.pay

import android.content.Context
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.global.fintech.cashier.base.module.result.CPayStatus
import com.didi.global.fintech.cashier.user.model.GPayMethodItemV2
import com.didi.rlab.uni_food_customer_foundation.pay.PayResultModelV2
import com.didi.security.uuid.adapter.DeviceTokenWrapper
import com.didi.soda.customer.component.flutterordermap.PaymentPluginListener
import com.didi.soda.customer.flutter.plugin.pay.CustomerCashierParam
import com.didi.soda.customer.flutter.plugin.pay.CustomerGPayMethodItem
import com.didi.soda.customer.flutter.plugin.pay.CustomerPayManagerPluginImp
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy
import com.didi.soda.customer.foundation.rpc.entity.CheckBuyMemberEntity
import com.didi.soda.customer.foundation.rpc.entity.FintechParamEntity
import com.didi.soda.customer.foundation.rpc.entity.OrderInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.PayChannelEntity
import com.didi.soda.customer.foundation.rpc.entity.membership.MembershipInfo
import com.didi.soda.customer.foundation.rpc.entity.membership.PaymentMethod
import com.didi.soda.customer.foundation.rpc.extra.CustomerActRpcManager
import com.didi.soda.customer.foundation.rpc.net.SFRpcException
import com.didi.soda.customer.foundation.util.safeToInt
import com.didi.soda.customer.foundation.util.safeToLong
import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback

/**
 * Holds only companion functions, so callers use it without creating an instance.
 */
class HomePayManager {
    companion object {

        /**
         * 首页开通会员点击支付
         */
        fun doPayOnHomepage(
            context: Context,
            channelEntity: PaymentMethod?,//支付方式
            membership: MembershipInfo?,//定价
            salesChannel: String?,//创建订单使用的销售渠道,num串
            successCallback: (payStatus: Int) -> Unit,//支付成功后的回调，payStatus=CPayStatus.SUCCESS.getValue()
            failedCallback: (payStatus: Int, errnoo: Int?, errmsg: String?) -> Unit,//支付失败后的回调，payStatus=CPayStatus.FAIL.getValue()
            purchaseCheckFailedCallback: () -> Unit,//用户是否可以购买的校验未通过，例如会员服务不可售卖时的拦截回调
        ) {
            // A missing payment method fails at once with errno -1, before any network call, so
            // the later callbacks can use channelEntity as non-null through smart cast.
            if (channelEntity == null) {
                failedCallback.invoke(CPayStatus.FAIL.value, -1, "payMethod is null")
                return
            }
            val customerActRpcManager = CustomerActRpcManager.getInstance()
            //判断用户是否可以购买
            customerActRpcManager.checkBuyMember(
                object : CustomerRpcCallback<CheckBuyMemberEntity>() {
                    // When the eligibility RPC fails, the exception code and message are passed
                    // on; both are null if the exception itself is null.
                    override fun onRpcFailure(ex: SFRpcException?) {
                        failedCallback.invoke(CPayStatus.FAIL.value, ex?.code, ex?.message)
                    }

                    override fun onRpcSuccess(
                        entity: CheckBuyMemberEntity?,
                        time: Long
                    ) {
                        // A null response is treated like an explicit refusal, so it goes to
                        // purchaseCheckFailedCallback rather than to the failure callback.
                        val canPurchase = entity?.canPurchase ?: false
                        if (!canPurchase) {
                            purchaseCheckFailedCallback.invoke()
                            return
                        }
                        // A price that converts to zero or less takes the free path: one
                        // createOrder call, with no cashier opened. A sales channel string that is
                        // not numeric becomes null through toIntOrNull before it reaches
                        // safeToInt.
                        if (safeToInt(membership?.price) <= 0) {
                            //免费的会员
                            CustomerActRpcManager.getInstance().createOrder(
                                membership?.saleID ?: 0,
                                safeToInt(salesChannel?.toIntOrNull()),
                                if (membership?.canSubscribe == true) 1 else 0,
                                safeToInt(channelEntity.channelID),
                                channelEntity.cardIndex,
                                4,
                                object : CustomerRpcCallback<Any>() {
                                    // Unlike the other failure paths, this one replaces a null
                                    // message with an empty string.
                                    override fun onRpcFailure(ex: SFRpcException?) {
                                        failedCallback.invoke(CPayStatus.FAIL.value, ex?.code, ex?.message ?: "")
                                    }

                                    // On the free path, any successful response counts as payment
                                    // success, whatever its payload.
                                    override fun onRpcSuccess(
                                        result: Any?,
                                        time: Long
                                    ) {
                                        //全是支付成功的回调
                                        successCallback.invoke(CPayStatus.SUCCESS.value)
                                    }
                                }
                            )
                            // Returning here stops the free path from also creating a paid order.
                            return
                        }

                        //大于0的会员，要创建订单
                        CustomerRpcManagerProxy.getInstance().createOrderWithCheck(
                            membership?.saleID ?: 0,
                            safeToInt(membership?.price).toString(),
                            membership?.canSubscribe ?: false,
                            "WM-0009",
                            safeToInt(salesChannel?.toIntOrNull()),
                            1,
                            DeviceTokenWrapper.getInstance().deviceToken,//设备指纹
                            object : CustomerRpcCallback<OrderInfoEntity?>() {
                                // When order creation fails, the RPC code and message are reported
                                // unchanged.
                                override fun onRpcFailure(ex: SFRpcException?) {
                                    failedCallback.invoke(CPayStatus.FAIL.value, ex?.code, ex?.message)
                                }

                                override fun onRpcSuccess(
                                    orderEntity: OrderInfoEntity?,
                                    time: Long
                                ) {
                                    // The transaction id is required because it becomes the
                                    // cashier's outTradeId. A null order, or a null or empty id,
                                    // stops the flow with errno -1 before cashier parameters are
                                    // requested.
                                    val tradeOrderId = orderEntity?.transId
                                    val leftOrderEntity = orderEntity
                                    if (leftOrderEntity == null || tradeOrderId.isNullOrEmpty()) {
                                        failedCallback.invoke(
                                            CPayStatus.FAIL.value,
                                            -1,
                                            "create order failed transId null"
                                        )
                                        return
                                    }
                                    // Cashier parameters are requested with the renewal price,
                                    // while the order itself was created with price.
                                    CustomerActRpcManager.getInstance().queryPayMethods(
                                        safeToInt(membership?.renewPrice),
                                        object : CustomerRpcCallback<FintechParamEntity?>() {
                                            override fun onRpcFailure(ex: SFRpcException?) {
                                                failedCallback.invoke(CPayStatus.FAIL.value, ex?.code, ex?.message)
                                            }

                                            override fun onRpcSuccess(fintechEntity: FintechParamEntity?, time: Long) {
                                                // The created order supplies both orderId and
                                                // outTradeId, the fintech response the biz content
                                                // (the amount the cashier pays). A null fintech
                                                // response still proceeds, with a null resourceId
                                                // passed to toCashierParam.
                                                val cParam = CustomerCashierParam().apply {
                                                    orderId = leftOrderEntity.orderId
                                                    outTradeId = leftOrderEntity.transId
                                                    bizContent = fintechEntity?.bizContent
                                                }
                                                val cashierParam: CashierParam = cParam.toCashierParam(fintechEntity?.resourceId)
                                                val methods = channelEntity
                                                // The selection list is replaced by a new one that
                                                // holds exactly one item: the channel and card index
                                                // the caller passed in.
                                                cashierParam.selectedItemsV2 = ArrayList()
                                                val itemV2 = GPayMethodItemV2().apply {
                                                    channelId = methods.channelID
                                                    extraInfo = GPayMethodItemV2.ExtraInfoV2()
                                                }
                                                // The card index is stored as a string here, so card
                                                // index 2 becomes "2".
                                                itemV2.extraInfo?.cardIndex = methods.cardIndex.toString()
                                                cashierParam.selectedItemsV2?.add(itemV2)
                                                cashierParam.useSodaRandomVerify = true

                                                // The plugin's failed callback passes its own errno
                                                // and message through, but a success callback still
                                                // has to be checked for the actual payment status.
                                                CustomerPayManagerPluginImp.doPayV2Common(
                                                    context,
                                                    cashierParam,
                                                    object : CustomerPayManagerPluginImp.Companion.PayCallback {
                                                        override fun failed(errno: Int?, errmsg: String?) {
                                                            failedCallback.invoke(CPayStatus.FAIL.value, errno, errmsg)
                                                        }

                                                        override fun success(resultModelV2: PayResultModelV2?) {
                                                            // Only a payStatus equal to CPayStatus.SUCCESS
                                                            // counts as paid. Any other status, or a null result
                                                            // or status, becomes a failure with errno -1 and a
                                                            // fixed message.
                                                            if (resultModelV2?.payStatus?.toInt() == CPayStatus.SUCCESS.value) {
                                                                //支付成功
                                                                successCallback.invoke(CPayStatus.SUCCESS.value)
                                                            } else {
                                                                //支付失败的回调
                                                                failedCallback.invoke(CPayStatus.FAIL.value, -1, "pay sdk failed")
                                                            }
                                                        }
                                                    }
                                                )
                                            }
                                        },
                                    )
                                }
                            }
                        )

                    }
                })
        }

        /**
         * 获取支付参数后打开支付方式选择页，回调用户选择的支付方式
         */
        fun goPayMethodPage(
            scopeContext: ScopeContext,
            membership: MembershipInfo?,
            paymentMethod: PaymentMethod?,
            result: (isChange: Boolean/*是否选择了新的渠道支付方式*/, isErr: Boolean, payMethod: PaymentMethod? /*选择的新支付方式*/) -> Unit
        ) {
            // The picker parameters come from the same queryPayMethods RPC, here keyed by
            // renewPrice, or 0 when membership is null.
            val customerActRpcManager = CustomerActRpcManager.getInstance()
            customerActRpcManager.queryPayMethods(
                membership?.renewPrice ?: 0,
                object : CustomerRpcCallback<FintechParamEntity?>() {
                    // RPC failure and a null response both report isErr true with no method, so
                    // the picker is never opened in those cases.
                    override fun onRpcFailure(ex: SFRpcException) {
                        result.invoke(false, true, null)
                    }

                    override fun onRpcSuccess(fintechParam: FintechParamEntity?, time: Long) {
                        if (fintechParam == null) {
                            result.invoke(false, true, null)
                            return
                        }
                        val payParam = PayChannelEntity()
                        payParam.userSelect = java.util.ArrayList()
                        //传入当前支付方式作为默认选中
                        if ((paymentMethod?.channelID ?: 0) != 0) {
                            val item = CustomerGPayMethodItem()
                            item.channelId = safeToInt(paymentMethod?.channelID)
                            item.extraInfo = CustomerGPayMethodItem.CustomerExtraInfoV2()
                            item.extraInfo?.cardIndex = safeToInt(paymentMethod?.cardIndex).toString()
                            // The remaining extra fields are filled with empty strings or zero
                            // rather than left null.
                            item.extraInfo?.fundingSource = ""
                            item.extraInfo?.installmentNumber = 0
                            item.extraInfo?.signIndex = ""
                            payParam.userSelect.add(item)
                        }
                        // Business content, signature and sign type are copied unchanged from the
                        // fintech response.
                        payParam.bizContent = fintechParam.bizContent
                        payParam.sign = fintechParam.sign
                        payParam.signType = fintechParam.signType
                        // resourceId goes through safeToInt and back to a string before it is
                        // handed to the picker.
                        val resourceId = safeToInt(fintechParam.resourceId).toString()
                        // The picker is opened with the fixed code 103. Once parameters have
                        // arrived, its callback is the only place result is invoked.
                        PaymentPluginListener.goPayMethodPage(
                            payParam, 103, scopeContext,
                            { payMethodModel ->
                                var hasCall = false
                                // A change counts only when isChange is true and the selection is
                                // non-empty. The first selected item becomes the new
                                // PaymentMethod; for example, channel 150 with card index "3"
                                // gives PaymentMethod(150, 3); the balance, with no card
                                // index, card index 0.
                                if (payMethodModel?.isChange == true) {
                                    val list = payMethodModel.selectItems
                                    if (!list.isNullOrEmpty()) {
                                        val item = list[0]
                                        val method = PaymentMethod(
                                            safeToLong(item.channelId).toInt(),
                                            safeToInt(item.extraInfo?.cardIndex)
                                        )
                                        result.invoke(true, false, method)
                                        hasCall = true
                                    }
                                }
                                // A null model, isChange false, or an empty selection list all
                                // report no change and no error.
                                if (!hasCall) {
                                    result.invoke(false, false, null)
                                }
                            },
                            resourceId
                        )
                    }
                }
            )
        }

    }
}
