/*
 * Runs a two-step channel authorization screen. On create or on a new intent it reads the sign
 * parameters from the intent and asks the view model for render info. The response type then
 * decides whether the step-one or step-two fragment is shown. The view model's sign event starts a
 * channel sign call, and its callback pushes polling states back into the view model. Any polling
 * event, or back on step two, finishes the activity with the sign parameters as an OK result.
 * currentStep records the shown step so back handling and foreground/background tracking act per
 * step.
 */
package com.didi.payment.nequi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.didi.drouter.annotation.Router
import com.didi.payment.base.sign.ChannelSignMgr
import com.didi.payment.base.sign.utils.ResultTipDataFactory
import com.didi.payment.base.sign.IChannelSignHost
import com.didi.payment.base.sign.response.ChannelSignRenderResp
import com.didi.payment.base.ui.event.Event
import com.didi.payment.base.ui.event.EventObserver
import com.didi.payment.creditcard.CreditCardConstant
import com.didi.payment.creditcard.R
import com.didi.payment.creditcard.consts.ChannelSignSourceID
import com.didi.payment.creditcard.global.card.base.CardBaseActivity
import com.didi.payment.nequi.utils.NequiOmegaUT
import com.didi.payment.nequi.utils.PhoneEncryptionUtils
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.loading.WalletLoadingProgressBar
import com.didi.sdk.view.titlebar.CommonTitleBar
import java.lang.ref.WeakReference

@Router(host = "one", scheme = ".*", path = "/nequi_auth_page")
class NequiAuthActivity : CardBaseActivity<NequiAuthVM>(), IChannelSignHost {

    private lateinit var titleBar: CommonTitleBar
    private var fragmentContainer: FrameLayout? = null
    /**
     * signNo and bizScope start from intent extras and may be overwritten by a step-two render
     * response, while signExtraInfo only ever comes from the intent.
     */
    private var signNo: String? = null
    private var bizScope: String? = null
    private var signExtraInfo: String? = null

    /**
     * Holds 1 or 2, set only by render responses, and selects the tracking calls in onStart/onStop
     * and the branch taken in handleBack.
     */
    private var currentStep = STEP_ONE
    /**
     * Falls back to 2 when the extra is missing. A value of 2 is tracked as
     * "payment_method_management" and any other value as "cashier_register".
     */
    private var sourceFrom = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_nequi_auth)
        initView()

        // vm must be assigned before initData, because initData calls vm.getRenderInfo.
        vm = ViewModelProvider(this).get(NequiAuthVM::class.java)
        initData()
        subscribeUi(vm)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes initData read the new extras and request render info
        // again, so the shown step can change.
        this.intent = intent
        initData()
    }

    private fun initData() {
        sourceFrom = intent.getIntExtra(
            CreditCardConstant.PARAM_DATA_SOURCE_FROM,
            2
        )
        signNo = intent.getStringExtra("sign_no")
        bizScope = intent.getStringExtra("biz_scope")
        signExtraInfo = intent.getStringExtra("sign_extra_info")

        vm.getRenderInfo()
    }

    private fun initView() {
        titleBar = findViewById(R.id.title_bar)
        titleBar.setLeftImage(com.didi.global.fintech.cashier.lib.ui.R.drawable.gc_navigation_ic_arrow_left) {
            handleBack()
        }

        loadingView = findViewById<WalletLoadingProgressBar>(R.id.loading_view)
        fragmentContainer = findViewById(R.id.fl_container)
    }

    override fun onStart() {
        super.onStart()
        if (currentStep == STEP_TWO) {
            NequiOmegaUT.trackGuidePageSwitchBt("back_to_front")
        }
    }

    override fun onStop() {
        super.onStop()
        if (currentStep == STEP_TWO) {
            NequiOmegaUT.trackGuidePageSwitchBt("front_to_back")
        }
    }

    override fun subscribeUi(vm: NequiAuthVM) {
        super.subscribeUi(vm)
        vm.netErrorLD.observe(this) { _ ->
            showErrorAndFinish(getString(R.string.one_payment_creditcard_global_net_connerror))
        }

        vm.renderLD.observe(this) { resp: ChannelSignRenderResp ->
            if (resp.errNo != NEQUI_ERROR_CODE_0) {
                // Error 10620 is handled like success: a success toast, then RESULT_OK with no
                // result extras.
                if (resp.errNo == NEQUI_ERROR_CODE_10620) {
                    WalletToast.toastSuccess(this, resp.errMsg)
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    showErrorAndFinish(resp.errMsg)
                }
                return@observe
            }
            val data = resp.data
            if (data != null) {
                val entry = "cashier_register"
                // Any type other than 2, including null, leads to step one. For example, a type of
                // 1 or a missing type shows step one, and only 2 shows step two.
                if (data.type == null || data.type != 2) {
                    // Step 1
                    NequiOmegaUT.trackSignPageSw(if (sourceFrom == ChannelSignSourceID.PAGE_SIDEBAR.value) "payment_method_management" else entry)
                    currentStep = STEP_ONE
                    showFragment(NequiStepOneFragment.newInstance(sourceFrom))
                } else {
                    // Step 2
                    NequiOmegaUT.trackGuidePageSw(if (sourceFrom == ChannelSignSourceID.PAGE_SIDEBAR.value) "payment_method_management" else entry)
                    currentStep = STEP_TWO
                    // Response values replace the intent values only when they are non-null, so a
                    // missing nequiBody keeps what the intent supplied.
                    data.nequiBody?.signNo?.let { this.signNo = it }
                    data.nequiBody?.bizScope?.let { this.bizScope = it }
                    showFragment(NequiStepTwoFragment.newInstance(sourceFrom))
                }
            }
        }

        vm.signLD.observe(this, EventObserver { inputInfo ->
            val extras = mutableMapOf<String, Any>("input_info" to inputInfo)
            // The encrypted key goes into the same extras map as the input, so the sign call
            // receives both together.
            extras["encrypt_key"] = PhoneEncryptionUtils.getInstance().getEncryptedAesKey()
            ChannelSignMgr.doSign(
                this,
                261,
                sourceFrom,
                signExtraInfo,
                bizScope,
                extras,
                NequiSignCallback(this)
            )
        })

        // Every polling event finishes the activity with RESULT_OK whatever its state value. The
        // result carries signNo under "authState".
        vm.pollingLD.observe(this, EventObserver { _ ->
            val resultIntent = Intent()
            resultIntent.putExtra("authState", signNo)
            resultIntent.putExtra("bizScope", bizScope)
            resultIntent.putExtra("channel_id", 261)
            resultIntent.putExtra("sourceFrom", sourceFrom)
            resultIntent.putExtra("signExtraInfo", signExtraInfo)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        })
    }

    private fun showFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        val tag = fragment.javaClass.simpleName
        
        if (fragment.isAdded && fragmentManager.findFragmentByTag(tag) != null) {
            transaction.show(fragment)
        } else {
            transaction.replace(R.id.fl_container, fragment, tag)
        }
        // Allowing state loss lets a render response switch fragments even after the activity
        // state was saved, at the cost of that change possibly not surviving a restore.
        transaction.commitAllowingStateLoss()
    }

    fun handleBack() {
        if (currentStep == STEP_TWO) {
            NequiOmegaUT.trackGuidePageCk("back")
            // On step two, back does not finish directly. It posts a polling event, so the
            // pollingLD observer returns RESULT_OK with the sign parameters.
            vm.pollingLD.value = Event(1)
        } else {
            NequiOmegaUT.trackSignPageCk("back")
            finish()
        }
    }

    fun showErrorAndFinish(msg: String?) {
        WalletToast.toastFail(this, msg)
        finish()
    }

    override fun onBackPressed() {
        handleBack()
    }

    /**
     * Holds the activity only weakly, so a pending sign call does not keep a finished activity
     * alive. States that arrive after it is collected are dropped.
     */
    class NequiSignCallback(activity: NequiAuthActivity) : ChannelSignMgr.SignCallback {
        private val weakRef = WeakReference(activity)

        /** Heard before the polling state: the sign's number is what the return link queries. */
        override fun onResult(actionType: String, resultData: ResultTipDataFactory.ResultTipData) {
            resultData.signNo?.let { weakRef.get()?.signNo = it }
        }

        override fun pollingStatus(state: Int) {
            weakRef.get()?.vm?.pollingLD?.value = Event(state)
        }
    }
}
