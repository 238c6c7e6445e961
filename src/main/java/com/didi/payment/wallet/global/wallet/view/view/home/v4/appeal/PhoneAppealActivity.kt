/*
 * Account appeal page opened by route. The title bar gets status-bar top padding and a back
 * button, and its title text is hidden. A content container is filled from the appeal info in
 * PhoneAppealVM. Data reloads on every resume, and each non-null update sets the title, highlights
 * the subtitle, labels two buttons and rebinds their clicks: confirm closes the page, and deny
 * routes to the deny button's link. onResume uses vm, which bindViewModel assigns inside
 * initContentView, so that must run first.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.appeal

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.payment.base.widget.click
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.commonsdk.ui.WBaseActivity
import com.didi.payment.commonsdk.utils.NViewUtils
import com.didi.payment.home.R
import com.didi.payment.wallet.global.wallet.view.view.home.v4.appeal.vm.PhoneAppealVM
import com.didi.payment.wallet_ui.configStatusBarHeight
import com.didi.payment.wallet_ui.visible
import com.didi.payment.wallet_ui.text.WalletText

@Router(host = "one|wallet", path = "/ddw_account_appeal", scheme = ".*")
class PhoneAppealActivity: WBaseActivity<PhoneAppealVM>() {

    lateinit var titleBar: View
    lateinit var tvTitle: TextView
    lateinit var ivBack: ImageView

    lateinit var mTitle: TextView
    lateinit var mContent: TextView
    lateinit var mTvYes: WalletText
    lateinit var mTvNo: WalletText
    lateinit var mContainer: View

    override fun getTitleBarView(): View {
        return titleBar
    }

    private fun bindViewModel() {
        vm = ViewModelProvider(this).get(PhoneAppealVM::class.java)
        subscribeUi(vm)

        // A null emission leaves the previous content and click handlers in place.
        vm.mAppealInfo.observe(this) { data ->
            if (data == null) return@observe
            visible(mContainer)

            mTitle.text = data.title
            NViewUtils.setText2HighLight(
                mContent, data.subTitle,
                ContextCompat.getColor(this, com.didi.payment.base.core.R.color.wallet_color_5C6166),   // 默认色
                ContextCompat.getColor(this, com.didi.payment.base.core.R.color.wallet_color_FF8040)   // xxx 位置显示的高亮色
            )
            mTvYes.text = data.confirmButton?.text
            mTvNo.text = data.denyButton?.text


            // Handlers are set again on each update, so they always act on the latest data.
            click(mTvYes) { _ -> finish() }

            // The link comes from the data that set this handler and is null when denyButton is
            // absent.
            click(mTvNo) { _ ->
                // 跳转到下一级页面
                DRouter.build(data.denyButton?.linkUrl)
                    .start(this, RouterKtx.WalletRouterCallBack())
            }
        }

    }

    private fun initView() {
        mContainer = findViewById(R.id.ll_container)
        mTitle = findViewById(R.id.tv_main_title)
        mContent = findViewById(R.id.tv_content)
        mTvYes = findViewById(R.id.tv_yes)
        mTvNo = findViewById(R.id.tv_no)
    }

    /**
     * Views must be found before bindViewModel, because the observer writes to them.
     */
    override fun initContentView() {
        super.initContentView()
        initView()
        bindViewModel()
    }

    override fun initStatusBar() {
        setTheme(com.didi.commoninterfacelib.R.style.GlobalActivity50)
        StatusBarLightingCompat.setStatusBarBgLightning(
            this, true,
            com.didi.payment.wallet_ui.getColor(com.didi.payment.base.core.R.color.transparent)
        )
    }

    override fun initTitleBar() {
        titleBar = findViewById(R.id.title_bar)
        tvTitle = findViewById(R.id.tv_title)
        ivBack = findViewById(R.id.iv_back)

        // Pads the title bar's top by the value passed to the callback, so its contents sit below
        // the transparent status bar set in initStatusBar.
        configStatusBarHeight(titleBar) {
            titleBar.setPadding(0, it, 0, 0)
        }

        click(ivBack) {
            finish()
        }

        // hide the title text
        tvTitle.visibility = View.GONE
    }

    override fun onInflateContentLayout(): Int {
        return R.layout.activity_phone_appeal
    }

    override fun onResume() {
        super.onResume()
        // Loads on every resume, so returning from the deny link refreshes the page.
        vm.loadData()
    }
}
