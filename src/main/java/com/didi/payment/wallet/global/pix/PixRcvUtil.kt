/*
 * Runs the PaySecure RCV check and, if asked, follows it with an OTP verify request, reporting the
 * outcome to a PixKeyRCVEventResult callback. rcvRequest starts the check. Its success handler
 * either returns the token at once or passes it to verifyCode. verifyCode runs in the view model's
 * scope and sets the view model's loading LiveData around the network call. When errno 60200 comes
 * with a pop-up, the pop-up goes to the view model's popUpLiveData and the callback is not
 * invoked.
 */
package com.didi.payment.wallet.global.pix

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.didi.payment.base.net.WalletNet
import com.didi.payment.wallet.global.pix.net.PixKeyNetModel
import com.didichuxing.foundation.spi.ServiceLoader
import com.didiglobal.pay.paysecure.OpenCertificationListener
import com.didiglobal.pay.paysecure.PaySecure
import com.didiglobal.pay.paysecure.RCVResultListener
import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse
import kotlinx.coroutines.launch

class PixRcvUtil (val context: Context, val viewModel: PixKeyViewModel) {

    val pixKeyNetModel = PixKeyNetModel(context)

    fun rcvRequest(
        pollType: Int,
        pixKeyValue: String,
        verifyOtp: Boolean,
        verifySdkInfoDTO: RCVAtoDomainResponse? = null,
        resultEvent: (PixKeyRCVEventResult) -> Unit,
    ) {
        // With no verification info the method returns at once and resultEvent is never called.
        if (verifySdkInfoDTO == null) return

        // The listener is loaded on every call and passed to PaySecure together with the result
        // listener.
        val openListener = ServiceLoader.load(OpenCertificationListener::class.java).get() as OpenCertificationListener

        PaySecure.verifyRCV(verifySdkInfoDTO, mutableMapOf(
            "from_source" to 608
        ), object : RCVResultListener {
            override fun onSuccess(token: String) {
                if (verifyOtp) {
                    verifyCode(pollType, pixKeyValue, token, verifySdkInfoDTO.sessionId, resultEvent)
                } else {
                    resultEvent.invoke(PixKeyRCVEventResult.SUCCESS(token))
                }
            }

            override fun onFailure(code: Int?, desc: String?) {
                // The SDK's code and desc are dropped, so callers get FAILURE's defaults (code -1,
                // desc null).
                resultEvent.invoke(PixKeyRCVEventResult.FAILURE())
            }

            override fun onCancel() {
                // A cancel by the user is reported the same way as a failure.
                resultEvent.invoke(PixKeyRCVEventResult.FAILURE())
            }
        }, openListener)
    }

    /**
     * The token and sessionId from the RCV step are sent to the server with the poll type and key
     * value. The result goes to resultEvent or to the view model's pop-up LiveData.
     */
    fun verifyCode(pollType: Int, pixKeyValue: String, token: String?, sessionId: String?, resultEvent: (PixKeyRCVEventResult) -> Unit) {
        viewModel.viewModelScope.launch {
            viewModel.isLoading().value = true
            val resp = WalletNet.withContext(this, {
                pixKeyNetModel.verifyOtp(pollType, pixKeyValue, token, sessionId)
            })
            // Loading is cleared before the response is inspected, whatever the outcome.
            viewModel.isLoading().value = false

            // errno 60200: show the server's pop-up if there is one, otherwise fail
            if (resp != null && resp.errno == 60200) {
                val popUp = resp.data?.popUp
                if (popUp != null) {
                    viewModel.popUpLiveData.value = popUp
                } else {
                    resultEvent.invoke(PixKeyRCVEventResult.FAILURE())
                }
            } else {
                // Any other response is checked by analysisResult. On success, the inner
                // PollStatusResp is checked again for errno 60200 before SUCCESS is reported.
                viewModel.analysisResult(resp, POLL_TYPE_CREATE_VERIFY) { isSuccess, _, result ->
                    if (isSuccess) {
                        if (result is PollResult.Success) {
                            val data = result.data
                            if (data != null && data.errno == 60200) {
                                val popUp = data.data?.popUp
                                if (popUp != null) {
                                    viewModel.popUpLiveData.value = popUp
                                } else {
                                    resultEvent.invoke(PixKeyRCVEventResult.FAILURE())
                                }
                                // Ends the lambda here so SUCCESS is not also reported after the
                                // pop-up or failure.
                                return@analysisResult
                            }
                        }
                        // SUCCESS carries the RCV token passed in, not data from the response.
                        resultEvent.invoke(PixKeyRCVEventResult.SUCCESS(token))
                    } else {
                        resultEvent.invoke(PixKeyRCVEventResult.FAILURE())
                    }
                }
            }
        }
    }
}
