/*
 * Acts as a process-wide singleton that wraps the VoIP business SDK behind VoipCallService and
 * tracks whether the app is in the foreground. Every call-handling entry point except
 * getVoipRoomInfo first runs ensureSdkInitialized, which initializes the SDK on first use. It
 * gives the SDK a params provider for token, version and country, and an app service provider for
 * the foreground flag, toasts and permission dialogs. If no application context exists, the call
 * is dropped and init is retried on the next call. ProcessLifecycleOwner callbacks, registered in
 * init, write the foreground flag, and the SDK reads it back through isForeGround.
 */
package com.didi.soda.customer.voip

import logging.AppLogger
import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.didi.go_design.attr.GOTextAttr
import com.didi.go_design.widget.toast.GOToast
import com.didi.sdk.util.SystemUtil
import com.didi.soda.customer.R
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.foundation.util.LocationUtil
import com.didi.soda.customer.foundation.util.LoginUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.sdk.util.UiThreadHandler
import com.didichuxing.comp.telecom.biz.api.VoipBusinessSDK
import com.didichuxing.comp.telecom.biz.ui.calllist.VoipItemValidCheckResultCallback
import com.didichuxing.comp.telecom.core.CallManagerAssist
import com.didichuxing.comp.telecom.core.GlobalVoipBizConstant
import com.didichuxing.comp.telecom.core.request.model.CallListResponse
import com.didichuxing.comp.telecom.core.request.model.RequestGetInfoApiParamModel
import com.didichuxing.comp.telecom.core.voip.VoipCallModel
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

object VoipUtil : VoipCallService, DefaultLifecycleObserver {

    private val tag = "VoipUtil"

    /**
     * Written only by onStart and onStop and read through isForeground. It reads false until the
     * observer is registered. An observer added while the app is already visible is caught up to
     * STARTED at once, so the flag turns true at registration.
     */
    private var foreground = false

    /**
     * Runs once, on the thread that first touches VoipUtil. Lifecycle.addObserver must be called
     * on the main thread, so access from any other thread defers registration to
     * UiThreadHandler.post. Until that posted block runs, foreground reads false.
     */
    init {
        val mainLooper = Looper.getMainLooper()
        val currentLooper = Looper.myLooper()

        // Looper.myLooper() returns null on a thread without a Looper; null also differs from the
        // main looper, so such threads take the deferred path.
        if (currentLooper != mainLooper) {
            UiThreadHandler.post {
                registerProcessObserver()
            }
        } else {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        }
    }

    private fun registerProcessObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    @JvmStatic
    fun isForeground(): Boolean {
        return foreground
    }

    /**
     * 确保 VoipBusinessSDK 已初始化；未初始化则自动初始化
     *
     * @return true: 已初始化或初始化成功；false: 初始化失败
     */
    private fun ensureSdkInitialized(): Boolean {
        if (VoipBusinessSDK.isInitialized()) {
            // SDK 已初始化，直接返回 true
            return true
        }

        // When there is no context this returns false, so each caller returns early or reports the
        // session as invalid, and the next call tries init again.
        val context = GlobalContext.getContext()
        if (context == null) {
            log("voipSDKInit: 初始化失败, applicationContext 为空")
            return false
        }

        // 初始化 VoipBusinessSDK
        VoipBusinessSDK.init(
                context,
                CallManagerAssist.CallManagerConfig.builder()
                        .paramsProvider(object : CallManagerAssist.ParamsProvider {
                            // Each provider method reads LoginUtil, SystemUtil or LocationUtil
                            // afresh when it is called, so values are not fixed at init time.
                            override fun getToken(): String? {
                                return LoginUtil.getToken()
                            }

                            override fun getAppVersion(): String? {
                                return SystemUtil.getVersionName(context)
                            }

                            override fun getCountryCode(): String {
                                // The override must return a non-null String, so a null country
                                // code becomes "".
                                return LocationUtil.getCountryCode() ?: ""
                            }

                            override fun getTerminalId(): String {
                                // getVoipRoomInfo's request model uses the same literals (1051 as
                                // an Int there), so changing one here leaves the other unchanged.
                                return "300103"
                            }

                            override fun getAppPushType(): String {
                                return "1051"
                            }

                        })
                        .appServiceProvider(object : CallManagerAssist.AppServiceProvider {

                            override fun isForeGround(): Boolean {
                                return VoipUtil.isForeground()
                            }

                            /**
                             * 通话异常退出
                             *
                             * @param voipCallModel VoIP 电话实体类
                             * @param errorNum 异常错误码
                             * @param isCaller 是否是发起方
                             */
                            override fun onVoipCallAbnormalExit(
                                    voipCallModel: VoipCallModel, errorNum: Int, isCaller: Boolean
                            ) {
                                VoipUtil.log("abnormalExitDuringVoipCall: 通话异常退出, errorNum = $errorNum")
                                // Only the calling side gets a toast, shown 1000 ms later through
                                // UiThreadHandler.postDelayed; for the callee the exit is only
                                // logged.
                                if (isCaller) {
                                    UiThreadHandler.postDelayed({
                                        GOToast.showToast(
                                                toastText = ResourceUtils.getString(R.string.FoodC_voip_EJSN_gPQI)
                                        )
                                    }, 1000)
                                }
                            }

                            override fun showToast(context: Context?, msg: String?) {
                                VoipUtil.log("voipSDKShowToast: SDK 触发 toast, msg = $msg")
                                // A null or empty message is logged but produces no toast.
                                if (!msg.isNullOrEmpty()) {
                                    GOToast.showToast(
                                            toastText = msg, duration = 1000
                                    )
                                }
                            }

                            override fun log(tag: String?, msg: String?) {
                            }

                            override fun getVoipUiType(): Int {
                                // The SDK receives only this Int: 2 when GlobalContext reports a
                                // large screen, 1 otherwise.
                                return if (GlobalContext.isLargeScreen()) {
                                    2
                                } else {
                                    1
                                }
                            }

                            override fun getVoipUserType(): Int {
                                return GlobalVoipBizConstant.VOIP_USER_TYPE_FOOD_CUSTOMER
                            }

                            override fun tickEvent(event: String?, params: Map<String?, Any?>?) {
                            }

                            override fun showTipDialog(
                                    activity: Activity?,
                                    dialogTitle: String?,
                                    dialogContent: String?,
                                    allowBtnText: String?,
                                    allowBtnClickCallback: View.OnClickListener?,
                                    refuseBtnText: String?,
                                    refuseBtnClickCallback: View.OnClickListener?
                            ) {

                                // If the activity is null, destroyed or finishing, no dialog is
                                // shown, and neither allowBtnClickCallback nor
                                // refuseBtnClickCallback is ever invoked.
                                if (activity == null || activity.isDestroyed || activity.isFinishing) {
                                    VoipUtil.log(
                                            "voipPermissionDialogShow: 权限弹窗展示失败, activity 为空或者 activity 已销毁或已处于结束态"
                                    )
                                    return
                                }

                                val tipDialog = TipDialog(activity)
                                // A null title or content becomes an empty string, while button
                                // labels go into GOTextAttr as given, possibly null.
                                tipDialog.setTitle(dialogTitle ?: "")
                                tipDialog.setContent(dialogContent ?: "")
                                // Each button wraps the SDK's listener so the click is logged
                                // first and then forwarded; with a null listener the click is only
                                // logged.
                                tipDialog.setAllowButton(
                                        GOTextAttr(allowBtnText, null) { view ->
                                            VoipUtil.log("voipPermissionDialogShow: 权限弹窗, 确认按钮点击")
                                            allowBtnClickCallback?.onClick(view)
                                        }
                                )
                                tipDialog.setRefuseButton(
                                        GOTextAttr(refuseBtnText, null) { view ->
                                            VoipUtil.log("voipPermissionDialogShow: 权限弹窗, 取消按钮点击")
                                            refuseBtnClickCallback?.onClick(view)
                                        }
                                )
                                tipDialog.show()

                                VoipUtil.log("voipPermissionDialogShow: 权限弹窗展示, title = $dialogTitle")

                            }

                        })
                        .build()
        )

        log("voipSDKInit: 初始化成功")
        return true
    }

    /**
     * 处理端内 push 来电
     *
     * @param context Context
     * @param voipCallJsonModel json string
     */
    override fun handleInnerPushIncomingCall(context: Context?, voipCallJsonModel: String?) {
        // If init fails, the push payload is dropped without displaying anything.
        if (!ensureSdkInitialized()) {
            return
        }

        log("handleIncomingVoipCallFromInnerPush: 处理端内 push 来电")
        // The only difference from handleOuterPushIncomingCall is this last argument: 1 here, 2
        // there.
        VoipBusinessSDK.displayInComingCall(context, voipCallJsonModel, 1)
    }

    /**
     * 处理端外 push 来电
     *
     * @param context Context
     * @param voipCallModel json string
     */
    override fun handleOuterPushIncomingCall(context: Context?, voipCallModel: String?) {
        if (!ensureSdkInitialized()) {
            return
        }

        log("handleIncomingVoipCallFromOuterPush: 处理端外 push 来电")
        VoipBusinessSDK.displayInComingCall(context, voipCallModel, 2)
    }

    /**
     * 检测voip的sessionId是否合法
     *
     * @param voipSessionId sessionId
     * @param voipRoomInfoStr 房间号信息json串
     * @return 检测结果
     */
    override fun isVoipSessionValid(voipSessionId: String?, voipRoomInfoStr: String?): Boolean {
        // An init failure reports the session as invalid, the same result as an id the SDK
        // rejects.
        if (!ensureSdkInitialized()) {
            return false
        }

        return VoipBusinessSDK.isVoipSessionIdAndRoomInfoJsonStrValid(voipSessionId, voipRoomInfoStr, null)
    }

    /**
     * 获取 voip 房间信息
     *
     * @param context android context
     * @param sessionId sessionId
     * @param rpcCallback 获取房间信息回调，这个回调包含成功和失败
     */
    override fun getVoipRoomInfo(
            context: Context, sessionId: String?, rpcCallback: RpcService.Callback<CallListResponse>?
    ) {
        log("getVoipRoomInfo: 开始获取房间信息, sessionId = $sessionId")

        // Builds the request from the same token, version and country sources the init providers
        // use. Unlike getCountryCode above, the country code gets no "" fallback, so it may be
        // null here. The SDK init check is not run first.
        VoipBusinessSDK.requestGetInfoApiV2(
                RequestGetInfoApiParamModel(
                        context,
                        1051,
                        sessionId,
                        SystemUtil.getVersionName(context),
                        LoginUtil.getToken(),
                        LocationUtil.getCountryCode(),
                        "300103"
                ),
                object : RpcService.Callback<CallListResponse> {

                    override fun onSuccess(response: CallListResponse?) {
                        // A null response or a null anywhere on the data and roomInfo chain only
                        // logs roomId = null; it is still forwarded to rpcCallback as a success.
                        val roomId = response?.data?.roomInfo?.roomId
                        log("getVoipRoomInfo: 房间信息获取成功, roomId = $roomId")
                        rpcCallback?.onSuccess(response)
                    }

                    override fun onFailure(exception: IOException?) {
                        log("getVoipRoomInfo: 接口调用失败, exception = ${exception?.message}")
                        // The exception is forwarded unchanged. When rpcCallback is null, both
                        // outcomes are only logged.
                        rpcCallback?.onFailure(exception)
                    }

                }
        )
    }


    /**
     * voip电话列表拨打
     *
     * @param activity Activity
     * @param voipSessionId voip_session_id
     * @param voipRoomInfoStr 房间号信息json串
     * @param resultCallback 通话结果回调
     */
    override fun invokeVoipCall(
            activity: Activity?,
            voipSessionId: String?,
            voipRoomInfoStr: String?,
            resultCallback: VoipItemValidCheckResultCallback?
    ) {
        if (!ensureSdkInitialized()) {
            return
        }

        log("invokeVoipCall: 开始拨打电话, voip_session_id = $voipSessionId")
        // Wraps resultCallback so errno and errMsg are logged before being forwarded. If init
        // failed above, resultCallback is never called at all.
        VoipBusinessSDK.onVoipCallItemClickV2(
                activity, voipSessionId, voipRoomInfoStr, object : VoipItemValidCheckResultCallback {

            override fun onValidCheckResult(errno: Int?, errMsg: String?) {
                log("invokeVoipCall: 拨打结果, errno = $errno, errMsg = $errMsg")
                resultCallback?.onValidCheckResult(errno, errMsg)
            }

        })

    }

    /**
     * The provider objects inherit their own two-argument log from AppServiceProvider, which
     * shadows this one, so their bodies call VoipUtil.log explicitly. All messages go to
     * AppLogger.e under the "VoipUtil" tag.
     */
    fun log(msg: String?) {
        AppLogger.e(tag, msg)
    }

    /**
     * ProcessLifecycleOwner sends onStart when the first activity starts and onStop shortly after
     * the last one stops. The flag therefore follows the whole app, not a single screen.
     */
    override fun onStart(owner: LifecycleOwner) {
        foreground = true
    }

    override fun onStop(owner: LifecycleOwner) {
        foreground = false
    }

}
