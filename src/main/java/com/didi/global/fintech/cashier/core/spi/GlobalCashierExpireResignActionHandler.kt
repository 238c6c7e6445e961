/*
 * Re-signs a payment channel when the cashier reports an expired slot: handle checks the action,
 * then starts ChannelSignMgr.doSign with a callback that holds the owner's SignResultVM and
 * SignVM, so the sign result reaches those shared view models.
 */
package com.didi.global.fintech.cashier.core.spi

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.didi.global.fintech.cashier.base.sign.SignResultData
import com.didi.global.fintech.cashier.base.sign.SignResultVM
import com.didi.global.fintech.cashier.core.action.IGlobalCashierExpireResignActionHandler
import com.didi.global.fintech.cashier.core.vm.SignVM
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.payment.base.sign.ChannelSignMgr
import com.didi.payment.base.sign.SignFlowHandler
import com.didi.payment.base.sign.utils.ResultTipDataFactory
import com.didi.payment.creditcard.CreditCardConstant
import com.didichuxing.foundation.spi.annotation.ServiceProvider

//如果返回是过期的slot的话直接重新签约
@ServiceProvider(alias = "expire_resign", value = [IGlobalCashierExpireResignActionHandler::class])
class GlobalCashierExpireResignActionHandler : IGlobalCashierExpireResignActionHandler {
    override fun handle(activity: FragmentActivity, viewModelStoreOwner: ViewModelStoreOwner, action: CashierAction?): Boolean {
        // The block runs only for a non-null action flagged by resignExpire() that also has action
        // data; otherwise control skips to the final return.
        takeIf { action != null && action.resignExpire() && action.actionData != null }?.run {
            action?.actionData?.let { actionData ->
                val signResultVM = ViewModelProvider(viewModelStoreOwner)[SignResultVM::class.java]
                val signVM = ViewModelProvider(viewModelStoreOwner)[SignVM::class.java]
                ChannelSignMgr.doSign(
                    activity,
                    actionData.channelId,
                    31,
                    actionData.signExtraInfo,
                    actionData.bizScope,
                    null,
                    ExpireResignCallback(signResultVM, signVM)
                )
                // True is returned as soon as signing has started, and the sign outcome arrives
                // later through ExpireResignCallback.
                return true
            }
            return false
        }
        return false
    }

    override fun onDestroy() {
        // 无需实现
    }

}

/** Hands a successful re-sign (status 0) to both shared view models, flagged as a re-sign. */
private class ExpireResignCallback(private val signResultVM: SignResultVM, private val signVM: SignVM) :
    ChannelSignMgr.OnChannelSignListener {
    override fun onResult(actionType: String, resultData: ResultTipDataFactory.ResultTipData) {
        if (resultData.status != SignFlowHandler.STATUS_SUCCESS) return
        val data = SignResultData(CreditCardConstant.SIGN_TYPE_COMMON, resultData.channelId, resultData.cardIndex, isReSignFlag = true)
        signResultVM.updateResult(data)
        signVM.updateSignResult(data)
    }
}
