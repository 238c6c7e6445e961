/*
 * Runs one 3-D Secure card authentication through a ThreeDS2Service SDK and three backend calls,
 * and reports a single result to the caller. Control flows in this order: startup, SDK init (only
 * once per process), warning check, channel-init request, createTransaction, authentication
 * request, then either a direct result or a challenge, and after a completed challenge a verify
 * request. Every success, failure and cancel goes through Common3DsBiz, whose callback runs
 * onDestroy before the caller hears the result. The initialized flag and the SDK service live in
 * the companion object, so all instances in the process share them, while the transaction and
 * server transaction id belong to each instance and each run.
 */
package global.didi.pay.threeds.method.mastercard

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.collection.ArrayMap
import androidx.core.os.ConfigurationCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brirara.android.UsdkThreeDS2ServiceImpl
import global.didi.pay.threeds.R
import global.didi.pay.threeds.ThreeDSFactory
import global.didi.pay.threeds.config.Common3DSConfig
import global.didi.pay.threeds.method.base.Base3DS
import global.didi.pay.threeds.method.common.CThreeDSResult
import global.didi.pay.threeds.method.common.Common3DsBiz
import global.didi.pay.threeds.method.common.ICommon3DS
import global.didi.pay.threeds.method.common.ICommonThreeDSCallback
import global.didi.pay.threeds.model.Common3DSModel
import global.didi.pay.threeds.network.ThreeDSNetModel
import global.didi.pay.threeds.network.callback.ThreedsNetCallback
import global.didi.pay.threeds.network.model.ThreedsChannelInfo
import global.didi.pay.threeds.network.model.ThreedsCybsDataResponse
import global.didi.pay.threeds.network.model.ThreedsError
import global.didi.pay.threeds.network.req.ChannelInfo
import global.didi.pay.threeds.ut.ThreeDSUT
import global.didi.pay.threeds.utils.ThreeDSLog
import org.garmeza.threeds.core.ChallengeParameters
import org.garmeza.threeds.core.ChallengeStatusReceiver
import org.garmeza.threeds.core.CompletionEvent
import org.garmeza.threeds.core.ConfigParameters
import org.garmeza.threeds.core.ProtocolErrorEvent
import org.garmeza.threeds.core.RuntimeErrorEvent
import org.garmeza.threeds.core.ThreeDS2Service
import org.garmeza.threeds.core.Transaction
import org.garmeza.threeds.core.Warning
import org.garmeza.threeds.core.exceptions.InvalidInputException
import org.garmeza.threeds.core.ui.ToolbarCustomization
import org.garmeza.threeds.core.ui.UiCustomization
import java.util.ArrayList
import java.util.concurrent.Executors

/**
 * Starts a run through startup and releases the SDK transaction in onDestroy; a run ends when the
 * wrapped callback fires.
 */
class MasterCard3DS(config: Common3DSConfig, val activity: FragmentActivity, val callback: ICommonThreeDSCallback) :
    Base3DS<Common3DSConfig>(config, activity), ICommon3DS {

    /**
     * Sends the init, authentication and verify requests; each result comes back through a
     * ThreedsNetCallback.
     */
    private val netModel = ThreeDSNetModel(activity)

    /**
     * Set once when the instance is built and not reset in startup; logged times divide
     * milliseconds by 1000 and truncate, so 2500 ms shows as 2.
     */
    private var startTime = System.currentTimeMillis()

    /**
     * SDK init failures happen on the executor thread, so they are posted here; the observer
     * registered in init then handles them on the main thread while the activity is started.
     */
    private val sdkErrorTrigger = MutableLiveData<Unit>()

    /**
     * Receives the SDK's init-finished local broadcast and unregisters itself on the first
     * delivery, so one init result is handled once.
     */
    private val initReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val needTime = (System.currentTimeMillis() - startTime) / 1000
            ThreeDSLog.i("MasterCard3DS init onReceive: need time = $needTime")
            ThreeDSUT.trackExceptionEvent("3ds_mastercard", "sdk init finish time = $needTime")
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
            // If the "success" extra is missing, it reads as false, so the run fails with
            // INIT_ERROR.
            val isSuccess = intent.getBooleanExtra("success", false)
            if (!isSuccess) {
                val sdkErrCode = intent.getStringExtra("error_code")
                val sdkErrType = intent.getStringExtra("error_type")
                val error = ThreedsError.INIT_ERROR
                ThreeDSUT.trackMasterCardInitSdkRet(config.sessionId, "fail", error.errCode, sdkErrCode, sdkErrType)
                ThreeDSLog.e("MasterCard3DS init fail: sdkErrCode=${sdkErrCode} sdkErrType=${sdkErrType}")
                biz.handleFailure(error, ThreeDSFactory.ThreeDSModel.MASTERCARD)
            } else {
                // Set before onInitComplete so later startups in this process skip initSdk and go
                // straight to the warning check.
                sdkInitialized = true
                onInitComplete()
            }
        }
    }

    /**
     * Comes from the channel-init response; startChallenge and requestVerify both reuse it, and
     * startup clears it.
     */
    private var threeDSServerTransId: String? = null

    /**
     * Created after a successful channel init; each later step goes through it, and onDestroy
     * closes it.
     */
    private var transaction: Transaction? = null

    /**
     * The wrapping callback calls onDestroy first, so the init receiver is gone and the
     * transaction is closed before the caller's onResult runs.
     */
    private val biz = Common3DsBiz(activity, config, object : ICommonThreeDSCallback {
        override fun onResult(ret: CThreeDSResult) {
            ThreeDSLog.i("MasterCard3DS ret: $ret")
            onDestroy()
            callback.onResult(ret)
        }
    })


    /**
     * LiveData.observe must run on the main thread, so this instance has to be built there; the
     * activity acts as lifecycle owner, so the observer is removed when the activity is destroyed.
     */
    init {
        sdkErrorTrigger.observe(activity) {
            // sdk初始化出错，在主线程处理失败
            biz.handleFailure(ThreedsError.SDK_ERROR, ThreeDSFactory.ThreeDSModel.MASTERCARD)
        }
    }

    /**
     * Turns the SDK's challenge outcomes into a run result: cancel leads to handleCancel,
     * completion starts the verify request, and protocol errors, runtime errors and timeouts all
     * fail with SDK_ERROR. It holds the owner so it can reach the owner's private biz and
     * requestVerify.
     */
    private class ChallengeReceiver(private val config: Common3DSConfig, private val owner: MasterCard3DS) : ChallengeStatusReceiver {

        override fun cancelled() {
            ThreeDSLog.i("MasterCard3DS doChallenge cancelled")
            val error = ThreedsError.THREE_DS_USER_CANCEL
            ThreeDSUT.trackMasterCardSdkChallengeRet(config.sessionId, "cancelled", error.errCode)
            owner.biz.handleCancel(error, ThreeDSFactory.ThreeDSModel.MASTERCARD)
        }

        /**
         * The CompletionEvent is not read; the final status comes from the server through
         * requestVerify.
         */
        override fun completed(e: CompletionEvent?) {
            ThreeDSLog.i("MasterCard3DS doChallenge completed")
            ThreeDSUT.trackMasterCardSdkChallengeRet(config.sessionId, "completed", "")
            owner.requestVerify()
        }

        override fun protocolError(e: ProtocolErrorEvent?) {
            ThreeDSLog.i("MasterCard3DS doChallenge protocolError")
            val error = ThreedsError.SDK_ERROR
            // The SDK error code and details are read null-safely from the event's message, so a
            // null event is tracked with null fields.
            ThreeDSUT.trackMasterCardSdkChallengeRet(config.sessionId, "protocolError", error.errCode, e?.errorMessage?.errorCode, e?.errorMessage?.errorDetails)
            owner.biz.handleFailure(error, ThreeDSFactory.ThreeDSModel.MASTERCARD)
        }

        override fun runtimeError(e: RuntimeErrorEvent?) {
            ThreeDSLog.i("MasterCard3DS doChallenge runtimeError")
            val error = ThreedsError.SDK_ERROR
            ThreeDSUT.trackMasterCardSdkChallengeRet(config.sessionId, "runtimeError", error.errCode, e?.errorCode, e?.errorMessage)
            owner.biz.handleFailure(error, ThreeDSFactory.ThreeDSModel.MASTERCARD)
        }

        override fun timedout() {
            ThreeDSLog.i("MasterCard3DS doChallenge timedout")
            val error = ThreedsError.SDK_ERROR
            ThreeDSUT.trackMasterCardSdkChallengeRet(config.sessionId, "timeout", error.errCode)
            owner.biz.handleFailure(error, ThreeDSFactory.ThreeDSModel.MASTERCARD)
        }

    }

    /**
     * Built once per instance and passed to every doChallenge call this instance makes.
     */
    private val challengeReceiver = ChallengeReceiver(config, this)

    /**
     * Runs on the executor thread started by initSdk. The outcome arrives later through
     * initReceiver; only an exception thrown by this call is handled here.
     */
    private fun initializeSdk(
        configParameters: ConfigParameters,
        locale: String?,
        uiCustomization: UiCustomization,
    ) {
        try {
            var needTime = System.currentTimeMillis() - startTime
            ThreeDSLog.i("MasterCard3DS before call initialize: need time = ${needTime / 1000}")

            sdkService?.initialize(
                activity, configParameters,
                locale,
                uiCustomization
            )

            needTime = System.currentTimeMillis() - startTime
            ThreeDSLog.i("MasterCard3DS after call initialize: need time = ${needTime / 1000}")
        } catch (e: Exception) {
            ThreeDSLog.e("MasterCard3DS initialize err")
            ThreeDSUT.trackExceptionEvent("3ds_mastercard", "sdk initialize err: ${e.message}")
            // 通过livedata切回主线程处理失败
            sdkErrorTrigger.postValue(Unit)
        }
    }

    /**
     * Builds a new map on each call holding the fields shared by all three requests. Null config
     * values become empty strings, so every key is always present, and callers can add channelInfo
     * without touching other requests.
     */
    private fun buildRequestParams(): ArrayMap<String, Any?> {
        val params = ArrayMap<String, Any?>()
        params["sessionId"] = config.sessionId ?: ""
        params["passportToken"] = config.token ?: ""
        params["scene"] = config.scene?.value ?: ""
        params["channelNameOf3ds"] = config.channelNameOf3ds ?: ""
        return params
    }

    /**
     * Combines the ACS fields from the authentication response with the stored server transaction
     * id and opens the SDK challenge UI; the result comes back through challengeReceiver.
     */
    private fun startChallenge(channelInfo: ThreedsChannelInfo?) {
        ThreeDSLog.i("MasterCard3DS start go2ChallengePage: need time = ${(System.currentTimeMillis() - startTime) / 1000}")
        ThreeDSUT.trackExceptionEvent("3ds_mastercard", "sdk open challenge")
        try {
            val obj = ChallengeParameters()
            obj.setAcsTransactionID(channelInfo?.acsTransID)
            obj.setAcsRefNumber(channelInfo?.acsRefNumber)
            obj.setAcsSignedContent(channelInfo?.acsSignedContent)
            obj.set3DSServerTransactionID(threeDSServerTransId)

            transaction?.doChallenge(
                activity,
                obj,
                challengeReceiver,
                REQUEST_CODE
            )
        } catch (e: InvalidInputException) {
            // Only InvalidInputException from building or starting the challenge is turned into an
            // SDK_ERROR failure here.
            ThreeDSLog.e("MasterCard3DS doChallenge fail: status = $e")
            val error = ThreedsError.SDK_ERROR
            ThreeDSUT.trackMasterCardSdkChallengeRet(config.sessionId, "fail", error.errCode)
            biz.handleFailure(error, ThreeDSFactory.ThreeDSModel.MASTERCARD)
        }
    }

    /**
     * The receiver is registered before the worker thread starts, so the init-finished broadcast
     * cannot arrive before anyone is listening for it.
     */
    private fun initSdk() {
        ThreeDSUT.trackExceptionEvent("3ds_mastercard", "sdk init start")

        // 在主线程提前注册接收初始化结果通知
        LocalBroadcastManager.getInstance(activity)
            .registerReceiver(
                initReceiver,
                IntentFilter("com.brirara.android.threeds.THREEDS2_SERVICE_INITIALIZED")
            )

        // 获取当前locale
        var currentLocale: String? = try {
            // Uses the first configured locale in Locale.toString form, for example "en_US"; if
            // the lookup throws, the locale is passed as null.
            ConfigurationCompat.getLocales(activity.resources.configuration).get(0)
                .toString()
        } catch (e: Exception) {
            null
        }

        // 初始化sdk参数
        sdkService = UsdkThreeDS2ServiceImpl()

        //ConfigParameters: This object is used to set the device-info-exclude-list
        val configParameters = ConfigParameters()
        // The whole comma-separated list is passed as one value under the "usdk.config" group.
        configParameters.addParam("usdk.config", "device-info-exclude-list", "A001, A017, A028, A029, A030, A039, A041, A053, A069, A076, A124, A125, A126, A127, A128, C009")

        // UIParameters: This object is used to set the UI configuration parameters
        val toolbarCustomization: ToolbarCustomization = ToolbarCustomization()
        toolbarCustomization.setTextColor("#FF000000")
        toolbarCustomization.setHeaderText("DiDi")

        val uiCustomization = UiCustomization()
        uiCustomization.setToolbarCustomization(toolbarCustomization)
        // This theme resource is used for the SDK's screens.
        uiCustomization.setTheme(R.style.GlobalCashierActivityTheme_3ds_transparent)

        // 在子线程中异步初始化sdk
        val executor = Executors.newSingleThreadExecutor()
        // Each initSdk call makes its own single-thread executor; shutdown right after execute
        // still lets the queued init task finish and then lets the thread end.
        executor.execute {
            initializeSdk(configParameters, currentLocale, uiCustomization)
        }
        executor.shutdown()
    }

    /**
     * Falls back to UNKNOWN_ERROR when the response carries no error of its own.
     */
    private fun handleResponseError(data: ThreedsCybsDataResponse) {
        val error = data.threedsError ?: ThreedsError.UNKNOWN_ERROR
        biz.handleFailure(error, ThreeDSFactory.ThreeDSModel.MASTERCARD)
    }

    /**
     * Reached from initReceiver after a first init, or straight from startup when the SDK is
     * already initialized, so the warning check runs on every run.
     */
    private fun onInitComplete() {
        ThreeDSUT.trackMasterCardInitSdkRet(config.sessionId, "success", "", "", "")

        var warningsString = ""

        // 查看sdk提示的warning
        val allWarnings: List<Warning>? = sdkService?.warnings
        var dealWarnings: ArrayList<Warning>? = null
        // Only HIGH and MEDIUM warnings are kept; for example, the list [LOW, MEDIUM] keeps one
        // warning and the run fails, while [LOW] alone lets it go on.
        if (allWarnings != null) {
            dealWarnings = ArrayList<Warning>()
            for (warning in allWarnings) {
                if (warning.severity == Warning.Severity.HIGH || warning.severity == Warning.Severity.MEDIUM) {
                    dealWarnings.add(warning)
                }
            }
        }

        if (!allWarnings.isNullOrEmpty()) {
            // Logs only the first warning, whatever its severity.
            ThreeDSLog.i("MasterCard3DS init warnings = ${allWarnings.getOrNull(0) ?: ""}")
        }

        // A null warning list and one with no HIGH or MEDIUM entries both let the run go on to the
        // channel-init request.
        if (dealWarnings.isNullOrEmpty()) {
            ThreeDSUT.trackMasterCardWarningRet(config.sessionId, "success", "", "")
            val needTime = (System.currentTimeMillis() - startTime) / 1000
            ThreeDSLog.i("MasterCard3DS init success: need time = $needTime")
            sdkService?.let {
                requestChannelInit(it)
            }
        } else {
            for (warning in dealWarnings) {
                // Joins the messages with a trailing "|", which removeSuffix strips for tracking,
                // so "a|b|" is sent as "a|b".
                warningsString += "${warning.message}|"
            }
            ThreeDSLog.e("MasterCard3DS init warnings = $warningsString")
            val error = ThreedsError.UNKNOWN_ERROR // 其他错误码
            ThreeDSUT.trackMasterCardWarningRet(config.sessionId, "fail", error.errCode, warningsString.removeSuffix("|"))
            biz.handleFailure(error, ThreeDSFactory.ThreeDSModel.MASTERCARD)
        }
    }

    /**
     * Copies the transaction's authentication request data and the server transaction id into a
     * ChannelInfo, sends it with the common fields, and branches on the returned status.
     */
    private fun requestAuthentication(
        transaction: Transaction,
        threeDSServerTransID: String?,
    ) {
        // AuthReq
        val authenticationRequestParameters = transaction.authenticationRequestParameters

        val channelInfo = ChannelInfo().apply {
            setThreeDSServerTransID(threeDSServerTransID)
            setSdkTransactionID(authenticationRequestParameters.getSDKTransactionID())
            setDeviceData(authenticationRequestParameters.getDeviceData())
            setSdkEphemeralPublicKey(authenticationRequestParameters.getSDKEphemeralPublicKey())
            setSdkAppID(authenticationRequestParameters.getSDKAppID())
            setSdkReferenceNumber(authenticationRequestParameters.getSDKReferenceNumber())
        }

        val params = buildRequestParams()
        params["channelInfo"] = channelInfo

        netModel.channelInfo3DSAuthCode(
            params,
            object : ThreedsNetCallback<ThreedsCybsDataResponse> {
                override fun onFailure(error: ThreedsError) {
                    ThreeDSLog.e("MasterCard3DS reqAuth onFailure")
                    ThreeDSUT.trackMasterCardAuthCodeApiRet(config.sessionId, "fail", error.errCode, "")
                    biz.handleFailure(error, ThreeDSFactory.ThreeDSModel.MASTERCARD)
                }

                override fun onSuccess(data: ThreedsCybsDataResponse) {
                    ThreeDSLog.i("MasterCard3DS reqAuth success: status = ${data.status} , need time = ${(System.currentTimeMillis() - startTime) / 1000}")
                    // For tracking, "pending" counts as success because it goes on to a challenge
                    // rather than ending the run.
                    val uploadStatus = if (data.status == "success" || data.status == "pending") "success" else "fail"
                    ThreeDSUT.trackMasterCardAuthCodeApiRet(config.sessionId, uploadStatus, data.threedsError?.errCode ?: "", data.status)

                    // Stored before branching so showTipDlgIfNeed has this response's tip data.
                    biz.tipData = data.tipData

                    when (data.status) {
                        "success" -> {
                            biz.handleSuccess(data, ThreeDSFactory.ThreeDSModel.MASTERCARD)
                        }
                        "pending" -> {
                            // The challenge only starts from inside this callback, so any tip
                            // dialog comes first.
                            biz.showTipDlgIfNeed {
                                startChallenge(data.channelInfo)
                            }
                        }
                        else -> {
                            handleResponseError(data)
                        }
                    }
                }
            },
        )
    }

    /**
     * Asks the backend for the directory server id, message version and server transaction id,
     * which createTransaction and the authentication request then need.
     */
    private fun requestChannelInit(threeDS2Service: ThreeDS2Service) {
        val params = buildRequestParams()
        netModel.channelInfo3DSInit(
            params,
            object : ThreedsNetCallback<ThreedsCybsDataResponse> {
                override fun onFailure(error: ThreedsError) {
                    ThreeDSLog.e("MasterCard3DS reqInit onFailure")
                    ThreeDSUT.trackMasterCardInitApiRet(config.sessionId, "fail", error.errCode)
                    biz.handleFailure(error, ThreeDSFactory.ThreeDSModel.MASTERCARD)
                }

                override fun onSuccess(data: ThreedsCybsDataResponse) {
                    ThreeDSLog.i("MasterCard3DS reqInit success: need time = ${(System.currentTimeMillis() - startTime) / 1000}")
                    ThreeDSUT.trackMasterCardInitApiRet(config.sessionId, if (data.status == "success") "success" else "fail", "")
                    when (data.status) {
                        "success" -> {
                            try {
                                // A failure in createTransaction, or a synchronous failure in
                                // requestAuthentication, is caught below and reported as
                                // INIT_ERROR.
                                transaction = threeDS2Service.createTransaction(
                                    data.channelInfo?.directoryServerID,
                                    data.channelInfo?.messageVersion,
                                )
                                ThreeDSUT.trackMasterCardSdkCreateTransactionRet(config.sessionId, "success", "")
                                // Stored only after createTransaction returns, so the challenge
                                // and verify steps use the id from this response.
                                threeDSServerTransId = data.channelInfo?.threeDSServerTransID
                                transaction?.let {
                                    requestAuthentication(it, threeDSServerTransId)
                                }
                            } catch (e: Exception) {
                                ThreeDSLog.e("MasterCard3DS createTransaction exception: $e")
                                val error = ThreedsError.INIT_ERROR
                                ThreeDSUT.trackMasterCardSdkCreateTransactionRet(config.sessionId, "fail", error.errCode)
                                biz.handleFailure(error, ThreeDSFactory.ThreeDSModel.MASTERCARD)
                            }
                        }
                        else -> {
                            handleResponseError(data)
                        }
                    }
                }
            },
        )
    }

    /**
     * Sends only the stored server transaction id along with the common fields; the server's
     * status decides the final result.
     */
    private fun requestVerify() {
        var params = buildRequestParams()
        val channelInfo = ChannelInfo().apply {
            setThreeDSServerTransID(threeDSServerTransId)
        }
        params["channelInfo"] = channelInfo
        netModel.channelInfo3DSVerify(params, object : ThreedsNetCallback<ThreedsCybsDataResponse> {
            override fun onFailure(error: ThreedsError) {
                ThreeDSLog.e("MasterCard3DS reqVerify onFailure")
                ThreeDSUT.trackMasterCardVerifyApiRet(config.sessionId, "fail", error.errCode, "")
                biz.handleFailure(error, ThreeDSFactory.ThreeDSModel.MASTERCARD)
            }

            override fun onSuccess(data: ThreedsCybsDataResponse) {
                ThreeDSLog.i("MasterCard3DS reqVerify onSuccess")
                ThreeDSUT.trackMasterCardVerifyApiRet(config.sessionId, if (data.status == "success") "success" else "fail", "", data.status)
                when (data.status) {
                    "success" -> {
                        biz.handleSuccess(data, ThreeDSFactory.ThreeDSModel.MASTERCARD)
                    }
                    else -> {
                        handleResponseError(data)
                    }
                }
            }
        })
    }

    /**
     * Clears the previous run's transaction and server id, then either starts the one-time SDK
     * init or continues with the already initialized SDK.
     */
    override fun startup(data: Common3DSModel) {
        ThreeDSUT.trackExceptionEvent("3ds_mastercard", "sdk enter")
        ThreeDSLog.i("MasterCard3DS startup: need time = ${(System.currentTimeMillis() - startTime) / 1000}")
        biz.onStart()
        threeDSServerTransId = null
        transaction = null
        if (!sdkInitialized) {
            initSdk()
        } else {
            onInitComplete()
        }
    }

    /**
     * Called through biz's result callback when a run ends. LocalBroadcastManager ignores a
     * receiver that is not registered, and any error from close is only logged so the result still
     * reaches the caller.
     */
    override fun onDestroy() {
        ThreeDSLog.i("MasterCard3DS onDestroy")
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(initReceiver)
        try {
            transaction?.close()
        } catch (e: Exception) {
            ThreeDSLog.i("MasterCard3DS $e")
        }
    }

    companion object {
        /**
         * Passed as the request code to every doChallenge call.
         */
        const val REQUEST_CODE = 10

        // 注意：sdkInitialized、sdkService是静态的，由进程共享
        var sdkInitialized = false
        /**
         * Created once by initSdk and reused by every later instance, since sdkInitialized stays
         * true for the life of the process.
         */
        var sdkService: ThreeDS2Service? = null
    }

}
