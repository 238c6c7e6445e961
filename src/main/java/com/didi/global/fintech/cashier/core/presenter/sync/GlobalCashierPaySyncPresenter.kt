/*
 * Drives a synchronous cashier payment and sends every final outcome to one uiCallback as a
 * CPayResult. It builds on the base pay presenter and registers a chain of processors when bound.
 * Results arrive by several paths: processor callbacks, the two result channels of pixCodeVM, and
 * the 3DS, password and multi-verify callbacks this class implements. Failure paths also call
 * payBehavior, taking the action scene from actionNameVM.getAndReset(). init must run before
 * onBind so that loadingProcessor exists when registration happens, and both view models stay null
 * until onBind.
 */
package com.didi.global.fintech.cashier.core.presenter.sync

import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope

import com.didi.global.fintech.cashier.base.common.verifyaction.MultiVerifyResultData
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.base.module.result.CPayErrCode
import com.didi.global.fintech.cashier.base.module.result.CPayResult
import com.didi.global.fintech.cashier.base.module.result.CPayResultFactory
import com.didi.global.fintech.cashier.core.IPaySyncUICallbackV2
import com.didi.global.fintech.cashier.core.api.ICashier3DSProcessor
import com.didi.global.fintech.cashier.core.api.ICashierDialogProcessor
import com.didi.global.fintech.cashier.core.api.ICashierOperateProcessor
import com.didi.global.fintech.cashier.core.api.ICashierPrepayProcessor
import com.didi.global.fintech.cashier.core.api.ICashierSofiPayResultProcessor
import com.didi.global.fintech.cashier.core.api.ICashierSyncStatusProcessor
import com.didi.global.fintech.cashier.core.api.callback.IProcessorBizCallback
import com.didi.global.fintech.cashier.core.contract.IGlobalCashierMultiVerifyActionCallback
import com.didi.global.fintech.cashier.core.contract.IGlobalCashierPasswordActionCallback
import com.didi.global.fintech.cashier.core.contract.IGlobalCashierThreeDSActionCallback
import com.didi.global.fintech.cashier.core.contract.IGlobalSyncCashierPresenter
import com.didi.global.fintech.cashier.core.presenter.GlobalCashierPayPresenter
import com.didi.global.fintech.cashier.core.processor.ISofiPayResultCallback
import com.didi.global.fintech.cashier.core.processor.PaySyncAdyen3DSApiProcessor
import com.didi.global.fintech.cashier.core.processor.PaySyncApiErrProcessor
import com.didi.global.fintech.cashier.core.processor.PaySyncStatusProcessor
import com.didi.global.fintech.cashier.core.processor.PrePayProcessor
import com.didi.global.fintech.cashier.core.processor.SofiPayResultProcessor
import com.didi.global.fintech.cashier.core.processor.factory.ProcessorFactory
import com.didi.global.fintech.cashier.core.utils.DataTransformer
import com.didi.global.fintech.cashier.core.vm.ActionNameVM
import com.didi.global.fintech.cashier.core.vm.PixCodeVM
import com.didi.global.fintech.cashier.core.vm.PixCreditVM
import com.didi.global.fintech.cashier.core.vm.factory.VMFactory
import com.didi.payment.base.ui.event.Event
import com.didi.payment.base.ui.event.EventObserver
import com.didi.global.fintech.cashier.model.net.request.PrepayRequest
import com.didi.global.fintech.cashier.model.net.response.GlobalCashierAdyen3DSModel
import com.didi.global.fintech.cashier.model.net.response.PrepayResponse
import com.didi.global.fintech.cashier.model.net.response.ThreedsErrorModel
import com.didi.global.fintech.cashier.model.strategy.SyncStatusStrategy
import com.didi.global.fintech.cashier.user.model.CashierParam

import global.didi.pay.threeds.ThreeDSFactory
import global.didi.pay.threeds.network.model.ThreedsError

import kotlinx.coroutines.launch

class GlobalCashierPaySyncPresenter(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    viewModelStoreOwner: ViewModelStoreOwner,
    uniqueId: String?,
    val uiCallback: IPaySyncUICallbackV2
) : GlobalCashierPayPresenter(
    context,
    lifecycleOwner,
    viewModelStoreOwner,
    uniqueId,
    null
), IGlobalSyncCashierPresenter, IGlobalCashierThreeDSActionCallback, IGlobalCashierPasswordActionCallback, IGlobalCashierMultiVerifyActionCallback {

    /**
     * Set in onBind from viewModelStoreOwner; before that, behavior reports fall back to an empty
     * action scene.
     */
    private var actionNameVM: ActionNameVM? = null
    /**
     * Set only when context is a FragmentActivity; otherwise every pix step, including the close
     * signals in cancel, is skipped.
     */
    private var pixCodeVM: PixCodeVM? = null

    /**
     * Built in init from param.showLoading; while it is null, dismissLoading does nothing and no
     * operate processor is registered.
     */
    private var loadingProcessor: ICashierOperateProcessor? = null

    /**
     * Lets processors report a failed payment behavior through this presenter's payBehavior.
     */
    private val bizCallback = object : IProcessorBizCallback {
        override fun reqPaymentBehaviorMonitoring(payResult: CPayResult, actionScene: String?, actionType: String) {
            // The scene falls back from actionScene to actionNameVM.getAndReset() to an empty
            // string; for example, a null actionScene with no view model reports an empty scene.
            payBehavior(
                actionScene ?: actionNameVM?.getAndReset() ?: "",
                "failed",
                actionType,
                payResult
            )
        }
    }

    private val apiErrProcessor = PaySyncApiErrProcessor(uiCallback, bizCallback)

    private val threeDSProcessor = PaySyncAdyen3DSApiProcessor(uiCallback)

    /**
     * Wraps uiCallback so one error code is also reported as a failed behavior before the result
     * is forwarded.
     */
    private val payStatusProcessor = PaySyncStatusProcessor(object : IPaySyncUICallbackV2 {
        override fun onResult(result: CPayResult) {
            // Only -10605 triggers a 'due_time' report with an empty scene; every result, matching
            // or not, still reaches uiCallback.
            if (result.errCode == CPayErrCode.CODE_GET_PIXCODE_TIMEOUT) {
                payBehavior("", "failed", "due_time", result)
            }
            uiCallback.onResult(result)
        }
    })

    private val prepayProcessor = PrePayProcessor(uiCallback)

    /**
     * Its callback forwards finished results and can restart status polling.
     */
    private val sofiPayProcessor = SofiPayResultProcessor(object : ISofiPayResultCallback {
        override fun onFinish(result: CPayResult) {
            // -10700 is reported as a 'user_cancel' failure under the stored action name; all
            // results are then forwarded.
            if (result.errCode == CPayErrCode.CODE_SOFI_PAY_CANCEL) {
                payBehavior(actionNameVM?.getAndReset() ?: "", "failed", "user_cancel", result)
            }
            uiCallback.onResult(result)
        }

        override fun onPollPayStatus() {
            // Restarts polling with the normal strategy, and this is the only call to
            // startSyncPayResult in this class.
            startSyncPayResult(SyncStatusStrategy(strategy = SyncStatusStrategy.normal))
        }
    },lifecycleOwner,viewModelStoreOwner)

    /**
     * Runs base init first, then converts each selectedItemsV2 entry; a null param adds nothing
     * and passes a null showLoading to the factory.
     */
    override fun init(param: CashierParam?) {
        super.init(param)
        param?.selectedItemsV2?.forEach {
            // Entries are appended to whatever mSelectPayments already holds.
            mSelectPayments.add(DataTransformer.transform(it))
        }
        loadingProcessor = ProcessorFactory.getLoadingProcessor(context, lifecycleOwner, param?.showLoading)
    }

    override fun onBind() {
        super.onBind()
        actionNameVM = ViewModelProvider(viewModelStoreOwner).get(ActionNameVM::class.java)
        if (context is FragmentActivity) {
            pixCodeVM = VMFactory.getPixCodeVM(context as FragmentActivity)
        }
        pixCodeVM?.let {
            // Each result from the LiveData channel is observed for the lifecycle of
            // lifecycleOwner and passed straight to uiCallback.
            it.payResult.observe(lifecycleOwner, EventObserver { result ->
                uiCallback.onResult(result)
            })
        }
        // The flow channel is collected in lifecycleScope, so collection stops when the owner is
        // destroyed; with a null pixCodeVM the coroutine ends at once.
        lifecycleOwner.lifecycleScope.launch {
            pixCodeVM?.payResultV2?.collect { result ->
                uiCallback.onResult(result)
            }
        }

        // A plan chosen in the installment picker (choose_installment) is paid: the chosen payment
        // takes the place of its channel among the flow's pay methods.
        ViewModelProvider(viewModelStoreOwner)[PixCreditVM::class.java].onPaymentChoose.observe(lifecycleOwner, EventObserver { payment ->
            mSelectPayments.removeAll { it.channelId == payment.channelId }
            mExtraPayments.removeAll { it.channelId == payment.channelId }
            mExtraPayments.add(payment)
            doPay(null)
        })

        //放在所有processor最前面
        loadingProcessor?.let {
            // Registered only when init produced a loading processor.
            registerProcessor(it, ICashierOperateProcessor::class.java)
        }

        // Each processor is registered under the interface type passed alongside it.
        registerProcessor(
            apiErrProcessor,
            ICashierDialogProcessor::class.java
        )
        registerProcessor(
            threeDSProcessor,
            ICashier3DSProcessor::class.java,
        )
        registerProcessor(
            payStatusProcessor,
            ICashierSyncStatusProcessor::class.java,
        )

        //prepay相关处理
        registerProcessor(
            prepayProcessor,
            ICashierPrepayProcessor::class.java
        )

        //pix 操作相关
        registerProcessor(
            sofiPayProcessor,
            ICashierSofiPayResultProcessor::class.java
        )
    }

    override fun onAdyenThreeDSSuccess(data: GlobalCashierAdyen3DSModel) {
        CashierLog.e("GlobalCashierPaySyncPresenter onAdyenThreeDSSuccess")
        // Hands the Adyen result to request3DSDetails to continue the payment.
        request3DSDetails(data)
    }

    override fun onCybsThreeDSSuccess(
        data: PrepayRequest.ThreeDSV2,
        cvv: String?,
        googlePayToken: String?
    ) {
        CashierLog.e(("GlobalCashierPaySyncPresenter onCybsThreeDSSuccess"))
        // cvv and googlePayToken may be null and are passed on unchanged.
        updateCybs3DS(data, cvv, googlePayToken)
    }

    override fun onPasswordSuccess(token: String) {
        CashierLog.e(("GlobalCashierPaySyncPresenter onPasswordSuccess"))
        updatePasswordToken(token)
    }

    override fun onPasswordFailed(status: String, desc: String) {
        CashierLog.e("SodaPaySyncPresenter onPasswordFailed: $status $desc")
        // Only the exact status 'cancel' gives a cancel result; any other status, including an
        // empty one, is a failure.
        val result = if ("cancel" == status)
            CPayResultFactory.newPwdCancelResult()
        else
            CPayResultFactory.newPwdFailResult()
        uiCallback.onResult(result)
    }

    override fun onThreeDSCancel(
        error: ThreedsError,
        model: ThreeDSFactory.ThreeDSModel
    ) {
        CashierLog.e("GlobalCashierPaySyncPresenter onThreeDSCancel: $error ${model.name}")
        // Loading is closed before uiCallback receives the result.
        dismissLoading()
        val result = CPayResultFactory.new3DSCancelResult(error.errCode, error.errDetail)
        uiCallback.onResult(result)
    }

    override fun onThreeDSFailed(error: ThreedsErrorModel?, type: String) {
        CashierLog.e("GlobalCashierPaySyncPresenter onThreeDSFailed: $error $type")
        dismissLoading()
        // A null error passes null code and detail to the factory.
        val result = CPayResultFactory.new3DSFailResult(error?.errCode, error?.errDetail)
        uiCallback.onResult(result)
    }

    /**
     * Reported as 'user_cancel', while onMultiVerifyRiskControlFail reports 'ato'; both read the
     * stored action name.
     */
    override fun onMultiVerifyRiskControlCancel(type: String) {
        val result = CPayResultFactory.newMultiVerifyCancelResult(context, type)
        // The scene comes from actionNameVM.getAndReset(), or is empty when the view model is not
        // yet set.
        payBehavior(actionNameVM?.getAndReset() ?: "", "failed", "user_cancel", result)
        uiCallback.onResult(result)
    }

    override fun onMultiVerifyCybsFail(error: ThreedsErrorModel?, type: String) {
        // Cybs failures inside multi-verify reuse the 3DS failure path, including dismissLoading.
        onThreeDSFailed(error, type)
    }

    override fun onMultiVerifyCybsCancel(error: ThreedsError, model: ThreeDSFactory.ThreeDSModel) {
        // Cybs cancels inside multi-verify reuse the 3DS cancel path.
        onThreeDSCancel(error, model)
    }

    override fun onMultiVerifyCvvCancel(error: ThreedsError) {
        // A CVV cancel has no 3DS model, so ThreeDSModel.NULL is passed.
        onThreeDSCancel(error, ThreeDSFactory.ThreeDSModel.NULL)
    }

    override fun onMultiVerifyRiskControlFail(code: Int, desc: String?) {
        // code and desc are not used; the result is built from context alone.
        val result = CPayResultFactory.newMultiVerifyFailResult(context)
        payBehavior(actionNameVM?.getAndReset() ?: "", "failed", "ato", result)
        uiCallback.onResult(result)
    }

    override fun onMultiVerifySuccess(multiVerifyResultData: MultiVerifyResultData) {
        updateMultiVerifyResultInfo(multiVerifyResultData)
    }

    override fun onPrePayResponse(response: PrepayResponse) {
        // interceptPrepay runs before the base handling, so it sees the response first.
        interceptPrepay(response)
        super.onPrePayResponse(response)
    }

    override fun cancel() {
        super.cancel()
        // Close is signalled on both the LiveData and the flow side, so observers of either
        // channel are notified.
        pixCodeVM?.closeEvent?.value = Event(Unit)
        pixCodeVM?.emitCloseEvent()
    }

    fun dismissLoading() {
        // Does nothing when init created no loading processor.
        loadingProcessor?.dismissLoading()
    }
}
