/*
 * Loads and shows a channel sign page inside this activity. Channel, source and sign parameters
 * from the launch extras are copied into the shared ChannelSignRenderVM, and loadData then
 * delivers a render result through renderLD. A successful result for channel 249 mounts
 * CuentaSignFragment, which also takes over back handling. An error is re-posted as a one-shot
 * event that turns on the network-error view. The hooks depend on initParamData having created vm
 * before initView and initData use it, and a fragment's sign result closes the activity with
 * RESULT_OK.
 */
package com.didi.payment.base.sign.ui.cuenta

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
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
import com.didi.payment.base.sign.ui.guide.ChannelSignRenderVM
import com.didi.payment.base.sign.ui.guide.IChannelRenderListener
import com.didi.payment.base.sign.utils.ChannelRenderUT
import com.didi.payment.base.sign.utils.ResultTipDataFactory
import com.didi.payment.base.ui.event.Event
import com.didi.payment.base.ui.event.EventObserver
import com.didi.payment.wallet_ui.gone
import com.didi.payment.wallet_ui.loading.WalletLoadingProgressBar
import com.didi.payment.wallet_ui.visible

@Suppress("RestrictedApi")
@Router(scheme = ".*", host = "one", path = "/signroute")
class SignRenderActivity : CashierCommonActivity<ChannelSignRenderVM>(), IChannelSignHost,
    ChannelSignMgr.OnSignFragmentListener {

    private lateinit var fragmentContainer: FrameLayout
    private lateinit var netErrViewStub: ViewStub

    private lateinit var closeBtn: ImageView

    /**
     * Set only when the channel-249 fragment is mounted; while it is null, back presses are traced
     * here instead of being handed to a fragment.
     */
    private var renderListener: IChannelRenderListener? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_sign_render
    }

    override fun onBackPressed() {
        handleBackPress()
    }

    /**
     * Called by the sign fragment; the caller receives the result under the "resultData" extra.
     */
    override fun onChannelSignResult(resultData: ResultTipDataFactory.ResultTipData) {
        val it = Intent()
        it.putExtra("resultData", resultData)
        setResult(RESULT_OK, it)
        finish()
    }

    private fun handleBackPress() {
        // The elvis branch runs the trace when renderListener is null, or when its onBackClick
        // yields null; the page closes in every case.
        renderListener?.onBackClick() ?: ChannelRenderUT.traceSignRenderCK(vm.channelId, "back")
        finish()
    }

    override fun initParamData(savedInstanceState: Bundle?) {
        vm = ViewModelProvider(this).get(ChannelSignRenderVM::class.java)
        intent?.extras?.let {
            // Ids may arrive as int or numeric string extras; a missing or unparsable value leaves
            // 0, which matches no channel branch.
            vm.channelId = it.readIntParam("channel_id")
            vm.sourceId = it.readIntParam("source_id")
            vm.bizScope = it.getString("biz_scope")
            vm.signExtraInfo = it.getString("sign_extra_info")
            // sourcePage never stays null; an absent extra becomes an empty string.
            vm.sourcePage = it.getString("source") ?: ""
        }
    }

    // Reads a non-zero int extra, falling back to parsing a string extra of the same key.
    private fun Bundle.readIntParam(key: String, default: Int = 0): Int {
        // Tracing the cases: an int extra 249 returns 249. A string extra "249" makes getInt
        // return the default 0, so the string is parsed to 249. An "abc" string or a missing key
        // ends at default. An int extra of 0 also falls through to the string read.
        return (getInt(key, default).takeIf { it != 0 } ?: getString(key)
            ?.toIntOrNull()) ?: default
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
        // The net-error module is bound to vm here, so vm must already have been created by
        // initParamData.
        CashierCommonNetErrModule.create(this, netErrViewStub, vm)
    }

    private fun applyWindowInsets() {
        // Installed only when channel 249 renders, and on the window's root view, so the padding
        // applies to the whole screen.
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById<View>(android.R.id.content).rootView
        ) { v, insets ->
            applySystemBarPadding(v, insets)
        }
    }

    // Pads the bottom by the system bar inset once a top inset is reported.
    private fun applySystemBarPadding(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        if (systemBars.top > 0) v.setPadding(0, 0, 0, systemBars.bottom)
        // The insets are returned unconsumed, so child views still receive them.
        return insets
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
            // A non-zero errNo skips rendering and becomes an error event, which ends in
            // showNetError.
            if (it.errNo != 0) {
                vm.renderErrEventLD.value = Event(it.errMsg)
                return@observe
            }
            // Only channel 249 is handled; any other id leaves the container empty.
            when (vm.channelId) {
                CashierPayChannel.CHANNEL_CUENTA_SIGN -> {
                    // Hidden while the fragment is shown; showNetError makes it visible again so
                    // the user can still leave.
                    closeBtn.gone()
                    applyWindowInsets()
                    val fragment = CuentaSignFragment.newInstance()
                    renderListener = fragment
                    showFragment(fragment)
                }
            }
        }
        // A refresh event reloads, which leads to a new renderLD result.
        vm.refreshNetLD.observe(this, EventObserver<Unit> {
            vm.loadData()
        })
        vm.renderErrEventLD.observe(this, EventObserver<String> {
            showNetError(it)
        })
    }

    private fun showNetError(msg: String) {
        // msg is not displayed; only the error flag is raised and the close button restored.
        vm.isNetErrorLD.value = true
        closeBtn.visible()
    }

    private fun showFragment(fragment: Fragment) {
        val t = supportFragmentManager.beginTransaction()
        val fragmentTag = fragment.javaClass.simpleName
        // Replaces when the fragment is not attached or no fragment holds its class-name tag;
        // otherwise the existing one is only shown.
        if (!fragment.isAdded || supportFragmentManager.findFragmentByTag(fragmentTag) == null) {
            t.replace(R.id.fl_container, fragment, fragmentTag)
        } else {
            t.show(fragment)
        }
        // Allowing state loss lets the commit go through even if the observer fires after the
        // activity state is saved.
        t.commitAllowingStateLoss()
    }

}
