/*
 * Shows the authorization guide for several payment channels. The launch extras fill
 * ChannelSignRenderVM, and loadData then emits a render result. That result picks
 * WxPayGuideFragment for channels 245 and 278, or MercadoPagoRenderFragment for 265, and records a
 * show trace. Errors travel as one-shot events: channel 265 shows a toast and closes, while the
 * other channels turn on the network-error view. A fragment's sign result ends the activity with
 * RESULT_OK and the result data.
 */
package com.didi.payment.base.sign.ui.guide

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.didi.drouter.annotation.Router
import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonActivity
import com.didi.global.fintech.cashier.lib.ui.base.module.CashierCommonNetErrModule
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.payment.base.sign.ChannelSignMgr
import com.didi.payment.base.sign.IChannelSignHost
import com.didi.payment.base.sign.R
import com.didi.payment.base.sign.ui.mercado.MercadoPagoRenderFragment
import com.didi.payment.base.sign.ui.wxpay.WxPayGuideFragment
import com.didi.payment.base.sign.utils.ChannelRenderUT
import com.didi.payment.base.sign.utils.ResultTipDataFactory
import com.didi.payment.base.ui.event.Event
import com.didi.payment.base.ui.event.EventObserver
import com.didi.payment.creditcard.consts.ChannelSignSourceID
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.loading.WalletLoadingProgressBar

@Router(scheme = ".*", host = "one", path = "/common_auth_guide_page")
class ChannelSignRenderActivity : CashierCommonActivity<ChannelSignRenderVM>(), IChannelSignHost,
    ChannelSignMgr.OnSignFragmentListener {

    private lateinit var fragmentContainer: FrameLayout
    private lateinit var netErrViewStub: ViewStub

    private lateinit var closeBtn: ImageView

    /**
     * Only the 265 fragment registers here; the WxPay guide leaves this null, so back presses on
     * those channels are traced by handleBackPress itself.
     */
    private var renderListener: IChannelRenderListener? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_channel_sign_render
    }

    override fun onBackPressed() {
        handleBackPress()
    }

    /**
     * The result goes back to the caller under the "resultData" extra.
     */
    override fun onChannelSignResult(resultData: ResultTipDataFactory.ResultTipData) {
        val it = Intent()
        it.putExtra("resultData", resultData)
        setResult(RESULT_OK, it)
        finish()
    }

    private fun handleBackPress() {
        // The trace runs only through the elvis branch, when renderListener is null or onBackClick
        // yields null; finish always follows.
        renderListener?.onBackClick() ?: ChannelRenderUT.traceSignRenderCK(vm.channelId, "back")
        finish()
    }

    override fun initParamData(savedInstanceState: Bundle?) {
        vm = ViewModelProvider(this).get(ChannelSignRenderVM::class.java)
        intent?.extras?.let {
            // A link gives the ids as text.
            vm.channelId = it.getString("channel_id")?.toIntOrNull() ?: it.getInt("channel_id")
            vm.sourceId = it.getString("source_id")?.toIntOrNull() ?: it.getInt("source_id")
            vm.bizScope = it.getString("biz_scope")
            vm.signExtraInfo = it.getString("sign_extra_info")
        }
    }

    override fun initView() {
        closeBtn = findViewById(R.id.iv_left)
        closeBtn.click {
            handleBackPress()
        }
        loadingView =
            findViewById<WalletLoadingProgressBar>(R.id.loading_view)

        fragmentContainer = findViewById(R.id.fl_container)
        netErrViewStub = findViewById(R.id.render_net_err_vb)
        // This needs vm, so initParamData must already have run.
        CashierCommonNetErrModule.create(this, netErrViewStub, vm)
    }

    override fun initListener() {
    }

    override fun initData() {
        subscribeUi(vm)
        vm.loadData()
    }

    override fun subscribeUi(vm: ChannelSignRenderVM) {
        super.subscribeUi(vm)
        vm.renderLD.observe(this) {
            // A non-zero errNo is re-posted as an error event and skips both rendering and the
            // show trace.
            if (it.errNo != 0) {
                vm.renderErrEventLD.value = Event(it.errMsg)
                return@observe
            }
            when (vm.channelId) {
                CashierPayChannel.CHANNEL_WX_PAY, CashierPayChannel.CHANNEL_AU_WX_PAY -> {
                    showFragment(WxPayGuideFragment.newInstance())
                }
                CashierPayChannel.CHANNEL_MERCADO_PAGO -> {
                    val fragment = MercadoPagoRenderFragment.newInstance()
                    renderListener = fragment
                    showFragment(fragment)
                }
            }
            // Runs after every successful render, even for unmatched channels; sourceId 2 gives
            // the payment-method-management label and any other value gives cashier_register.
            ChannelRenderUT.traceSignRenderSW(
                vm.channelId,
                if (vm.sourceId == ChannelSignSourceID.PAGE_SIDEBAR.value) "payment_method_management" else "cashier_register"
            )
        }
        // A refresh event reloads, which yields a new render result.
        vm.refreshNetLD.observe(this, EventObserver<Unit> {
            vm.loadData()
        })
        vm.renderErrEventLD.observe(this, EventObserver<String> {
            showRenderError(it)
        })
    }

    private fun showRenderError(msg: String) {
        // Channel 265 skips the net-error view: it toasts the message, or a default string when
        // the message is empty, and then closes.
        if(vm.channelId == CashierPayChannel.CHANNEL_MERCADO_PAGO){
            WalletToast.toastFail(this,
                if (TextUtils.isEmpty(msg)) getString(R.string.Fintech_Payment_method_DgAX_aZHs) else msg)
            finish()
            return
        }
        // All other channels raise the flag that drives the net-error view bound in initView.
        vm.isNetErrorLD.value = true
    }

    private fun showFragment(fragment: Fragment) {
        val t = supportFragmentManager.beginTransaction()
        val fragmentTag = fragment.javaClass.simpleName
        // Replaces unless the fragment is already attached under its class-name tag, in which case
        // it is only shown.
        if (!fragment.isAdded || supportFragmentManager.findFragmentByTag(fragmentTag) == null) {
            t.replace(R.id.fl_container, fragment, fragmentTag)
        } else {
            t.show(fragment)
        }
        // Allowing state loss lets the commit go through even if the observer fires after the
        // state is saved.
        t.commitAllowingStateLoss()
    }

}
