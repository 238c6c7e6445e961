/*
 * Acts as the single entry point for membership account operations: password flows, appeal,
 * logout, token refresh, biometrics, account recovery, account deletion, phone change and login.
 * Each public operation first calls applyLoginScene to record the source, bizLine, scene and a
 * fresh sessionId. It then builds a controller and passes the controller's result to the caller's
 * listener, sometimes adding a silent logout or store cleanup on success. Operations wrapped by
 * callApi log the user in and repeat themselves when a result carries errorCode 10060. flow queues
 * MembershipParams and runs them one at a time under isProcessing, and notifyResult hands each
 * result to registered listeners before starting the next; init must run before anything that
 * reads application or mmbConfig.
 */
package com.didi.global.fintech.membership

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.RouterCallback
import com.didi.global.fintech.membership.controller.AccountDeleteController
import com.didi.global.fintech.membership.controller.AppealController
import com.didi.global.fintech.membership.controller.BiometricController
import com.didi.global.fintech.membership.controller.CellChangeController
import com.didi.global.fintech.membership.controller.FinSignInController
import com.didi.global.fintech.membership.controller.ForgetPwdController
import com.didi.global.fintech.membership.controller.LogoutController
import com.didi.global.fintech.membership.controller.PasswordController
import com.didi.global.fintech.membership.controller.RefreshTokenController
import com.didi.global.fintech.membership.controller.RetrieveController
import com.didi.global.fintech.membership.controller.SignInController
import com.didi.global.fintech.membership.lifecycle.MembershipLifecycleObserver
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.biometric.BMAuthApplyResp
import com.didi.global.fintech.membership.security.DeviceSecurityMgr
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.membership.utils.MmbApolloUtil
import com.didi.global.fintech.membership.utils.MmbAppUtils
import com.didi.global.fintech.membership.utils.MmbSPUtil
import com.didi.global.fintech.membership.utils.cellChangePhoneNo
import com.didi.global.fintech.membership.utils.forgetPwdLoggedOutCell
import com.didi.global.fintech.membership.utils.forgetPwdLoggedOutCountryCode
import com.didi.global.fintech.membership.utils.isAppForeground
import com.didi.global.fintech.membership.utils.nativeLoginCell
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.membershiplogin.membership_user.IWebViewListener
import com.didi.membershiplogin.membership_user.MembershipListener
import com.didi.membershiplogin.membership_user.MembershipLoginListener
import com.didi.membershiplogin.membership_user.MembershipLogoutListener
import com.didi.membershiplogin.membership_user.MembershipParams
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.membershiplogin.membership_user.MmbInitConfig
import com.didi.membershiplogin.membership_user.ThemeType
import com.didi.membershiplogin.membership_user.model.RetrieveUserInfo
import com.didi.membershiplogin.membership_user.model.SignInType
import com.didi.payment.ut.log.FinLogUT
import com.didi.security.wireless.adapter.SecurityWrapper
import com.didi.unifylogin.api.OneLoginFacade
import java.util.Stack
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 登录 unionlogin 入口
 */
object Membership {

    /**
     * Current scene value, overwritten by applyLoginScene and directly by nativeLogin and
     * mainLogin; passwordChange passes whatever value is here back into applyLoginScene.
     */
    @set:JvmName("updateScene")
    var scene = 0

    fun setScene(value: Int) {
        scene = value
    }

    /**
     * Assigned only in init; reading applicationContext, or any call that passes it to MmbSPUtil,
     * before init throws UninitializedPropertyAccessException.
     */
    private lateinit var application: Application

    @get:JvmName("applicationContextValue")
    val applicationContext: Application
        get() = application

    @JvmStatic
    fun getApplicationContext(): Application = application

    /**
     * Stays THEME_GLOBAL until init replaces it with the caller's theme.
     */
    internal var theme = ThemeType.THEME_GLOBAL

    @JvmStatic
    fun getTheme(): ThemeType = theme

    /**
     * Assigned only in init; mmbConfig throws UninitializedPropertyAccessException until then.
     */
    private lateinit var mConfig: MmbInitConfig

    @get:JvmName("mmbConfigValue")
    val mmbConfig: MmbInitConfig
        get() = mConfig

    @JvmStatic
    fun getMmbConfig(): MmbInitConfig = mConfig

    /**
     * Copied from the init config, so it is uninitialized until init runs.
     */
    internal lateinit var webViewListener: IWebViewListener

    /**
     * True while the flow queue is being drained. flow flips it with compareAndSet so only one
     * caller starts processFlowQueue, and it returns to false only when the queue is found empty.
     */
    internal val isProcessing = AtomicBoolean(false)

    /**
     * FIFO of pending flow requests; a concurrent queue, so flow can offer from any thread while
     * processing polls.
     */
    internal val callbackQueue = ConcurrentLinkedQueue<MembershipParams>()

    /**
     * Receives every flow result in notifyResult, called from the last registered to the first.
     */
    internal val listeners = mutableListOf<MembershipListener>()

    /**
     * Copy-on-write list, so register or unregister calls made while notifyLogout iterates do not
     * disturb that iteration, which runs over a snapshot.
     */
    private val logoutListeners = CopyOnWriteArrayList<MembershipLogoutListener>()

    /**
     * Same copy-on-write behaviour as logoutListeners, iterated by notifyLogin.
     */
    private val loginListeners = CopyOnWriteArrayList<MembershipLoginListener>()

    var membershipErrorMessage = ""

    var bizLine = ""

    /**
     * Cleared to an empty string after an appeal returns result == true; any other outcome leaves
     * it unchanged.
     */
    var appealGuestToken = ""

    /**
     * Holds this literal until the first applyLoginScene, which replaces it with the current time
     * in milliseconds as a string.
     */
    var sessionId = "session_id"

    /**
     * setSource always leaves exactly one entry here, so peeking returns the most recently applied
     * source.
     */
    var sourceStack: Stack<String> = Stack()

    /**
     * Returns the top of sourceStack, or null when the stack is empty, for example before any
     * applyLoginScene or setSource call.
     */
    val source: String?
        get() = when {
            sourceStack.empty().not() -> {
                peekSource()
            }
            else -> {
                fallbackSource()
            }
        }

    /**
     * Read from MembershipStore on every access rather than cached; forgetPassword uses its
     * emptiness to decide whether the user is logged in.
     */
    val token: String
        get() = MembershipStore.getFintechToken()

    val fUid: String
        get() = MembershipStore.getFUid()

    /**
     * Clearing before pushing keeps the stack at a single element, so earlier sources never
     * resurface.
     */
    fun setSource(source: String) {
        sourceStack.clear()
        sourceStack.push(source)
    }

    private fun peekSource(): String? {
        return sourceStack.peek()
    }

    private fun fallbackSource(): String? {
        return null
    }

    /**
     * In-memory cache of the last login type; the value "unknown" means it has not been loaded
     * from preferences yet, see lastLoginType.
     */
    var loginType = "unknown"

    /**
     * Registers the process lifecycle observer first, then stores application, theme and config,
     * and initializes DeviceSecurityMgr last, after those fields are set.
     */
    fun init(application: Application, theme: ThemeType, config: MmbInitConfig) {
        try {
            // Any exception from observer registration is only logged, so the field assignments
            // below still run and the SDK stays usable without the lifecycle observer.
            ProcessLifecycleOwner.get().lifecycle.addObserver(
                MembershipLifecycleObserver(
                    application
                )
            )
        } catch (e: Exception) {
            FinLogUT.logInfo("fintech_membership_lifeCycle_init_fail")
        }
        this.application = application
        this.theme = theme
        this.mConfig = config
        webViewListener = config.webViewListener
        DeviceSecurityMgr.init(application)
    }

    /**
     * Chooses the route by whether a fintech token exists. A non-empty token takes the logged-in
     * path through callApi, and an empty one takes the logged-out path. In both cases the nested
     * call applies its own scene afterwards, so that nested scene is the one left in effect.
     */
    fun forgetPassword(
        context: Context,
        cell: String? = "",
        countryCallingCode: String? = "",
        bizLine: String = "",
        source: String = "",
        listener: ((MembershipResult) -> Unit)?,
    ) {
        if (token.isNotEmpty()) {
            applyLoginScene(source, bizLine, LoginScene.RESET_PASSWORD.value)
            forgetPasswordLogin(context, bizLine, source) {
                forgetPasswordSignInCallback(listener, it)
            }
        } else {
            applyLoginScene(source, bizLine, LoginScene.SIGN_IN_FORGET_PASSWORD.value)
            forgetPasswordLoggedOut(context, cell, countryCallingCode, bizLine, source, listener)
        }
    }

    /**
     * Saves cell and countryCallingCode into the shared top-level properties before the controller
     * starts; null values are stored as they are. The controller's result goes to the listener
     * unchanged.
     */
    fun forgetPasswordLoggedOut(
        context: Context,
        cell: String?,
        countryCallingCode: String?,
        bizLine: String = "",
        source: String = "",
        listener: ((MembershipResult) -> Unit)?,
    ) {
        applyLoginScene(source, bizLine, LoginScene.FORGET_PASSWORD.value)
        forgetPwdLoggedOutCell = cell
        forgetPwdLoggedOutCountryCode = countryCallingCode
        val ctr = ForgetPwdController(context)
        ctr.forgetPwdLoggedOut {
            forgetPasswordLoggedOutCallback(listener, it)
        }
    }

    private fun forgetPasswordLoggedOutCallback(
        listener: ((MembershipResult) -> Unit)?,
        it: MembershipResult,
    ) {
        listener?.invoke(it)
    }

    /**
     * Runs through callApi, so a result with errorCode 10060 triggers a login and then repeats
     * forgetPwdLoginRemind before the listener is called.
     */
    fun forgetPasswordLogin(
        context: Context,
        bizLine: String = "",
        source: String = "",
        listener: ((MembershipResult) -> Unit)?,
    ) {
        applyLoginScene(source, bizLine, LoginScene.SIGN_IN_FORGET_PASSWORD.value)
        callApi(context,
            call = { ctx, callback ->
                forgetPwdLoginRemind(ctx, callback)
            },
            listener
        )
    }

    private fun forgetPasswordSignInCallback(
        listener: ((MembershipResult) -> Unit)?,
        it: MembershipResult,
    ) {
        listener?.invoke(it)
    }

    /**
     * Used as the call lambda for callApi and may run twice, once at first and once after a login
     * retry, each time with a new ForgetPwdController.
     */
    private fun forgetPwdLoginRemind(ctx: Context, callback: (MembershipResult) -> Unit) {
        val ctr = ForgetPwdController(ctx)
        ctr.forgetPwdLogin {
            forgetPwdLoginCallback(callback, it)
        }
    }

    private fun forgetPwdLoginCallback(
        callback: (MembershipResult) -> Unit,
        it: MembershipResult,
    ) {
        callback.invoke(it)
    }

    /**
     * Passes the current scene back into applyLoginScene instead of a fixed LoginScene, then
     * checks the password through callApi with the login retry behaviour.
     */
    fun passwordChange(
        context: Context,
        bizLine: String = "",
        source: String = "",
        listener: ((MembershipResult) -> Unit)?,
    ) {
        applyLoginScene(source, bizLine, scene)
        callApi(context,
            call = { ctx, callback ->
                passwordCheck(ctx, callback)
            },
            listener
        )
    }

    /**
     * Call lambda for passwordChange; builds a new PasswordController on every call, including a
     * retry after login.
     */
    private fun passwordCheck(ctx: Context, callback: (MembershipResult) -> Unit) {
        val ctr = PasswordController(ctx)
        ctr.doCheck {
            passwordCheckCallback(callback, it)
        }
    }

    private fun passwordCheckCallback(
        callback: (MembershipResult) -> Unit,
        it: MembershipResult,
    ) {
        callback.invoke(it)
    }

    /**
     * Not wrapped in callApi, so an errorCode 10060 result reaches the listener as is, without a
     * login retry.
     */
    fun resetPassword(
        context: Context,
        bizLine: String = "",
        source: String = "",
        listener: ((MembershipResult) -> Unit)?,
    ) {
        applyLoginScene(source, bizLine, LoginScene.RESET_PASSWORD.value)
        val ctr = PasswordController(context)
        ctr.showPwdResetRemind {
            resetPasswordCallback(listener, it)
        }
    }

    private fun resetPasswordCallback(
        listener: ((MembershipResult) -> Unit)?,
        it: MembershipResult,
    ) {
        listener?.invoke(it)
    }

    /**
     * Like resetPassword, this calls the controller directly with no login retry and forwards its
     * result unchanged.
     */
    fun setPassword(
        context: Context,
        bizLine: String = "",
        source: String = "",
        listener: ((MembershipResult) -> Unit)?,
    ) {
        applyLoginScene(source, bizLine, LoginScene.FIRST_SET_PASSWORD.value)
        val ctr = PasswordController(context)
        ctr.showPwdSetRemind {
            setPasswordCallback(listener, it)
        }
    }

    private fun setPasswordCallback(
        listener: ((MembershipResult) -> Unit)?,
        it: MembershipResult,
    ) {
        listener?.invoke(it)
    }

    /**
     * cell and countryCallingCode are captured by the call lambda, so a retry after a 10060 login
     * resends the same values.
     */
    fun appeal(
        context: Context,
        cell: String?,
        countryCallingCode: String?,
        bizLine: String = "",
        source: String = "",
        listener: ((MembershipResult) -> Unit)?,
    ) {
        applyLoginScene(source, bizLine, LoginScene.APPEAL.value)
        callApi(context,
            call = { ctx, callback ->
                appealRemind(cell, countryCallingCode, ctx, callback)
            },
            listener
        )
    }

    private fun appealRemind(cell: String?, countryCallingCode: String?, ctx: Context, callback: (MembershipResult) -> Unit) {
        val ctr = AppealController(ctx)
        ctr.getAppealRemind(cell, countryCallingCode) {
            appealResultCallback(callback, it)
        }
    }

    /**
     * The callback is invoked before appealGuestToken is cleared, and the token is cleared only
     * when result is true; false or null leaves it in place.
     */
    private fun appealResultCallback(
        callback: (MembershipResult) -> Unit,
        it: MembershipResult,
    ) {
        callback.invoke(it)
        if (it.result == true) appealGuestToken = ""
    }

    /**
     * Always enqueues the request, but only the caller that flips isProcessing from false to true
     * starts processing. For example, with two back-to-back calls the first starts
     * processFlowQueue, and the second waits until notifyResult polls it after the first result.
     */
    fun flow(context: Context, params: MembershipParams) {
        callbackQueue.offer(params)
        if (isProcessing.compareAndSet(false, true)) {
            processFlowQueue(context)
        }
    }

    /**
     * 退登
     */
    fun logout(context: Context, isSilent: Boolean = false, bizLine: String = "", source: String = "", listener: ((MembershipResult) -> Unit)? = null) {
        // Applies the SIGN_OUT scene, then hands isSilent to LogoutController; all outcome
        // handling happens in logoutCallback.
        applyLoginScene(source, bizLine, LoginScene.SIGN_OUT.value)
        val ctr = LogoutController(context)
        ctr.doLogout(isSilent) {
            logoutCallback(context, listener, it)
        }
    }

    /**
     * On success it disables auto logout, optionally logs out of OneLogin, then notifies logout
     * listeners. The caller's listener is invoked last, for failures as well as successes.
     */
    private fun logoutCallback(context: Context, listener: ((MembershipResult) -> Unit)?, it: MembershipResult) {
        if (it.result == true) {
            DeviceSecurityMgr.onDisableAutoLogout()
            // Reads the "double_token" preference with a default of false, so OneLogin
            // activeLogout runs only when the flag was stored as true; this needs init to have set
            // application.
            val isDoubleToken = MmbSPUtil.getBoolean(application, "double_token", false)
            if (isDoubleToken) {
                OneLoginFacade.getAction().activeLogout(context, "")
            }
            //通知退登
            notifyLogout()
        }
        listener?.invoke(it)
    }

    /**
     * 刷新token
     */
    fun refreshFintechToken(context: Context, bizLine: String = "", source: String = "") {
        // Starts the controller refresh and, on a fin native client, the OneLogin refresh one
        // after the other without waiting for either; no result is reported to the caller.
        applyLoginScene(source, bizLine, LoginScene.UNKNOWN.value) // unknown
        val ctr = RefreshTokenController(context)
        ctr.doTokenRefresh()
        if (MmbAppUtils.isFinNativeClient()) {
            val oneFun = OneLoginFacade.getFunction()
            oneFun.refreshToken(context)
        }
    }

    /**
     * 生物识别设置
     */
    fun doBioEnable(context: Context, bizLine: String = "", source: String = "", applicationId: String = "", businessVerifyMethods: List<String>? = null, listener: ((MembershipResult) -> Unit)?) {
        // Calls biometricVM.loadData before building BiometricController, then passes the
        // controller's apply response into bioAuthCallback.
        applyLoginScene(source, bizLine, LoginScene.BIO_REGISTER.value)
        VMProvider.biometricVM.loadData()
        val ctr = BiometricController(context)
        ctr.authApply(
            applicationId = applicationId,
            businessVerifyMethods = businessVerifyMethods
        ) {
            bioAuthCallback(context, listener, it)
        }
    }

    /**
     * Picks a handler from ActionTypeHandlerFactory by the response's actionType (null when the
     * data itself is null) and passes the handler's result to actionResultCallback.
     */
    private fun bioAuthCallback(
        context: Context,
        listener: ((MembershipResult) -> Unit)?,
        it: BMAuthApplyResp.Data?,
    ) {
        ActionTypeHandlerFactory.getHandler(it?.actionType).handleAction(context, it) {
            actionResultCallback(listener, it)
        }
    }

    /**
     * Always reports result true with errorCode 0; the real outcome travels in extraMap as the
     * auth_result and user_cancel strings; a key the handler did not set is sent as "".
     */
    private fun actionResultCallback(
        listener: ((MembershipResult) -> Unit)?,
        it: ActionHandleResult,
    ) {
        val authResult = it.get("auth_result")
        val isUserCancel = it.get("user_cancel")
        listener?.invoke(
            MembershipResult(
                result = true,
                errorCode = 0,
                extraMap = mutableMapOf(
                    "auth_result" to (authResult ?: ""),
                    "user_cancel" to (isUserCancel ?: "")
                )
            )
        )
    }

    /**
     * 注册生物识别
     */
    private fun bioRegisterCallback(listener: ((MembershipResult) -> Unit)?) {
        // Ignores the controller's callback value and reads biometricVM.authStatus instead: true
        // becomes (true, 0) and false becomes (false, -1).
        val (result, code) = if (VMProvider.biometricVM.authStatus()) {
            Pair(true, 0)
        } else {
            Pair(false, -1)
        }
        listener?.invoke(
            MembershipResult(
                result = result,
                errorCode = code
            )
        )
    }

    /**
     * 取消注册生物识别
     */
    private fun bioUnregisterCallback(listener: ((MembershipResult) -> Unit)?, unregistered: Boolean) {
        // Maps the controller's unregistered flag the same way: true gives result true with code
        // 0, and false gives result false with code -1.
        val (result, code) = if (unregistered) {
            Pair(true, 0)
        } else {
            Pair(false, -1)
        }
        listener?.invoke(
            MembershipResult(
                result = result,
                errorCode = code
            )
        )
    }

    /**
     * 生物识别切换设置
     */
    fun doBioSwitch(context: Context, params: MembershipParams, listener: ((MembershipResult) -> Unit)?) {
        // bioSwitch is a nullable Boolean: true registers, false unregisters, and null reports
        // newFailure without calling the controller. loadData runs before any of these branches.
        applyLoginScene(params.source, params.bizLine, LoginScene.BIO_REGISTER.value)
        VMProvider.biometricVM.loadData()
        val ctr = BiometricController(context)
        when (params.bioSwitch) {
            true -> {
                ctr.registerBiometric(context) {
                    bioRegisterCallback(listener)
                }
            }
            false -> {
                ctr.unregisterBiometric(context) {
                    bioUnregisterCallback(listener, it)
                }
            }
            else -> {
                listener?.invoke(MembershipResult.newFailure())
            }
        }
    }

    /**
     * Found Account
     */
    fun retrieve1(context: Context, bizLine: String = "", source: String = "", userInfo: RetrieveUserInfo? = null, listener: ((MembershipResult) -> Unit)?) {
        // Local recovery that uses only idNo from userInfo, so a null userInfo passes null to the
        // controller.
        applyLoginScene(source, bizLine, LoginScene.FIND_ACCOUNT.value)
        MmbOmegaUtil.fin_vip_account_recovery_pull_bt()
        val ctr = RetrieveController(context)
        ctr.localRetrieveRemind(userInfo?.idNo) {
            retrieve1Callback(listener, context, source, bizLine, it)
        }
    }

    private fun retrieve1Callback(
        listener: ((MembershipResult) -> Unit)?,
        context: Context, source: String, bizLine: String,
        it: MembershipResult,
    ) {
        // The listener hears the result before tracking and cleanup. On success it then runs a
        // silent logout with no listener, followed by OneLogin activeLogout.
        listener?.invoke(it)
        MmbOmegaUtil.fin_vip_account_recovery_pull_result_bt(if (it.result == true) "success" else "fail")
        if (it.result == true) {
            logout(context, true, bizLine, source, null)
            OneLoginFacade.getAction().activeLogout(context, "")
        }
    }

    /**
     * Remote recovery that passes the whole RetrieveUserInfo, which may be null, to the
     * controller.
     */
    fun retrieve2(context: Context, bizLine: String = "", source: String = "", userInfo: RetrieveUserInfo? = null, listener: ((MembershipResult) -> Unit)?) {
        applyLoginScene(source, bizLine, LoginScene.FIND_ACCOUNT.value)
        MmbOmegaUtil.fin_vip_account_recovery_pull_bt()
        val ctr = RetrieveController(context)
        ctr.remoteRetrieveRemind(userInfo) {
            retrieve2Callback(listener, context, source, bizLine, it)
        }
    }

    private fun retrieve2Callback(
        listener: ((MembershipResult) -> Unit)?,
        context: Context, source: String, bizLine: String,
        it: MembershipResult,
    ) {
        // Same order as retrieve1Callback: notify, track success or fail, then on success a silent
        // logout plus OneLogin activeLogout.
        listener?.invoke(it)
        MmbOmegaUtil.fin_vip_account_recovery_pull_result_bt(if (it.result == true) "success" else "fail")
        if (it.result == true) {
            logout(context, true, bizLine, source, null)
            OneLoginFacade.getAction().activeLogout(context, "")
        }
    }

    /**
     * 注销流程
     */
    fun deleteAccount(context: Context, bizLine: String = "", source: String = "", listener: ((MembershipResult) -> Unit)?) {
        // Runs the delete reminder through callApi, so a 10060 result logs in and repeats
        // deleteRemind before the listener hears the outcome.
        applyLoginScene(source, bizLine, LoginScene.CANCEL.value)
        callApi(context,
            call = { ctx, callback ->
                deleteRemind(context, ctx, callback)
            },
            listener
        )
    }

    /**
     * callApi passes its own context as ctx, so ctx and context refer to the same object here; ctx
     * builds the controller and context is kept for the OneLogin call.
     */
    private fun deleteRemind(context: Context, ctx: Context, callback: (MembershipResult) -> Unit) {
        val ctr = AccountDeleteController(ctx)
        ctr.getDeleteRemind {
            deleteAccountCallback(callback, context, it)
        }
    }

    /**
     * The callback fires first. On success the fintech token and fUid are cleared, and OneLogin
     * logs out only when double_token is set; logout listeners are not notified on this path.
     */
    private fun deleteAccountCallback(
        callback: (MembershipResult) -> Unit,
        context: Context,
        it: MembershipResult,
    ) {
        callback.invoke(it)
        if (it.result == true) {
            clearTokenFUID()
            val isDoubleToken = MmbSPUtil.getBoolean(application, "double_token", false)
            if (isDoubleToken) {
                OneLoginFacade.getAction().activeLogout(context, "")
            }
        }
    }

    /**
     * Change Phone Number
     */
    fun cellChange(context: Context, newCell: String = "", bizLine: String = "", source: String = "", listener: ((MembershipResult) -> Unit)?) {
        // Stores newCell in the shared cellChangePhoneNo before the flow starts, then runs
        // cellRemind through callApi with cellChangeCallback as the final result handler.
        applyLoginScene(source, bizLine, LoginScene.MODIFY_CELL.value)
        cellChangePhoneNo = newCell
        MmbOmegaUtil.fin_vip_login_change_phone_pull_bt()
        callApi(context,
            call = { ctx, callback ->
                cellRemind(ctx, callback)
            },
            retryCallback = {
                cellChangeCallback(listener, context, bizLine, source, it)
            }
        )
    }

    /**
     * Call lambda for cellChange; a new CellChangeController is built on each attempt, including a
     * retry after login.
     */
    private fun cellRemind(ctx: Context, callback: (MembershipResult) -> Unit) {
        val ctr = CellChangeController(ctx)
        ctr.getCellRemind {
            cellRemindCallback(callback, it)
        }
    }

    private fun cellRemindCallback(
        callback: (MembershipResult) -> Unit,
        it: MembershipResult,
    ) {
        callback.invoke(it)
    }

    /**
     * The listener is told first. On success the pending number is saved to MembershipStore and
     * nativeLoginCell. cellChangePhoneNo is then reset to null whatever the outcome, so a later
     * change never reuses a stale number, and a silent logout with OneLogin logout follows on
     * success.
     */
    private fun cellChangeCallback(
        listener: ((MembershipResult) -> Unit)?,
        context: Context,
        bizLine: String,
        source: String,
        it: MembershipResult,
    ) {
        listener?.invoke(it)
        MmbOmegaUtil.fin_vip_login_change_phone_result_bt(if (it.result == true) "success" else "fail")
        // native修改手机号，分享正常原生登录成功的手机号
        if (it.result == true && cellChangePhoneNo != null) {
            MembershipStore.savePhone(cellChangePhoneNo!!)
            nativeLoginCell = cellChangePhoneNo!!
        }
        cellChangePhoneNo = null
        if (it.result == true) {
            logout(context, true, bizLine, source, null)
            OneLoginFacade.getAction().activeLogout(context, "")
        }
    }

    /**
     * Fintech Login
     */
    internal fun nativeLogin(context: Context, params: MembershipParams, listener: ((MembershipResult) -> Unit)?) {
        // Sets scene directly and wraps the listener in LoginSaveResultListener. Flutter mode, or
        // a context that is not a FragmentActivity, goes through the routed login activity;
        // otherwise FinSignInController runs on the given activity.
        scene = LoginScene.FINTECH_NATIVE_LOGIN.value
        val saveListener = LoginSaveResultListener(listener)
        if (params.innerParams?.flutterMode == true || context !is FragmentActivity) {
            nativeLoginFlow(params, context, saveListener)
        } else {
            finSignIn(context, params, saveListener)
        }
    }

    private fun nativeLoginFlow(params: MembershipParams, context: Context, listener: LoginSaveResultListener) {
        launchLogin("native", params, context, listener)
    }

    private fun finSignIn(context: Context, params: MembershipParams, listener: LoginSaveResultListener) {
        // The controller's result is forwarded through finSignInCallback to the wrapped listener.
        val ctr = FinSignInController(context)
        ctr.getSource(params) {
            finSignInCallback(listener, it)
        }
    }

    private fun finSignInCallback(
        listener: LoginSaveResultListener,
        it: MembershipResult,
    ) {
        listener.onCall(it, 2)
    }

    /**
     * Main Login
     */
    internal fun mainLogin(context: Context, params: MembershipParams, listener: ((MembershipResult) -> Unit)?) {
        // Tracks the pull event before anything else, then follows the same routing rule as
        // nativeLogin, using the "main" type or SignInController.
        MmbOmegaUtil.fin_vip_authorize_login_pull_bt("authorized")
        scene = LoginScene.MAIN_LOGIN.value
        val saveListener = LoginSaveResultListener(listener)
        if (params.innerParams?.flutterMode == true || context !is FragmentActivity) {
            mainLoginFlow(params, context, saveListener)
        } else {
            startMainSignIn2(context, params, saveListener)
        }
    }

    private fun startMainSignIn2(context: Context, params: MembershipParams, listener: LoginSaveResultListener) {
        val ctr = SignInController(context)
        ctr.startMainSignIn(params) {
            signInCallback(listener, it)
        }
    }

    private fun signInCallback(listener: LoginSaveResultListener, it: MembershipResult) {
        listener.onCall(it, 2)
    }

    private fun mainLoginFlow(params: MembershipParams, context: Context, listener: LoginSaveResultListener) {
        launchLogin("main", params, context, listener)
    }

    /**
     * 通过路由打开登录页，结果经本地广播回传
     */
    private fun launchLogin(type: String, params: MembershipParams, context: Context, listener: LoginSaveResultListener) {
        // When the app is in the background, this fails at once without opening anything. The
        // local receiver is registered before the route starts, so a result broadcast while the
        // activity is open is not missed. A missing or non-MembershipResult extra is reported as
        // newFailure.
        if (!context.isAppForeground()) {
            listener.listener?.invoke(MembershipResult.newFailure())
            return
        }
        // Set by the receiver, so that onActivityResult reports newFailure only when no broadcast
        // arrived, for example when the user leaves the page; this keeps the listener from being
        // called twice.
        var resultReceived = false
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                resultReceived = true
                val result = intent.getSerializableExtra("login_result") as? MembershipResult
                listener.onCall(result ?: MembershipResult.newFailure(), 2)
            }
        }
        val filter = IntentFilter("com.didi.global.fintech.membership.LAUNCH_ACTIVITY_LOGIN_RESULT")
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
        DRouter.build(".*://membership/launch")
            .putExtra("type", "login")
            .putExtra("login", type)
            .putExtra("login_params", params)
            .start(context, object : RouterCallback.ActivityCallback() {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    // Unregistering happens on every activity result, before the resultReceived
                    // check, so the receiver never outlives the launched activity's result.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
                    if (!resultReceived) {
                        listener.listener?.invoke(MembershipResult.newFailure())
                    }
                }
            })
    }

    /**
     * 流程结束，通知
     */
    private fun notifyResult(params: MembershipParams, context: Context, result: MembershipResult) {
        // Listeners are iterated by index from the end, so one that removes itself during onResult
        // does not shift the listeners still to be called. Afterwards the next queued request
        // starts, or isProcessing is cleared when none remain.
        for (index in listeners.lastIndex downTo 0) {
            listeners[index].onResult(params, result)
        }
        if (callbackQueue.isEmpty().not()) {
            processFlowQueue(context)
        } else {
            isProcessing.set(false)
            if (callbackQueue.isEmpty().not() && isProcessing.compareAndSet(false, true)) {
                processFlowQueue(context)
            }
        }
    }

    /**
     * 流程开始
     */
    private fun processFlowQueue(context: Context) {
        // Polls one request and binds a callback to it, so each result is reported with its own
        // params. paramsVM is updated first, which is what callApi's 10060 login reuses. Flows
        // other than Login, Retrieve and BioSwitch are skipped straight to the next item.
        callbackQueue.poll()?.let { params ->
            val mCallback = { result: MembershipResult ->
                notifyResult(params, context, result)
            }
            VMProvider.paramsVM.update(params)
            when (params.flow) {
                MembershipParams.Flow.Login -> doMemberLogin(context, params, mCallback)
                MembershipParams.Flow.Retrieve -> doRetrieve(context, params, mCallback)
                MembershipParams.Flow.BioSwitch -> doBioSwitch(context, params, mCallback)
                else -> processFlowQueue(context)
            }
        } ?: run {
            // Reached when the queue is empty; clearing the flag lets the next flow call start
            // processing again.
            isProcessing.set(false)
            if (callbackQueue.isEmpty().not() && isProcessing.compareAndSet(false, true)) {
                processFlowQueue(context)
            }
        }
    }

    /**
     * Runs call once and routes its result through loginRetryCallback, which either returns it to
     * retryCallback or logs in and repeats.
     */
    internal fun callApi(
        context: Context,
        call: (Context, (MembershipResult) -> Unit) -> Unit,
        retryCallback: ((MembershipResult) -> Unit)?,
    ) {
        call(context) {
            loginRetryCallback(context, retryCallback, call, it)
        }
    }

    private fun loginRetryCallback(
        context: Context,
        retryCallback: ((MembershipResult) -> Unit)?,
        call: (Context, (MembershipResult) -> Unit) -> Unit,
        it: MembershipResult,
    ) {
        // Only errorCode 10060 triggers login with the params last stored in paramsVM. Every other
        // code, including 0, goes straight to retryCallback.
        when (it.errorCode) {
            // 先登录，成功后再次调用
            10060 -> {
                doMemberLogin(context, VMProvider.paramsVM.membershipParams) { loginResult ->
                    loginResultCallback(context, call, retryCallback, loginResult)
                }
            }

            else -> {
                retryCallback?.invoke(it)
            }
        }
    }

    private fun loginResultCallback(
        context: Context,
        call: (Context, (MembershipResult) -> Unit) -> Unit,
        retryCallback: ((MembershipResult) -> Unit)?,
        loginResult: MembershipResult,
    ) {
        // A successful login repeats the call through callApi again, so another 10060 result would
        // start a further login and retry cycle. A failed or null login result is passed to
        // retryCallback in place of the call's own result.
        if (loginResult.result == true) {
            // 登录成功，再次调用
            callApi(context, call) {
                passThroughCallback(retryCallback, it)
            }
        } else {
            // 登录失败
            retryCallback?.invoke(loginResult)
        }
    }

    /**
     * Forwards the repeated call's result unchanged; a null callback drops it.
     */
    private fun passThroughCallback(callback: ((MembershipResult) -> Unit)?, it: MembershipResult) {
        callback?.invoke(it)
    }

    /**
     * UI 相关流程
     */
    fun doRetrieve(context: Context, params: MembershipParams, listener: ((MembershipResult) -> Unit)?) {
        // Brazil clients recover locally with idNo, firstName and businessVerifySessionId from the
        // params; all other clients recover through the remote call with the full
        // retrieveUserInfo.
        applyLoginScene(params.source, params.bizLine, LoginScene.FIND_ACCOUNT.value)
        MmbOmegaUtil.fin_vip_account_recovery_pull_bt()
        if (MmbAppUtils.isBrazilClient()) {
            // 本地找回
            val ctr = RetrieveController(context)
            ctr.localRetrieveRemind(
                params.retrieveUserInfo?.idNo,
                params.retrieveUserInfo?.firstName,
                params.businessVerifySessionId
            ) {
                doRetrieveLocalCallback(listener, context, params, it)
            }
        } else {
            // 接口找回
            RetrieveController(context).remoteRetrieveRemind(params.retrieveUserInfo) {
                doRetrieveRemoteCallback(listener, context, params, it)
            }
        }
    }

    private fun doRetrieveLocalCallback(
        listener: ((MembershipResult) -> Unit)?,
        context: Context,
        params: MembershipParams, it: MembershipResult,
    ) {
        // The listener is notified before tracking. On success a silent logout runs using this
        // request's source and bizLine, followed by OneLogin activeLogout.
        listener?.invoke(it)
        MmbOmegaUtil.fin_vip_account_recovery_pull_result_bt(if (it.result == true) "success" else "fail")
        if (it.result == true) {
            logout(context, true, params.bizLine, params.source, null)
            OneLoginFacade.getAction().activeLogout(context, "")
        }
    }

    private fun doRetrieveRemoteCallback(
        listener: ((MembershipResult) -> Unit)?,
        context: Context,
        params: MembershipParams,
        it: MembershipResult,
    ) {
        // Same handling as the local branch: notify, record success or fail, and on success log
        // out silently and in OneLogin.
        listener?.invoke(it)
        MmbOmegaUtil.fin_vip_account_recovery_pull_result_bt(if (it.result == true) "success" else "fail")
        if (it.result == true) {
            logout(context, true, params.bizLine, params.source, null)
            OneLoginFacade.getAction().activeLogout(context, "")
        }
    }

    /**
     * 通知过程
     */
    internal fun notifyLogin() {
        // Calls onSuccess on each login listener in registration order, over the copy-on-write
        // snapshot.
        loginListeners.forEachIndexed { index, listener ->
            val hashCode = listener.hashCode()
            "Triggering login callback #$index: $hashCode"
            listener.onSuccess()
        }
    }

    internal fun notifyLogout() {
        // Calls onSuccess on each logout listener in registration order; logoutCallback invokes
        // this only after a successful logout.
        logoutListeners.forEachIndexed { index, listener ->
            val hashCode = listener.hashCode()
            "Triggering logout callback #$index: $hashCode"
            listener.onSuccess()
        }
    }

    /**
     * 注册监听
     */
    fun registerListener(listener: MembershipListener) {
        // No duplicate check is made, so a listener registered twice receives every flow result
        // twice; unregisterListener removes only the first match.
        listeners.add(listener)
    }

    fun unregisterListener(listener: MembershipListener) {
        listeners.remove(listener)
    }
    fun registerLoginListener(loginListener: MembershipLoginListener) {
        loginListeners.add(loginListener)
    }

    fun unregisterLoginListener(loginListener: MembershipLoginListener) {
        loginListeners.remove(loginListener)
    }

    fun registerLogoutListener(logoutListener: MembershipLogoutListener) {
        logoutListeners.add(logoutListener)
    }

    fun unregisterLogoutListener(logoutListener: MembershipLogoutListener) {
        logoutListeners.remove(logoutListener)
    }

    /**
     * Brazil clients only log a fixed message, while other clients call SecurityWrapper.addlInit
     * and log its return value. The source is then mapped through MmbApolloUtil and becomes the
     * only stack entry. bizLine, scene and a new millisecond-timestamp sessionId follow, and the
     * Omega session and application ids are reset to null so that no operation inherits the
     * previous one's values.
     */
    fun applyLoginScene(source: String, bizLine: String, scene: Int) {
        val addlInit: String = if (MmbAppUtils.isBrazilClient()) {
            "fintech_membership_SecurityWrapper addlInit us"
        } else {
            val secureToken = SecurityWrapper.addlInit("mx-fintech")
            "fintech_membership_SecurityWrapper addlInit mx $secureToken"
        }
        FinLogUT.logInfo(addlInit)
        val parsedSource = MmbApolloUtil.getMmbSource(source)
        setSource(parsedSource)
        this.bizLine = bizLine
        this.scene = scene
        this.sessionId = System.currentTimeMillis().toString()
        MmbOmegaUtil.businessVerifySessionId = null
        MmbOmegaUtil.applicationId = null
    }

    /**
     * Native login is chosen when innerParams exists or the client is fin native, unless
     * signInType is FIN_MAIN. For example, innerParams null on a fin native client makes the
     * signInType check compare null with FIN_MAIN, which is unequal, so the native path runs;
     * innerParams with FIN_MAIN always chooses main login.
     */
    private fun doMemberLogin(context: Context, params: MembershipParams, listener: ((MembershipResult) -> Unit)?) {
        val loginScene: LoginScene
        val loginFunction: (Context, MembershipParams, ((MembershipResult) -> Unit)?) -> Unit
        if ((params.innerParams != null || MmbAppUtils.isFinNativeClient()) && params.innerParams?.signInType != SignInType.FIN_MAIN) {
            loginScene = LoginScene.FINTECH_NATIVE_LOGIN
            loginFunction = ::nativeLogin
        } else {
            loginScene = LoginScene.MAIN_LOGIN
            loginFunction = ::mainLogin
        }
        // 清除Fintech-token
        if (params.forceClearToken) {
            MembershipStore.clearFintechToken(context)
        }
        applyLoginScene(params.source, params.bizLine, loginScene.value)
        loginFunction.invoke(context, params, listener)
    }

    /**
     * Clears the fintech token, then the fUid; clearToken performs the same two steps.
     */
    fun clearTokenFUID() {
        MembershipStore.clearFintechToken()
        MembershipStore.clearFUid()
    }

    fun clearToken() {
        MembershipStore.clearFintechToken()
        MembershipStore.clearFUid()
    }

    fun clearPhoneNum() {
        MembershipStore.clearPhone()
    }

    /**
     * Loads the type from preferences lazily while the cache still holds "unknown"; a missing key
     * or a stored "unknown" causes a fresh read on each call. This needs init to have run.
     */
    fun lastLoginType(): String {
        if (loginType == "unknown") {
            loginType = MmbSPUtil.getString(application, "login_type", "unknown")
        }
        return loginType
    }

    /**
     * The preference is written before the cache is updated, so the next lastLoginType returns the
     * new type without another read.
     */
    fun setLastLoginType(type: String) {
        MmbSPUtil.putString(application, "login_type", type)
        loginType = type
    }
}
