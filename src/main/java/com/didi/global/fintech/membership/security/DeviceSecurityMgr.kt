/*
 * Enforces a timed auto-logout for a logged-in user, based on the app process lifecycle and on
 * whether biometrics are usable. init reads the saved switch and interval, registers this object
 * as a process lifecycle observer, and may log out right away. Each onStop stamps the start of a
 * background session. The next onStart measures that session and, if it exceeds the interval,
 * broadcasts and logs out. A successful logout schedules a login screen on the top Activity,
 * retrying a few times while no Activity is available.
 */
package com.didi.global.fintech.membership.security

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.VMProvider
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.membership.vm.BiometricVM
import com.didi.membershiplogin.membership_user.MembershipFacade
import com.didi.membershiplogin.membership_user.MembershipParams
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.membershiplogin.membership_user.MmbLifecycleManager
import com.didiglobal.fintech.foundation.log.FntLog

/**
 * 设备状态管理，根据是否  指纹加密  开关决定行为。
 */
@SuppressLint("StaticFieldLeak")
object DeviceSecurityMgr : DefaultLifecycleObserver {

    private val tag = "DeviceSecurityMgr"

    /**
     * Set by init and cleared by onDestroy, so a second init call is ignored until onDestroy has
     * run.
     */
    var initialized = false

    //自动登出开关key
    const val keyRepeatedLoginFlag = "sp_repeated_login_flag"

    //自动登出时间间隔key（秒）
    const val keyRepeatedLoginTime = "sp_repeated_login_time"

    lateinit var appContext: Context
    lateinit var repo: SharedPreferences

    // previous foreground + current background session duration
    var foregroundDuration: Long = 0L
    /**
     * Time in ms between the last onStop and the following onStart; the auto-logout decision in
     * onStart is based on it.
     */
    var backgroundDuration: Long = 0L

    /**
     * A value of 0 means no onStart has been seen yet, so onStop skips measuring the foreground
     * session.
     */
    private var foregroundStartTime: Long = 0L
    /**
     * A value of 0 means the app has not been stopped yet, so onStart cannot measure a background
     * session.
     */
    private var backgroundStartTime: Long = 0L

    var isAutoLogoutEnabled = false
        private set
    // 自动登出时间间隔（毫秒），默认5分钟
    var autoLogoutIntervalMs = 300000L

    /**
     * Built on first use and bound to the main looper, so the delayed login attempts always run on
     * the main thread.
     */
    val mainHandler: Handler by lazy { createMainHandler() }

    // 创建主线程Handler
    internal fun createMainHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

    /**
     * Counts consecutive attempts that found no top Activity. It is reset when an attempt succeeds
     * in finding one, or when the limit is reached.
     */
    private var retryCount = 0

    // init中是否已处理自动登出
    var isLogoutProcessedInInit = false

    // 方法1: 初始化时确认自动登出
    private fun checkAutoLogoutOnInit(usableInfo: BiometricVM.BiometricUsableInfo) {
        FntLog.i(tag, "backgroundSession bio.canUse: ${usableInfo.canUse()}")

        // No duration check is made here: on a fresh init with a token, the switch and biometric
        // usability alone decide the logout.
        if (
            isAutoLogoutEnabled &&
            usableInfo.canUse()
            ) {
            FntLog.w(tag, "auto_logout_triggered: ")

            isLogoutProcessedInInit = true // 设置登出标记，防止后续消息重复推送

            Membership.logout(appContext, true, "", "") { result ->
                onInitLogoutResult(result)
            }
        }
    }

    private fun onInitLogoutResult(result: MembershipResult) {
        // Comparing with true means only an explicit success leads to the login prompt.
        if (result.result == true) {
            triggerLoginWhenAppShowed()
        }
    }

    // 方法2: onStart中确认自动登出
    private fun checkAutoLogoutOnStart(usableInfo: BiometricVM.BiometricUsableInfo) {
        FntLog.i(tag, "backgroundSession bio.canUse: ${usableInfo.canUse()}")

        // The broadcast goes out once the logout result is known, so receivers are told whether
        // the logout succeeded.
        if (shouldLogoutForDuration(backgroundDuration) && usableInfo.canUse()) {

            FntLog.w(tag, "auto_logout_triggered: backgroundSession=${backgroundDuration}ms exceeds limit=${autoLogoutIntervalMs}ms")
            Membership.logout(appContext, true, "", "") { result ->
                sendAutoLogoutBroadcast(appContext, result.result == true)
                onStartLogoutResult(result)
            }
        }
    }

    private fun onStartLogoutResult(result: MembershipResult) {
        if (result.result == true) {
            triggerLoginWhenAppShowed()
        }
    }

    // 获取顶层Activity发起登录，获取不到时重试
    fun attemptLoginWhenShowed() {
        val activityRef = MmbLifecycleManager.topActivityReference
        val currentActivity = activityRef?.get()

        if (currentActivity != null) {

            // Resetting here means a later logout gets the full retry budget again.
            retryCount = 0

            val params = MembershipParams.Builder(MembershipParams.Flow.Login).apply {
                setBizLine("user_center")
                setSource("everytime_login")
                // Asks the login flow to clear the stored token, so the user must sign in again
                // rather than resume the old session.
                setForceClearToken(true)
            }.build()

            MembershipFacade.processorApi().memberLogin(currentActivity, params) { result ->
                onLoginResult(result)
            }
        } else {
            // 如果没有获取到 Activity，最多重试 maxRetryCount 次
            if (retryCount < maxRetryCount) {
                // Each retry waits another 800 ms through triggerLoginWhenAppShowed. With a limit
                // of 3, the attempt counts run 0→1→2→3, giving four tries in total before giving
                // up.
                retryCount++
                triggerLoginWhenAppShowed()
            } else {
                // 达到最大重试次数，不再调用
                retryCount = 0
                FntLog.w(tag, "triggerLoginWhenAppShowed_max_retries_reached: $maxRetryCount")
            }
        }
    }

    // 登录结果不做处理
    private fun onLoginResult(result: MembershipResult) {
    }

    private const val maxRetryCount = 3 // 最大重试次数

    const val ACTION_AUTO_LOGOUT = "com.didi.global.fintech.membership.ACTION_AUTO_LOGOUT"

    /**
     * Interval in seconds, or -1 when auto-logout is off. For example, 300000 ms is reported as
     * 300.
     */
    val autoLogoutInterval: Long
        get() = if (isAutoLogoutEnabled) autoLogoutIntervalMs / 1000 else -1

    fun init(application: Application) {
        if (initialized) {
            FntLog.i(tag, "DeviceStatusMgr_already_initialized")
            return
        }
        FntLog.i(tag, "DeviceStatusMgr_init_start")
        initialized = true
        appContext = application

        // Holds both the switch and the interval in seconds under the two key constants above.
        repo = application.getSharedPreferences("DeviceStatusMgr", Context.MODE_PRIVATE)

        // 重置状态
        foregroundDuration = 0L
        backgroundDuration = 0L
        foregroundStartTime = 0L
        backgroundStartTime = 0L

        // 读取配置
        isAutoLogoutEnabled = repo.getBoolean(keyRepeatedLoginFlag, false)
        // The interval is stored in seconds and defaults to 300 (five minutes), which becomes
        // 300000 ms.
        val initialLogoutIntervalSec = repo.getLong(keyRepeatedLoginTime, 300)
        autoLogoutIntervalMs = initialLogoutIntervalSec * 1000
        isLogoutProcessedInInit = false // 重置标记

        FntLog.i(tag, "DeviceStatusMgr_init_success: isAutoLogoutEnabled=$isAutoLogoutEnabled, interval=${initialLogoutIntervalSec}s")

        // 注册生命周期观察者
        try {
            val lifecycle = ProcessLifecycleOwner.get().lifecycle
            // If registration fails, the error is only logged, so init still finishes but onStart
            // and onStop will never fire.
            lifecycle.addObserver(this)
            FntLog.i(tag, "DeviceStatusMgr_lifecycle_observer_registered")
        } catch (e: Exception) {
            e.printStackTrace()
            FntLog.e(tag, "DeviceStatusMgr_lifeCycle_init_fail: ${e.message}")
        }

        // Only a logged-in user is checked. The biometric query is asynchronous, so the logout may
        // happen after init returns.
        if (MembershipStore.getFintechToken().isNotEmpty()) {
            // 已登录时根据生物识别是否可用检查自动登出
            VMProvider.biometricVM.getUsable { usableInfo ->
                checkAutoLogoutOnInit(usableInfo)
            }
        }
    }

    // 发送自动登出广播
    private fun sendAutoLogoutBroadcast(context: Context, success: Boolean) {
        val intent = Intent(ACTION_AUTO_LOGOUT)
        intent.putExtra("result", if (success) "success" else "fail")
        // The broadcast stays within the app process and carries a "result" extra.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    internal fun shouldLogoutForDuration(duration: Long): Boolean {
        // Without a token there is nothing to log out, so the method returns false whatever the
        // duration.
        if (MembershipStore.getFintechToken().isEmpty()) {
            FntLog.d(tag, "shouldLogoutForDuration: token_empty, skip")
            return false
        }

        // A zero or negative duration means no valid background session was measured.
        if (duration <= 0) {
            FntLog.d(tag, "shouldLogoutForDuration: backgroundSession_invalid=${duration}, skip")
            return false
        }

        // The comparison is strict. With a 300 s interval, a 300000 ms background stay keeps the
        // session, while 300001 ms logs it out.
        val shouldLogout =
            isAutoLogoutEnabled && duration > autoLogoutIntervalMs
        FntLog.d(
            tag,
            "shouldLogoutForDuration: enabled=$isAutoLogoutEnabled, duration=${duration}ms, limit=${autoLogoutIntervalMs}ms, result=$shouldLogout"
        )
        return shouldLogout
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        FntLog.i(tag, "onDestroy_called")
        if (!initialized) {
            return
        }

        // The observer is removed and all timestamps are cleared, so a later init starts from a
        // clean state.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)

        foregroundDuration = 0L
        backgroundDuration = 0L
        foregroundStartTime = 0L
        backgroundStartTime = 0L
        initialized = false
    }

    fun onDisableAutoLogout() {
        repo.edit().apply {
            putBoolean(keyRepeatedLoginFlag, false)
            // Removing the interval means the next init falls back to the 300-second default.
            remove(keyRepeatedLoginTime)
        }.apply()

        isAutoLogoutEnabled = false
        FntLog.i(tag, "autoLogout_disabled")
    }

    fun onEnableAutoLogout(intervalSeconds: Long) {
        repo.edit().apply {
            putBoolean(keyRepeatedLoginFlag, true)
            putLong(keyRepeatedLoginTime, intervalSeconds)
        }.apply()

        isAutoLogoutEnabled = true
        // The interval is saved in seconds but used in ms. For example, 600 is saved as-is and
        // becomes 600000 ms.
        autoLogoutIntervalMs = intervalSeconds * 1000
        FntLog.i(tag, "autoLogout_enabled: interval=${intervalSeconds}s")
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        FntLog.i(tag, "onStart_called")

        // Restarts the foreground clock so the next onStop can measure this visit.
        foregroundStartTime = System.currentTimeMillis()

        // This holds only after at least one onStop, so the first start after init never triggers
        // a check.
        if (backgroundStartTime > 0L) {
            backgroundDuration = System.currentTimeMillis() - backgroundStartTime
            FntLog.i(tag, "backgroundSession: $backgroundDuration")

            // App从background回到foreground时，已登录则检查是否需要自动登出
            if (MembershipStore.getFintechToken().isNotEmpty()) {
                VMProvider.biometricVM.getUsable { usableInfo ->
                    checkAutoLogoutOnStart(usableInfo)
                }
            }
        } else {
            FntLog.i(tag, "first_onstart_no_background_record")
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        FntLog.i(tag, "onStop_called")

        // App切换到background，记录时间
        backgroundStartTime = System.currentTimeMillis()

        // 记录前台使用时长
        if (foregroundStartTime > 0L) {
            foregroundDuration = System.currentTimeMillis() - foregroundStartTime
            FntLog.i(tag, "foregroundSession: ${foregroundDuration}ms")
        } else {
            FntLog.i(tag, "first_onstop_no_foreground_record")
        }
    }

    // 延迟800ms后在主线程尝试登录
    fun triggerLoginWhenAppShowed() {
        // The 800 ms delay gives the returning app time to show an Activity before the
        // top-Activity lookup runs.
        mainHandler.postDelayed({
            attemptLoginWhenShowed()
        }, 800)
    }

}
