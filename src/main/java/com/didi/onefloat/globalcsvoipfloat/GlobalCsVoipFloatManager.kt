/*
 * Keeps process-wide state for a floating call window that belongs to an H5 customer-service VoIP
 * page, and connects it to the web bridge. init stores the host's application, container activity
 * class, config callback and filter set. It then installs a FloatWebCallback on FloatWebHelper,
 * whose handlers answer JS calls through CallbackFunction with a one-entry status or errno JSON. A
 * successful openVoipPage runs showFloatWindow, which shows a decorated OneFloat window under the
 * key "one_float_web". The call state is kept in that window's config extraInfo map: setVoipStatus
 * writes it, voipStatus reads its "status" entry, and getFloatWindowStatus and setFloatView derive
 * the UI from it.
 */
package com.didi.onefloat.globalcsvoipfloat

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.didi.onefloat.OneFloat
import com.didi.onefloat.fusion.FloatWebCallback
import com.didi.onefloat.fusion.FloatWebHelper
import com.didi.onefloat.globalcsvoipfloat.audiopopup.CsVoipAudioPermCheckPopupCallback
import com.didi.onefloat.globalcsvoipfloat.audiopopup.CsVoipAudioPermCheckPopupConfig
import com.didi.onefloat.globalcsvoipfloat.enums.FloatWebType
import com.didi.onefloat.globalcsvoipfloat.enums.FloatWindowStatus
import com.didi.onefloat.globalcsvoipfloat.enums.VoipStatus
import com.didi.onefloat.lifecycle.LifecycleUtil
import com.didi.onefloat.log.FloatLog
import com.didi.onehybrid.FusionEngine
import com.didi.onehybrid.jsbridge.CallbackFunction
import com.didi.permission.DPermission
import com.didi.permission.OnPermissionCallback
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.mlcp.drtc.sdk.DRTCVOIPJSBridgeModule
import com.didichuxing.mlcp.drtc.sdk.DrtcSDK
import com.didichuxing.omega.sdk.Omega

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

/**
 * 全局客服 Voip 浮窗管理器，管理全局客服 Voip 浮窗的显示、隐藏、状态等
 */
object GlobalCsVoipFloatManager {
    /**
     * Tag passed to every FloatLog call in this object.
     */
    private const val TAG = "FloatController"

    /**
     * Set to true only as the last step of init, after the bridge callback is installed, so
     * checkVoipAbility cannot report 1 before that point.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * The toggle is read once, under a lock, on first access, and the value is then cached for the
     * life of the process. A missing toggle counts as false.
     */
    private val downgradeHit by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED
    ) { Apollo.getToggle("global_cs_voip_downgrade_250707")?.allow() ?: false }

    /**
     * When this returns true, checkVoipAbility reports status 0 even after init has run.
     */
    fun isDowngradeHit(): Boolean {
        return downgradeHit
    }

    /**
     * Null until init runs. Callers fall back to the activity's application or context when it is
     * null.
     */
    var application: Application? = null
        private set
    /**
     * The activity that openVoipPage hands to the host and that backToFloatWebContainer starts.
     * While it is null, openVoipPage replies errno 1.
     */
    var floatWebContainerActivityClass: Class<out Activity>? = null
        private set
    /**
     * Supplied by the host to show permission popups and open the VoIP URL. If it is null,
     * checkMicroAbility shows no popup and never replies to JS on that path.
     */
    var globalCsVoipConfigCallback: GlobalCsVoipConfigCallback? = null
        private set
    var filterActivitySet: HashSet<Class<out Activity>>? = null
        private set

    @JvmOverloads
    fun init(
        application: Application?,
        floatWebContainerActivityClass: Class<out Activity>,
        globalCsVoipConfigCallback: GlobalCsVoipConfigCallback?,
        filterActivitySet: HashSet<Class<out Activity>>? = null
    ) {
        this.application = application
        this.floatWebContainerActivityClass = floatWebContainerActivityClass
        this.globalCsVoipConfigCallback = globalCsVoipConfigCallback
        this.filterActivitySet = filterActivitySet
        // Each handler reads this object's fields when it is called, not when it is created, so
        // later init calls take effect.
        FloatWebHelper.floatWebCallback = object : FloatWebCallback {
            override fun triggerOmegaEvents(
                subTag: String?,
                key1: String?,
                key2: String?,
                key3: String?
            ) {
                // Forwards to the object's tracker, leaving key4 and key5 null.
                GlobalCsVoipFloatManager.triggerOmegaEvents(subTag, key1, key2, key3)
            }

            override fun checkVoipAbility(
                jsonObj: JSONObject?,
                function: CallbackFunction?
            ) {
                // Does nothing if JS passed no callback.
                function?.let {
                    val map = JSONObject()
                    // Replies 1 only when the toggle is off and init has finished. For example,
                    // toggle on gives {"status":0}.
                    map.put("status", if (!isDowngradeHit() && initialized.get()) 1 else 0)
                    it.onCallBack(map)
                }
            }

            override fun checkMicroAbility(
                activity: Activity?,
                jsonObj: JSONObject?,
                function: CallbackFunction?
            ) {
                // A null activity skips this block and reaches the log at the end of the method.
                activity?.let { tempCsVoipH5Activity ->
                    if (tempCsVoipH5Activity.isDestroyed || tempCsVoipH5Activity.isFinishing) {
                        FloatLog.i(
                            TAG,
                            "checkMicroAbility but activity is null or destroyed"
                        )
                        // No reply is sent to JS on this path.
                        triggerOmegaEvents("checkMicroAbilityButActAbnormal")
                        return
                    }
                    if (tempCsVoipH5Activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED
                    ) {
                        FloatLog.i(TAG, "checkMicroAbility - has granted")
                        // If the permission is already granted, the handler replies 1 without
                        // showing any UI.
                        callbackStatus("status", 1, function)
                        triggerOmegaEvents("checkMicroAbilityGranted")
                        return
                    }
                    // Strings are resolved from the stored application when it is set, otherwise
                    // from the activity's application context.
                    val tempContext = application ?: tempCsVoipH5Activity.applicationContext
                    // The first popup explains why the microphone is needed. Its positive button
                    // starts the permission request and its negative button replies 0. The message
                    // is formatted with the app name from getAppName.
                    GlobalCsVoipFloatManager.globalCsVoipConfigCallback?.showCsVoipAudioPermCheckPopup(
                        CsVoipAudioPermCheckPopupConfig(
                            tempCsVoipH5Activity,
                            tempContext.getString(R.string.GDriver_permission_kXOS_VQwq),
                            tempContext.getString(
                                R.string.GDriver_permission_FAJS_VWsU,
                                GlobalCsVoipFloatManager.getAppName(tempContext)
                            ),
                            tempContext.getString(R.string.GDriver_permission_YZyC_VtoQ),
                            tempContext.getString(R.string.GDriver_permission_lVad_Xtkp),
                            object : CsVoipAudioPermCheckPopupCallback {
                                override fun onPositiveButtonClick() {
                                    // Request code 1001 is passed to DPermission, and the outcome
                                    // arrives in the callback below.
                                    DPermission.permissionRequest(
                                        tempCsVoipH5Activity,
                                        1001,
                                        arrayOf(Manifest.permission.RECORD_AUDIO),
                                        object : OnPermissionCallback {
                                            override fun onPermissionDenied(
                                                permission: String,
                                                requestCode: Int,
                                                deniedPermission: Boolean
                                            ) {
                                                // The denied flag is recorded as the text "true" or
                                                // "false" in key1.
                                                triggerOmegaEvents(
                                                    "onPermissionDenied",
                                                    deniedPermission.toString()
                                                )
                                                // When DPermission reports the flag as true, a
                                                // second popup offers the settings page. Otherwise
                                                // the handler replies 0 straight away.
                                                if (deniedPermission) {
                                                    FloatLog.i(
                                                        TAG,
                                                        "onPermissionGranted - show go setting"
                                                    )
                                                    // The activity may have closed while the system
                                                    // dialog was up. In that case the handler returns
                                                    // without replying to JS.
                                                    if (tempCsVoipH5Activity.isDestroyed || tempCsVoipH5Activity.isFinishing) {
                                                        FloatLog.i(
                                                            TAG,
                                                            "permissionRequestV2 but activity is null or destroyed"
                                                        )
                                                        return
                                                    }
                                                    GlobalCsVoipFloatManager.globalCsVoipConfigCallback?.showCsVoipAudioPermCheckPopup(
                                                        CsVoipAudioPermCheckPopupConfig(
                                                            tempCsVoipH5Activity,
                                                            tempContext.getString(R.string.GDriver_permission_ubPP_XDAh),
                                                            tempContext.getString(
                                                                R.string.GDriver_permission_GODS_dlXW,
                                                                GlobalCsVoipFloatManager.getAppName(tempContext)
                                                            ),
                                                            tempContext.getString(R.string.GDriver_permission_YZyC_VtoQ),
                                                            tempContext.getString(R.string.GDriver_permission_lVad_Xtkp),
                                                            object : CsVoipAudioPermCheckPopupCallback {
                                                                override fun onPositiveButtonClick() {
                                                                    FloatLog.i(
                                                                        TAG,
                                                                        "onPermissionGranted - click to go setting"
                                                                    )
                                                                    // If launching settings throws, the error is only
                                                                    // logged and JS gets no reply.
                                                                    try {
                                                                        val intent = Intent(
                                                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                                                        )
                                                                        // The package URI makes the settings screen open on
                                                                        // this app's own details page.
                                                                        intent.data = Uri.fromParts(
                                                                            "package",
                                                                            tempCsVoipH5Activity.packageName,
                                                                            null
                                                                        )
                                                                        // NEW_TASK is required because the intent is started
                                                                        // from the Application context rather than from an
                                                                        // activity.
                                                                        intent.flags =
                                                                            Intent.FLAG_ACTIVITY_NEW_TASK
                                                                        tempCsVoipH5Activity.application.startActivity(
                                                                            intent
                                                                        )
                                                                        // The handler replies 0 as soon as settings opens,
                                                                        // so a grant made there is not reported. The H5 side
                                                                        // has to call checkMicroAbility again to see it.
                                                                        callbackStatus(
                                                                            "status",
                                                                            0,
                                                                            function
                                                                        )
                                                                        triggerOmegaEvents("onPositiveButtonClick2")
                                                                    } catch (e: Exception) {
                                                                        FloatLog.e(
                                                                            TAG,
                                                                            "onPermissionGranted - go setting failed,e:$e"
                                                                        )
                                                                    }
                                                                }

                                                                override fun onNegativeButtonClick() {
                                                                    callbackStatus(
                                                                        "status",
                                                                        0,
                                                                        function
                                                                    )
                                                                    triggerOmegaEvents("onNegativeButtonClick2")
                                                                }
                                                            }
                                                        )
                                                    )
                                                    triggerOmegaEvents("showCsVoipAudioPermCheckPopup")
                                                } else {
                                                    FloatLog.i(
                                                        TAG,
                                                        "onPermissionGranted - cancel"
                                                    )
                                                    // If the flag is false, the handler replies 0
                                                    // without showing the second popup.
                                                    callbackStatus("status", 0, function)
                                                }
                                            }

                                            override fun onPermissionGranted(requestCode: Int) {
                                                FloatLog.i(
                                                    TAG,
                                                    "onPermissionGranted - granted"
                                                )
                                                // A grant through the system dialog replies
                                                // {"status":1}.
                                                callbackStatus("status", 1, function)
                                                triggerOmegaEvents("onPermissionGranted")
                                            }
                                        }
                                    )
                                    // This event is logged as soon as the request is issued,
                                    // before any result comes back.
                                    triggerOmegaEvents("onPositiveButtonClick")
                                }

                                override fun onNegativeButtonClick() {
                                    FloatLog.i(
                                        TAG,
                                        "checkAudioPermission - cancel"
                                    )
                                    triggerOmegaEvents("onNegativeButtonClick")
                                    callbackStatus("status", 0, function)
                                }
                            }
                        )
                    )
                    triggerOmegaEvents("showCsVoipAudioPermCheckPopup")
                    // Returning here means the log below runs only when activity was null.
                    return
                }
                FloatLog.i(TAG, "checkMicroAbility but activity is null or destroyed")
                triggerOmegaEvents("checkMicroAbilityButActAbnormal")
            }

            // Replies {"errno":0} only when the float is shown and the host opens the URL. Every
            // failed check replies {"errno":1} and logs its own event. The checks run in this
            // order: activity alive, container class set, URL present, host callback present.
            override fun openVoipPage(
                activity: Activity?,
                jsonObj: JSONObject?,
                function: CallbackFunction?
            ) {
                activity?.let { tempCsVoipH5Activity ->
                    if (tempCsVoipH5Activity.isDestroyed || tempCsVoipH5Activity.isFinishing) {
                        FloatLog.i(TAG, "openVoipPage but activity is null or destroyed")
                        callbackStatus("errno", 1, function)
                        triggerOmegaEvents("openVoipPageButActAbnormal")
                        return
                    }
                    // Copied into a local so it can be smart-cast after the null check.
                    val tempFloatWebContainerActivityClass =
                        GlobalCsVoipFloatManager.floatWebContainerActivityClass
                    if (tempFloatWebContainerActivityClass == null) {
                        FloatLog.e(
                            TAG,
                            "openVoipPage but tempFloatWebContainerActivityClass is null"
                        )
                        callbackStatus("errno", 1, function)
                        triggerOmegaEvents("openVoipPageButActClassIsNull")
                        return
                    }
                    // optString returns an empty string for a missing key, so the empty check
                    // catches that case. A null jsonObj gives null.
                    val url = jsonObj?.optString("url")
                    if (url == null || TextUtils.isEmpty(url)) {
                        FloatLog.e(TAG, "openVoipPage - url is empty")
                        callbackStatus("errno", 1, function)
                        triggerOmegaEvents("openVoipPageButUrlIsNull")
                        return
                    }
                    // The float is shown before the host callback is checked, so it stays on
                    // screen even when the handler then replies errno 1.
                    showFloatWindow(tempCsVoipH5Activity, tempFloatWebContainerActivityClass)
                    GlobalCsVoipFloatManager.globalCsVoipConfigCallback?.let { tempCallback ->
                        tempCallback.openGlobalCsH5VoipUrl(
                            url,
                            tempCsVoipH5Activity,
                            tempFloatWebContainerActivityClass
                        )
                        FloatLog.i(TAG, "openGlobalCsH5VoipUrl")
                        triggerOmegaEvents("openGlobalCsH5VoipUrl", url)
                        callbackStatus("errno", 0, function)
                    } ?: run {
                        FloatLog.e(
                            TAG,
                            "openVoipPage - csVoipAudioPermCheckPopupCallback is empty"
                        )
                        callbackStatus("errno", 1, function)
                        triggerOmegaEvents("openVoipPageButCallbackIsNull", url)
                    }
                    return
                }
                FloatLog.i(TAG, "openVoipPage but activity is null or destroyed")
                callbackStatus("errno", 1, function)
                triggerOmegaEvents("openVoipPageButActAbnormal")
            }
        }
        // Set last, so checkVoipAbility sees initialization only once the callback above is in
        // place.
        initialized.set(true)
    }

    /**
     * The order matters. It registers lifecycle tracking, initializes OneFloat with the activity,
     * makes sure the bridge modules exist, replaces the decorator and container class on
     * FloatWebHelper, and finally builds and shows the float. Each openVoipPage call repeats all
     * of these steps.
     */
    private fun showFloatWindow(
        tempCsVoipH5Activity: Activity,
        tempFloatWebContainerActivityClass: Class<out Activity>
    ) {
        // Registers on the stored application, or on the activity's application if none was
        // stored.
        LifecycleUtil.registerActivityLifecycleCallbacksForOneFloat(
            application ?: tempCsVoipH5Activity.application
        )
        OneFloat.init(tempCsVoipH5Activity)
        // The DRTC module export happens only once, but FloatWebHelper.initModule runs on every
        // call.
        initDrtcAndGlobalFloatingWindowModule()
        // The jump delegate captures the container class passed to this call, so a later
        // openVoipPage replaces both.
        FloatWebHelper.decorator =
            GlobalCsVoipOneFloatDecorator(
                FloatWebType.GLOBAL_CS_VOIP.value,
                object : FloatJumpDelegate {
                    override fun backToFloatWebContainer(curActivity: Activity) {
                        if (curActivity.isFinishing || curActivity.isDestroyed) {
                            FloatLog.i(
                                TAG,
                                "backToFloatWebContainer activity is finishing or destroyed"
                            )
                            return
                        }
                        val tempFloatTaskChangeProxyActivity =
                            LifecycleUtil.floatTaskChangeProxyActivity?.get()
                        // The jump needs the proxy activity that LifecycleUtil holds in a weak
                        // reference to be alive. If it is missing or closing, no activity is
                        // started.
                        if (tempFloatTaskChangeProxyActivity == null || tempFloatTaskChangeProxyActivity.isFinishing || tempFloatTaskChangeProxyActivity.isDestroyed) {
                            FloatLog.i(
                                TAG,
                                "backToFloatWebContainer tempFloatTaskChangeProxyActivity is finishing or destroyed"
                            )
                            return
                        }
                        val intent = Intent(
                            curActivity,
                            tempFloatWebContainerActivityClass
                        )
                        // NEW_TASK lets the container start from whatever activity is currently in
                        // front.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        curActivity.startActivity(intent)
                        FloatLog.i(
                            TAG,
                            "backToFloatWebContainer start activity"
                        )
                    }
                }
            )
        FloatWebHelper.floatWebContainer = tempFloatWebContainerActivityClass
        // The key "one_float_web" must match the key used by OneFloat.control in setVoipStatus and
        // voipStatus. show() is called only when decorate returns a builder.
        FloatWebHelper.decorator?.let { tempDecorator ->
            tempDecorator.decorate(
                null,
                OneFloat.with(tempCsVoipH5Activity, "one_float_web")
            )?.show()
        }
    }

    /**
     * Builds a one-entry JSON object from the key and value. For example, ("errno", 1) gives
     * {"errno":1}. A null function sends nothing.
     */
    private fun callbackStatus(
        param: String,
        status: Int,
        function: CallbackFunction?
    ) {
        function?.let {
            val map: MutableMap<String, Any> = HashMap()
            map.put(param, status)
            function?.onCallBack(JSONObject(map))
        }
    }

    fun dismissFloatViewAndReleaseLifecycleAndDrtc() {
        // The session is left only when the stored status is not equal to the NONE ordinal.
        // Because this uses equals on Any, a stored value that is not an Int counts as not NONE.
        if (voipStatus() != VoipStatus.NONE.ordinal) {
            DrtcSDK.LeaveRTCSessionForWyc()
        }
        // The float is dismissed before LifecycleUtil releases its tracking.
        FloatWebHelper.decorator?.let { tempDecorator ->
            tempDecorator.dismiss(null)
        }
        LifecycleUtil.release()
    }

    /**
     * Maps the call state to a window state and returns the ordinal. CONNECTING gives
     * CALLING_STATE, CONNECTED gives CONNECTED, and anything else, including NONE or no float at
     * all, gives INITIAL_STATE.
     */
    fun getFloatWindowStatus(): Int {
        val tempVoipStatus = voipStatus()
        return when {
            tempVoipStatus == VoipStatus.CONNECTING.ordinal -> FloatWindowStatus.CALLING_STATE.ordinal
            tempVoipStatus == VoipStatus.CONNECTED.ordinal -> FloatWindowStatus.CONNECTED.ordinal
            else -> FloatWindowStatus.INITIAL_STATE.ordinal
        }
    }

    /**
     * Guards the DRTC bridge export so it happens at most once per process.
     */
    private val drtcModuleExported = AtomicBoolean(false)

    fun initDrtcAndGlobalFloatingWindowModule() {
        // compareAndSet lets only the first caller export, even when two calls race.
        if (drtcModuleExported.compareAndSet(false, true)) {
            FusionEngine.export(
                "DRTCVOIPJSBridgeModule",
                DRTCVOIPJSBridgeModule::class.java
            )
        }
        FloatWebHelper.initModule()
    }

    @JvmOverloads
    fun removeFloatWindowAndActivity(csVoipH5Activity: Activity? = null) {
        triggerOmegaEvents("removeFloatWindowAndActivity")
        val tempCsVoipH5Activity =
            csVoipH5Activity ?: LifecycleUtil.floatTaskChangeProxyActivity?.get()
        if (tempCsVoipH5Activity != null && !tempCsVoipH5Activity.isFinishing && !tempCsVoipH5Activity.isDestroyed) {
            // finishAndRemoveTask closes the activity and also removes its task.
            tempCsVoipH5Activity.finishAndRemoveTask()
        } else {
            FloatLog.i(
                TAG,
                "removeFloatWindowAndActivity tempCsVoipH5Activity is null or destroyed"
            )
        }
        // Teardown runs whether or not an activity was finished.
        dismissFloatViewAndReleaseLifecycleAndDrtc()
    }

    /**
     * The view must contain the four child IDs looked up below. The whole view is hidden in
     * INITIAL_STATE, but its children are still styled and their visibility is still set.
     */
    fun setFloatView(view: View) {
        val context = application ?: view.context?.applicationContext
        if (getFloatWindowStatus() == FloatWindowStatus.INITIAL_STATE.ordinal) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
        val voipClInFloatView: ConstraintLayout =
            view.findViewById<ConstraintLayout>(R.id.rider_cl_voip)
        val timerInFloatView: Chronometer =
            view.findViewById<Chronometer>(R.id.rider_timer)
        val tvVoipStatusInFloatView: TextView =
            view.findViewById<TextView>(R.id.rider_tv_voip_status)
        val ivVoipIconInFloatView: ImageView =
            view.findViewById<ImageView>(R.id.rider_iv_voip_icon)
        // CONNECTED uses the connected color, and every other state uses the calling color for the
        // icon tint, status text and timer.
        val textColorInFloatView =
            if (voipStatus() == VoipStatus.CONNECTED.ordinal) R.color.global_cs_voip_float_connected_0CAD68 else R.color.global_cs_voip_float_calling_000000
        val floatViewBg = R.drawable.global_cs_voip_float_view_bg
        // Without any context, styling is skipped but the visibility rules still apply.
        context?.let { tempContext ->
            voipClInFloatView?.background = ContextCompat.getDrawable(tempContext, floatViewBg)
            val textColor = ContextCompat.getColor(tempContext, textColorInFloatView)
            ivVoipIconInFloatView?.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)
            tvVoipStatusInFloatView?.setTextColor(textColor)
            tvVoipStatusInFloatView?.text =
                tempContext.getString(R.string.GDriver_v2_yZWQ_gbKp)
            timerInFloatView?.setTextColor(textColor)
            // The weighted Typeface.create overload needs API 28. Weight 500 is medium, and older
            // devices keep the existing typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val weightMedium = 500
                tvVoipStatusInFloatView?.typeface = Typeface.create(tvVoipStatusInFloatView?.typeface,
                    weightMedium, false)
                timerInFloatView?.typeface = Typeface.create(timerInFloatView?.typeface, weightMedium, false)
            }
        }

        // CONNECTING shows only the status text, CONNECTED shows only the timer, and any other
        // state hides both. Each branch reads the status again.
        if (voipStatus() == VoipStatus.CONNECTING.ordinal) {
            timerInFloatView?.visibility = View.GONE
            tvVoipStatusInFloatView?.visibility = View.VISIBLE
        } else if (voipStatus() == VoipStatus.CONNECTED.ordinal) {
            timerInFloatView?.visibility = View.VISIBLE
            tvVoipStatusInFloatView?.visibility = View.GONE
        } else {
            timerInFloatView?.visibility = View.GONE
            tvVoipStatusInFloatView?.visibility = View.GONE
        }
    }

    /**
     * Replaces the whole extraInfo map of the "one_float_web" float, and does nothing if that
     * float does not exist. voipStatus later reads the "status" key from this map.
     */
    fun setVoipStatus(mutableMap: Map<String, Any>) {
        val floatCtrl = OneFloat.control("one_float_web")
        floatCtrl?.floatView?.config?.extraInfo = mutableMap
    }

    /**
     * Returns the raw stored "status" value. It falls back to the NONE ordinal when the float, its
     * config, the map or the entry is missing. Callers compare with equals, so only an Int equal
     * to an ordinal will match.
     */
    fun voipStatus(): Any {
        val controller = OneFloat.control("one_float_web")
        val config = controller?.floatView?.config
        return config?.extraInfo?.get("status") ?: VoipStatus.NONE.ordinal
    }

    /**
     * Empty strings are sent as null. For example, triggerOmegaEvents("x", "") sends sub_tag "x"
     * and key1 null. Any exception during tracking is swallowed so it cannot reach bridge callers.
     */
    @JvmOverloads
    fun triggerOmegaEvents(
        subTag: String? = null,
        key1: String? = null,
        key2: String? = null,
        key3: String? = null,
        key4: String? = null,
        key5: String? = null
    ) {
        try {
            val map: HashMap<String, Any?> = HashMap<String, Any?>()
            map.put("tag", "cs_voip")
            map.put(
                "sub_tag",
                if (subTag == null || subTag.length <= 0) null else subTag
            )
            map.put("key1", if (key1 == null || key1.length <= 0) null else key1)
            map.put("key2", if (key2 == null || key2.length <= 0) null else key2)
            map.put("key3", if (key3 == null || key3.length <= 0) null else key3)
            map.put("key4", if (key4 == null || key4.length <= 0) null else key4)
            map.put("key5", if (key5 == null || key5.length <= 0) null else key5)
            // Every event uses the same event name, and sub_tag tells the events apart.
            Omega.trackEvent("pub_common_important_ev_2507_bt", map)
        } catch (e: Exception) {
        }
    }

    /**
     * Uses the label resource when labelRes is non-zero, and otherwise the non-localized label. A
     * null context or any exception gives an empty string.
     */
    private fun getAppName(context: Context?): String {
        if (context == null) {
            return ""
        }
        var name: String? = ""
        try {
            val applicationInfo = context.applicationInfo
            val res = applicationInfo.labelRes
            if (res == 0) {
                name = applicationInfo.nonLocalizedLabel.toString()
            } else {
                name = context.getString(res)
            }
        } catch (e: Exception) {
            FloatLog.e(TAG, "Failed to get app name: " + e.message)
            name = null
        }
        return name ?: ""
    }
}
