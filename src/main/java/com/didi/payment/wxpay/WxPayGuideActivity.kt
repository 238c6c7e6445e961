/*
 * Guide page that loads render data through WxPayAuthVM and fills a header, a list of tip rows and
 * a confirm button from it. Intent extras configure the view model before initData subscribes and
 * loads. A nonzero errNo or a failed request shows the net-error state instead. The button starts
 * signing only when the package lookup finds the app, and otherwise shows the server's toast text.
 * A sign result returns to the caller as RESULT_OK and the page closes.
 */
package com.didi.payment.wxpay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.didi.drouter.annotation.Router
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonActivity
import com.didi.global.fintech.cashier.lib.ui.base.module.CashierCommonNetErrModule
import com.didi.payment.base.sign.ChannelSignMgr
import com.didi.payment.base.sign.IChannelSignHost
import com.didi.payment.base.sign.R
import com.didi.payment.base.sign.response.ChannelSignRenderResp
import com.didi.payment.base.sign.utils.ResultTipDataFactory
import com.didi.payment.base.ui.event.EventObserver
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.widget.click
import com.didi.payment.ut.log.FinLogUT
import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.loading.WalletLoadingProgressBar

@Router(host = "one", path = "/wx_pay_guide_page", scheme = ".*")
class WxPayGuideActivity: CashierCommonActivity<WxPayAuthVM>(), IChannelSignHost, ChannelSignMgr.OnSignFragmentListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_wx_pay_guide
    }

    override fun initData() {
        subscribeUi(vm)
        vm.loadData()
    }

    override fun initListener() {
    }

    override fun initParamData(savedInstanceState: Bundle?) {

        // vm has to be set here, because initView and initData both read it.
        vm = ViewModelProvider(this).get(WxPayAuthVM::class.java)

        intent.extras?.apply {
            // When the key is missing, the view model's current source id is kept; without any
            // extras, the default stays.
            vm.sourceId = getInt("param_data_source_from", vm.sourceId)
            vm.bizScope = getString("param_data_biz_scope")
            vm.signExtraInfo = getString("param_data_sign_extra_info")
        }
    }

    private lateinit var headIV: ImageView

    private lateinit var headTitleTV: TextView

    private lateinit var descContainerLayout: LinearLayout

    private lateinit var btn: WalletButton

    override fun initView() {
        loadingView = findViewById<WalletLoadingProgressBar>(R.id.v_loading)
        click(findViewById<View>(R.id.iv_left)) {
            onBackPressed()
        }

        headTitleTV = findViewById(R.id.head_title_tv)
        descContainerLayout = findViewById(R.id.desc_content_container_layout)
        btn = findViewById(R.id.btn)
        headIV = findViewById(R.id.head_guide_iv)

        CashierCommonNetErrModule.create(this, findViewById(R.id.render_net_err_vb), vm)


    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onChannelSignResult(resultData: ResultTipDataFactory.ResultTipData) {
        val data = Intent().apply {
            putExtra("resultData", resultData)
        }
        // The caller reads the tip data from the "resultData" extra.
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun subscribeUi(vm: WxPayAuthVM) {
        super.subscribeUi(vm)
        vm.renderLD.observe(this) {
            // Any nonzero errNo is treated like a network failure, so the error state is shown and
            // no view below changes.
            if (it.errNo != 0) {
                vm.isNetErrorLD().value = true
                return@observe
            }

            // A zero errNo with no data returns silently and keeps whatever the views already
            // show.
            val data = it.data ?: return@observe

            GlideUtils.with2load2into(this, data.titleIcon, headIV)
            headTitleTV.text = data.titleTxt

            // Cleared first so a later render, such as one after a refresh, replaces the tip rows
            // instead of adding to them.
            descContainerLayout.removeAllViews()
            data.tipsContent?.forEach { content ->
                descContainerLayout.addView(LayoutInflater.from(this).inflate(R.layout.cashier_sign_wx_tips_item_view, descContainerLayout, false).apply {
                    val iconView = findViewById<ImageView>(R.id.icon_iv)
                    val titleView = findViewById<TextView>(R.id.title_tv)
                    val subTitleView = findViewById<TextView>(R.id.sub_title_tv)
                    GlideUtils.with2load2into(this@WxPayGuideActivity, content.icon, iconView)
                    titleView.text = content.title
                    subTitleView.text = content.subTitle
                })
            }

            btn.visibility = View.VISIBLE
            btn.text = data.confirmBtnTxt
            click(btn) {
                // Compared with true because the lookup returns null on failure, and null and
                // false both lead to the toast.
                if (isWechatInstalled() == true) {
                    vm.go2Sign(this)
                } else {
                    FinLogUT.logInfo("WXGuide", "wechat is not installed")
                    WalletToast.toastFail(this, data.uninstallToastTxt)
                }
            }
        }

        // Each refresh event reloads the data, which reruns the request and, on success, the
        // rendering above.
        vm.refreshNetLD.observe(this, EventObserver {
            vm.loadData()
        })

    }

    // null when the package lookup fails
    private fun isWechatInstalled(): Boolean? {
        return try {
            // getPackageInfo throws when the package is not installed instead of returning null,
            // so a missing app ends in the catch and yields null, not false.
            packageManager.getPackageInfo("com.tencent.mm", 0) != null
        } catch (e: Exception) {
            e.printStackTrace()
            null
    } }
}
