package com.didi.payment.wallet.global.wallet.penalty

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.didi.drouter.api.DRouter
import com.didi.onehybrid.jsbridge.CallbackFunction
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.wallet.global.wallet.penalty.resp.PenaltyFlowsList
import com.didi.payment.wallet.global.wallet.penalty.resp.PenaltyPage
import com.didi.payment.wallet.global.wallet.penalty.resp.PenaltyResult
import com.didi.payment.wallet_ui.WalletToast
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The state of the penalty ("account restriction") flow that every penalty page follows. The
 * server hands the restrictions as flows, each a list of pages (steps). start opens a step's page
 * by its link, with the step's index as the extra "step"; currentStep then counts the steps of the
 * flow that were opened, so it is the index of the next one. Once the last step is done, the
 * upload's result page shows. initStep moves on to the next flow. An older penalty names one
 * governanceId and externalId; a new one (isPenaltyNew) is named by its requests' externalIds.
 */
object PenaltyRouter {

    private var flows: List<List<PenaltyPage>> = emptyList()
    private var flowIndex = 0
    private var page: WeakReference<Activity>? = null

    var currentStep = 0

    /** The H5 status page's callback: told to reload when a flow ends or fails. */
    @get:JvmName("callBackValue")
    var callBack: CallbackFunction? = null

    @get:JvmName("penaltyNewValue")
    @set:JvmName("penaltyNewValue")
    var isPenaltyNew = false

    @get:JvmName("governanceIdValue")
    var governanceId: String? = null

    @get:JvmName("externalIdValue")
    var externalId: String? = null

    var logData: Map<String, Any>? = null

    /** The externalIds of the current flow's requests. */
    val externalIds: List<String>
        get() = currentFlow().mapNotNull { it.externalId }.distinct()

    @get:JvmName("lastFlowValue")
    val isLastFlow: Boolean
        get() = flowIndex >= flows.size - 1

    fun getCallBack(): CallbackFunction? = callBack

    fun isPenaltyNew(): Boolean = isPenaltyNew

    fun setPenaltyNew(penaltyNew: Boolean) {
        isPenaltyNew = penaltyNew
    }

    fun getGovernanceId(): String? = governanceId

    fun getExternalId(): String? = externalId

    fun isLastFlow(): Boolean = isLastFlow

    /** Takes the flows the server gave; a penalty given this way is one of the new kind. */
    fun initList(list: PenaltyFlowsList?) {
        flows = list?.penaltyListInfos?.filter { it.isNotEmpty() } ?: emptyList()
        logData = list?.logData
        flowIndex = 0
        currentStep = 0
        isPenaltyNew = flows.isNotEmpty()
    }

    /** Moves on to the first step of the next flow. */
    fun initStep() {
        if (!isLastFlow) {
            flowIndex++
        }
        currentStep = 0
    }

    private fun currentFlow(): List<PenaltyPage> = flows.getOrNull(flowIndex) ?: emptyList()

    fun getCurrentPageInfo(step: Int): PenaltyPage? = currentFlow().getOrNull(step)

    fun getCurrentGovernanceId(step: Int): String? = getCurrentPageInfo(step)?.governanceId

    fun getCurrentExternalId(step: Int): String? = getCurrentPageInfo(step)?.externalId

    /** Whether count steps cover the whole flow, that is, the step before it was the last. */
    fun isLastPage(count: Int): Boolean = count >= currentFlow().size

    /** The count of steps done once the page that the intent opened is done. */
    fun parseCurStep(intent: Intent?): Int = (intent?.getStringExtra("step")?.toIntOrNull() ?: currentStep - 1) + 1

    /** The penalty page on top: the next page that opens takes its place. */
    fun interruptPage(activity: Activity) {
        page = WeakReference(activity)
    }

    fun isNeedToNextPage(result: PenaltyResult): Boolean = result.isValid()

    /** After a step's upload: the next step, or the server's message when the upload failed. */
    fun gotoNextPage(activity: Activity, step: Int, result: PenaltyResult?) {
        if (result != null && isNeedToNextPage(result)) {
            start(activity, step, false, result)
        } else {
            WalletToast.toastFail(activity, result?.errmsg)
        }
    }

    /**
     * Opens step of the current flow; past its last step, the result page of the upload's result
     * (when there is one). isReload tells the H5 status page to reload.
     */
    fun start(context: Context, step: Int = currentStep, isReload: Boolean = false, result: PenaltyResult? = null) {
        val previous = page?.get()
        val next = getCurrentPageInfo(step)
        if (next != null) {
            currentStep = step + 1
            governanceId = next.governanceId
            externalId = next.externalId
            DRouter.build(next.linkUrl).putExtra("step", step.toString()).start(context, RouterKtx.WalletRouterCallBack())
        } else if (result != null) {
            currentStep = step
            context.startActivity(Intent(context, UploadResultActivity::class.java)
                .putExtra("penaltyResult", result)
                .addFlags(if (context is Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        if (isReload) {
            callBack?.onCallBack(JSONObject().put("reload", true))
        }
        if (next != null || result != null) {
            previous?.finish()
        }
    }
}
