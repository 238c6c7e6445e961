/*
 * Opens the pages where a user adds or manages payment methods, and decides which signing page an
 * AddPaymentInfo leads to. Two checks read an AddPaymentInfo and choose between the sign list page
 * and the channel-229 guide page. The go2 and jump methods then open the target in one of three
 * ways: a DRouter URI with extras, the credit card API from DidiCreditCardFactory, or a service
 * implementation found through ServiceLoader. Routes given a callback pass on only RESULT_OK
 * results. The other launches take a fixed request code and return nothing here. The object keeps
 * no state between calls.
 */
package com.didi.global.fintech.cashier.base.sign

import android.app.Activity
import android.content.Intent
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.RouterCallback
import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.lib.sign.model.AddPaymentInfo
import com.didi.global.fintech.cashier.lib.sign.spi.IEnterpriseService
import com.didi.global.fintech.cashier.lib.sign.spi.IPayPalService
import com.didi.global.fintech.cashier.lib.sign.spi.IPayPayService
import com.didi.payment.creditcard.CreditCardConstant
import com.didi.payment.creditcard.global.card.signlist.model.SignItemModel
import com.didi.payment.creditcard.global.model.CancelCardParam
import com.didi.payment.creditcard.open.DidiCreditCardFactory
import com.didi.payment.creditcard.open.DidiGlobalAddCardData
import com.didi.payment.creditcard.open.DidiGlobalVerifyCardData
import com.didi.sdk.global.DidiGlobalPayPalData
import com.didi.sdk.global.DidiGlobalPayPayData
import com.didichuxing.foundation.spi.ServiceLoader

object CashierSignRouter {
    //绑卡请求码
    private const val REQ_CODE_ADD_NUBANK = 99900000

    /**
     * Returns true only when addPaymentInfo is non-null, isJump is set and items holds at least
     * one entry. For example, isJump true with an empty items list gives false.
     */
    fun needGotoSignListPage(addPaymentInfo: AddPaymentInfo?): Boolean{
        var isGotoSignListPage = false
        // The separate null check on items comes before isNotEmpty, so a missing list counts the
        // same as an empty one.
        if (addPaymentInfo!=null&&addPaymentInfo.isJump()&&addPaymentInfo.items!=null&&addPaymentInfo.items!!.isNotEmpty()){
            isGotoSignListPage = true
        }
        return isGotoSignListPage
    }

    /**
     * Returns true only for a non-null addPaymentInfo with isJump false whose chosen item has
     * channelId 229. A false isJump is required here, while needGotoSignListPage requires a true
     * one, so both checks never return true for the same input.
     */
    fun needGotoSignNuBankPage(addPaymentInfo: AddPaymentInfo?) : Boolean{
        var isGotoNubankPage = false
        // The single item wins over the list. For example, item null and items [channelId 229]
        // with isJump false picks the list's first entry and returns true.
        val item = addPaymentInfo?.item ?: addPaymentInfo?.items?.firstOrNull()
        // A null item gives null == 229, which is false, so a missing item never matches.
        val isNubankItem = item?.channelId == CashierPayChannel.CHANNEL_NU_BANK
        if(addPaymentInfo != null && !addPaymentInfo.isJump() && isNubankItem){
            isGotoNubankPage = true
        }
        return isGotoNubankPage
    }



    /**
     * 跳转到【签约列表页】
     * 该方法为统一跳转签约列表页
     * @param sourceFrom    签约来源 场景值
     * @param items         签约列表
     * @param param         新增卡[DidiGlobalAddCardData.AddCardParam]也在成功后也在返回的Intent中
     * @param cardIndex     默认选中的卡 index 无默认选中则传null
     * @param onSignResult  签约返回结果，如果成功则返回成功后的签约类型[CreditCardConstant.SIGN_TYPE_CARD],[CreditCardConstant.SIGN_TYPE_NUBANK],[CreditCardConstant.SIGN_TYPE_MEAL_VOUCHER] 以及返回的Intent
     *
     */
    @JvmStatic
    fun go2SignListPage(
        activity: FragmentActivity,
        sourceFrom: String,
        items: ArrayList<SignItemModel>?,
        signExtraInfo: String,
        param: DidiGlobalAddCardData.AddCardParam? = null,
        cardIndex: String? = null,
        showStyle: String = SignListShowStyle.PAGE.style,
        onSignResult: ((signType: String, intent: Intent)->Unit)? = null
    ){
        // Every argument travels as an Intent extra, and null items, param or cardIndex are passed
        // through as they are.
        DRouter.build("taxis99onetravel://one/global_sign_list_page")
            .putExtra(CreditCardConstant.PARAM_DATA_SIGN, items)
            .putExtra(CreditCardConstant.PARAM_DATA_ADD_CARD, param)
            .putExtra(CreditCardConstant.PARAM_DATA_SOURCE_FROM, sourceFrom)
            .putExtra(CreditCardConstant.PARAM_DATA_FROM_CARD_INDEX, cardIndex)
            .putExtra(CreditCardConstant.PARAM_PAGE_SHOW_STYLE, showStyle)
            .putExtra(CreditCardConstant.PARAM_DATA_SIGN_EXTRA_INFO, signExtraInfo)
            .start(activity, object : RouterCallback.ActivityCallback() {
                // Only a RESULT_OK result with a non-null Intent reaches onSignResult. Any other
                // result code, a null Intent or an unknown KEY_SIGN_TYPE is dropped without a
                // call.
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        // Each branch hands on the matched constant itself, so onSignResult only
                        // ever receives one of these three sign types.
                        when (data.getStringExtra(CreditCardConstant.KEY_SIGN_TYPE)){
                            CreditCardConstant.SIGN_TYPE_CARD -> {
                                onSignResult?.invoke(CreditCardConstant.SIGN_TYPE_CARD, data)
                            }
                            CreditCardConstant.SIGN_TYPE_NUBANK -> {
                                onSignResult?.invoke(CreditCardConstant.SIGN_TYPE_NUBANK, data)
                            }
                            CreditCardConstant.SIGN_TYPE_MEAL_VOUCHER -> {
                                onSignResult?.invoke(CreditCardConstant.SIGN_TYPE_MEAL_VOUCHER, data)
                            }
                        }
                    }
                }
            })
    }

    @JvmStatic
    fun go2SignNequi(
        activity: FragmentActivity,
        @CreditCardConstant.SourceFrom sourceId: Int,
        bizScope: String,
        signExtraInfo: String? = null,
        callback: androidx.core.util.Consumer<Intent>? = null
    ) {
        // The extra keys here are snake_case, while go2NequiPolling sends its values under
        // camelCase keys.
        DRouter.build("GlobalCashier://one/nequi_auth_page")
            .putExtra(CreditCardConstant.PARAM_DATA_SOURCE_FROM, sourceId)
            .putExtra("biz_scope", bizScope)
            .putExtra("sign_extra_info", signExtraInfo)
            .start(activity, object : RouterCallback.ActivityCallback() {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    // The callback runs on RESULT_OK whatever data holds, so the Consumer gets the
                    // returned Intent as it arrives.
                    if (resultCode == Activity.RESULT_OK) {
                        callback?.accept(data)
                    }
                }
            })
    }

    /**
     * Starts the route with no callback, so this method never reports a result to its caller.
     */
    @JvmStatic
    fun go2NequiPolling(
        activity: FragmentActivity,
        channelId: Int,
        authState: String,
        bizScope: String,
        sourceFrom: Int,
        signExtraInfo: String? = null
    ) {
        DRouter.build("cashiernewsdkglobal://landscape/bindbank/nequi_online")
            .putExtra("authState", authState)
            .putExtra("bizScope", bizScope)
            .putExtra("channel_id", channelId)
            .putExtra("sourceFrom", sourceFrom)
            .putExtra("signExtraInfo", signExtraInfo)
            .start(activity)
    }

    /**
     * ---进nubank指引页---
     *
     * @param fromCardIndex 从表单/签约那里跳过来的卡 index
     * @param fundingSource 预算id
     */
    @JvmStatic
    @JvmOverloads
    fun go2SignNuBankPage(
        activity: FragmentActivity,
        @CreditCardConstant.SourceFrom sourceId: Int,
        fromCardIndex:String? = null,
        fundingSource:String? = null,
        bizScope: String? = null,
        signExtraInfo: String? = null,
        orderId: String? = null,
        callback: androidx.core.util.Consumer<Intent>? = null) {
        // sourceId travels as a query parameter of the URI, while every other value goes in as an
        // extra. REQ_CODE_ADD_NUBANK is supplied under the DRouter_start_activity_request_code
        // key.
        DRouter.build("taxis99OneTravel://one/nubank_guide_page?sourceId=$sourceId")
            .putExtra("DRouter_start_activity_request_code", REQ_CODE_ADD_NUBANK)
            .putExtra("fromCardIndex", fromCardIndex)
            .putExtra("fundingSource", fundingSource)
            .putExtra("signExtraInfo", signExtraInfo)
            .putExtra("bizScope", bizScope)
            .putExtra("orderId", orderId)
            .start(activity, object : RouterCallback.ActivityCallback() {
                // Only RESULT_OK invokes the callback. Cancelled or failed results leave the
                // caller without any notice.
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    if (resultCode == Activity.RESULT_OK) {
                        callback?.accept(data)
                    }
                }
            })
    }

    //绑信用卡请求码
    fun go2SignCreditCardPage(activity: FragmentActivity, param: DidiGlobalAddCardData.AddCardParam){
        // The fixed request code 99900001 is passed to the API, and the caller must match it to
        // handle the result.
        DidiCreditCardFactory.createGlobalCreditCardApi().startAddCreditCardActivity(activity,
            REQ_CODE_ADD_CARD, param)
    }

    //查余额请求码
    @JvmStatic
    fun go2VerifyBalancePage(activity: FragmentActivity, cardNo:String?, cardIndex:String?){
        // cardNo and cardIndex are copied into a fresh VerifyCardParam and may both be null.
        val param = DidiGlobalVerifyCardData.VerifyCardParam()
        param.cardNo = cardNo
        param.cardIndex = cardIndex
        DidiCreditCardFactory.createGlobalCreditCardApi().startVerifyBalanceActivity(activity,
            REQ_CODE_VERIFY_CARD, param)
    }

    //绑定PayPal请求码
    fun jumpToPayPalPage(activity: FragmentActivity, isSigned: Boolean) {
        // A fresh lookup runs on each call. When get() yields null, the safe calls below open
        // nothing.
        val paypalService = ServiceLoader.load(IPayPalService::class.java).get()
        // isSigned chooses between the detail page (99900005) and the add page (99900004), so each
        // launch comes back with its own request code.
        if (isSigned) {
            paypalService?.go2PayPalDetailActivity(activity,
                REQ_CODE_PAYPAL_DETAIL)
        } else {
            paypalService?.go2AddPayPalActivity(activity,
                REQ_CODE_ADD_PAYPAL)
        }
    }

    //绑定PayPal V2
    fun jumpToPayPalV2Page(
        activity: Activity,
        param: DidiGlobalPayPalData.AddPayPalParam,
        callback: DidiGlobalPayPalData.PayPalCallback
    ) {
        // The result comes back through the given callback and not through a request code, unlike
        // jumpToPayPalPage.
        val paypalService = ServiceLoader.load(IPayPalService::class.java).get()
        paypalService?.go2AddPayPalV2Activity(activity, param, callback)
    }

    //绑定PayPay
    fun jumpToPayPayPage(activity: Activity, param: DidiGlobalPayPayData.AddPayPayParam, callback: DidiGlobalPayPayData.PayPayCallback) {
        // Works the same way through IPayPayService, and does nothing when no implementation is
        // found.
        val paypalService = ServiceLoader.load(IPayPayService::class.java).get()
        paypalService?.go2AddPayPayActivity(activity, param, callback)
    }

    //绑定报销账户请求码
    fun jumpToEnterprisePage(activity: FragmentActivity){
        // When no IEnterpriseService is found, the call opens nothing.
        val enterpriseService = ServiceLoader.load(IEnterpriseService::class.java).get()
        enterpriseService?.go2EnterprisePage(activity,
            REQ_CODE_ENTERPRISE)
    }

    //注销卡
    @JvmStatic
    fun go2CreditCardDetailPage(activity: FragmentActivity, param: CancelCardParam){
        // Uses request code 99900002, which differs from the add (99900001) and verify (99900003)
        // launches so the caller can tell the results apart.
        DidiCreditCardFactory.createGlobalCreditCardApi().startCreditCardDetailActivity(activity,
            REQ_CODE_DETAIL_CARD, param)
    }

}
