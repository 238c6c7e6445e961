/*
 * Shows the Cuenta account detail screen and lets the driver make this account the primary one or
 * follow a server-supplied link. The view model is created in initParamData, views are bound in
 * initView, and initData subscribes to its LiveData and then calls loadData. Observers fill the
 * screen from cuentaDisplayInfo and switch elements on isPrimary, isAbnormal and
 * primaryButtonState. The optional resourceId from the Intent is passed unchanged to every
 * tracking call. Dialogs go through one CashierDCDlgMgr, which is dismissed and cleared in
 * onDestroy.
 */
package com.didi.global.fintech.cashier.driver_cuenta.ui.cuenta

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.global.fintech.cashier.driver_cuenta.ui.dlg.CashierDCDlgMgr
import com.didi.global.fintech.cashier.driver_cuenta.ut.CashierDriverCuentaUT
import com.didi.global.fintech.cashier.driver_cuenta.vm.CuentaAccountDetailVM
import com.didi.global.fintech.cashier.driver_cuenta.vm.PrimaryButtonState
import com.didi.payment.base.ui.event.EventObserver
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonActivity
import com.didi.global.fintech.cashier.lib.ui.base.module.CashierCommonNetErrModule
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.fintech.FintechButton
import com.didi.payment.ut.log.FinLogUT
import com.didi.payment.wallet_ui.loading.WalletLoadingProgressBar
import com.didi.payment.wallet_ui.text.WalletText
import com.didichuxing.drtl.tookit.setSrc

/**
 * Cuenta帐户详情页面（Activity）
 *
 * 页面状态：
 * - 主账号：显示主账号标签，隐藏"这是什么?"入口
 * - 非主账号：显示"这是什么?"入口，按状态显示设为主账号按钮与异常信息提示
 *
 * 支持从外部传入 resourceId，用于 UT 埋点上报。
 */
@Router(scheme = ".*", host = "one", path = "/driver_cuenta_detail")
class CuentaAccountDetailActivity : CashierCommonActivity<CuentaAccountDetailVM>() {

    // ==================== View 引用 ====================
    private lateinit var contentContainer: ConstraintLayout
    /**
     * Root background container; its background is replaced with a solid color once display info
     * arrives.
     */
    private lateinit var activityCuentaDetail: ConstraintLayout
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: WalletText
    /**
     * Label shown only while the account is primary, either from isPrimary or after a successful
     * set-primary result.
     */
    private lateinit var tvTitleLabel: WalletText

    private lateinit var tvSubTitle: WalletText

    // 非主账号信息区块
    private lateinit var tvHeadTip: WalletText

    // Header 插画
    private lateinit var ivIllustration: ImageView

    // Feature 列表
    private lateinit var tvFeatureTitle: WalletText
    /**
     * Four fixed icon slots; server feature items are matched to them by index, and items past the
     * fourth are ignored.
     */
    private lateinit var featureIcons: List<ImageView>
    private lateinit var featureTexts: List<WalletText>

    // 按钮
    private lateinit var tvWhatIsPrimary: WalletText
    private lateinit var btnSetPrimary: FintechButton
    private lateinit var btnGoToCuenta: FintechButton

    // 网络错误视图
    private lateinit var netErrViewStub: ViewStub

    // ==================== 数据 ====================
    private var resourceId: String? = null
    /**
     * Nullable so that onDestroy can release it; after that, the safe calls in the click listeners
     * do nothing.
     */
    private var dlgMgr: CashierDCDlgMgr? = CashierDCDlgMgr()

    companion object {
        private const val MODULE_NAME = "CuentaAccountDetail"
    }

    // ==================== 生命周期方法 ====================

    override fun getLayoutId(): Int = R.layout.activity_cuenta_detail

    /**
     * Assigns vm, which initView and initData both read, so this must run before them.
     * ViewModelProvider(this) returns the same view model after a configuration change, so its
     * LiveData values survive recreation.
     */
    override fun initParamData(savedInstanceState: Bundle?) {
        super.initParamData(savedInstanceState)

        // 1. 初始化 VM
        vm = ViewModelProvider(this)[CuentaAccountDetailVM::class.java]

        // 2. 从 Intent 获取 resourceId（用于 UT 埋点上报）
        resourceId = intent?.getStringExtra("resourceId")

        // 3. 恢复状态
        if (savedInstanceState != null) {
            // Only logs the recreation; no state is read from the bundle.
            FinLogUT.logInfo(MODULE_NAME, "Activity recreated")
        }
    }

    override fun initView() {
        // 1. 网络错误视图
        netErrViewStub = findViewById(R.id.net_err_vb)
        // Gives the error module the view model so it can show its error view inside the stub.
        CashierCommonNetErrModule.create(this, netErrViewStub, vm)

        // 2. 加载视图
        val loadingView = findViewById<WalletLoadingProgressBar>(R.id.loading_view)
        this.loadingView = loadingView

        // 3. 内容容器
        contentContainer = findViewById(R.id.cl_container)

        // 4. 根背景容器
        activityCuentaDetail = findViewById(R.id.activity_cuenta_detail)

        // 5. 标题栏
        ivBack = findViewById(R.id.title_bar_iv_back)
        tvTitle = findViewById(R.id.title_tv)
        tvTitleLabel = findViewById(R.id.title_label_tv)

        tvSubTitle = findViewById(R.id.sub_title_tv)

        // 6. 非主账号信息区块
        tvHeadTip = findViewById(R.id.head_tip_view)

        // 7. Header 插画
        ivIllustration = findViewById(R.id.header_illustration)

        // 8. Feature 列表
        tvFeatureTitle = findViewById(R.id.feature_title_tv)
        featureIcons = listOf(
            findViewById(R.id.feature_icon_1),
            findViewById(R.id.feature_icon_2),
            findViewById(R.id.feature_icon_3),
            findViewById(R.id.feature_icon_4)
        )
        featureTexts = listOf(
            findViewById(R.id.feature_text_1),
            findViewById(R.id.feature_text_2),
            findViewById(R.id.feature_text_3),
            findViewById(R.id.feature_text_4)
        )

        // 9. 按钮
        tvWhatIsPrimary = findViewById(R.id.what_is_primary_tv)
        tvWhatIsPrimary.paint.flags = tvWhatIsPrimary.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        btnSetPrimary = findViewById(R.id.set_primary_btn)
        btnGoToCuenta = findViewById(R.id.go_to_cuenta_btn)

        // Inserts the second string into the format placeholder of the first to build the button
        // text.
        val goToBtnText = String.format(
            getString(R.string.Fintech_Payment_Withdrawal_JwBN_OMGR),
            getString(R.string.Fintech_Payment_payment_NyTk_YQdi)
        )
        btnGoToCuenta.text = goToBtnText

    }

    override fun initData() {
        // 1. 订阅 UI 状态
        subscribeUi(vm)

        // 2. 加载初始数据
        vm.loadData()
    }

    /**
     * Every click first sends a tracking event with the action name, "cuenta" and resourceId, and
     * then performs the action.
     */
    override fun initListener() {
        // 返回按钮
        ivBack.click {
            finish()
        }

        // "这是什么?" - 显示 Dialog
        tvWhatIsPrimary.click {
            CashierDriverCuentaUT.trackAccountDetailCk(
                "primary_account_instructions",
                "cuenta",
                this.resourceId,
            )
            dlgMgr?.showTipsDialog(this, "CUENTA")
        }

        // "设为主账号"
        btnSetPrimary.click {
            CashierDriverCuentaUT.trackAccountDetailCk(
                "set_primary_account",
                "cuenta",
                this.resourceId,
            )
            // Sends the request only; the UI changes when the setPrimaryAccount event arrives. The
            // same "42" is reported in trackSetPrimaryBt.
            vm.setPrimaryAccount("42")
        }

        // "去 Cuenta"：跳转到下发的按钮链接
        btnGoToCuenta.click {
            CashierDriverCuentaUT.trackAccountDetailCk(
                "go_to_cuenta",
                "cuenta",
                this.resourceId,
            )
            // Reads the latest display info at click time; a null info or an empty link makes the
            // click a no-op after tracking.
            val buttonLink = vm.cuentaDisplayInfo.value?.buttonLink
            if (!buttonLink.isNullOrEmpty()) {
                DRouter.build(buttonLink).start(this)
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun subscribeUi(vm: CuentaAccountDetailVM) {
        super.subscribeUi(vm)

        // A network error hides the whole content container; the error module handles the error
        // view itself.
        vm.isNetErrorLD.observe(this) { isNetError ->
            contentContainer.visibility = if (isNetError) View.GONE else View.VISIBLE
        }

        // Null emissions are skipped, so the previous content stays. Each non-null emission
        // switches to the colored background with a white back icon and logs one exposure.
        vm.cuentaDisplayInfo.observe(this) { info ->
            if (info == null) return@observe

            activityCuentaDetail.background = getDrawable(R.color.cashier_color_3355FF)
            ivBack.setSrc(R.drawable.cashier_dc_icon_back_white)

            // 曝光上报
            trackAccountDetailSw()

            // Null fields leave the text from the layout in place instead of clearing it.
            info.title?.let { tvTitle.text = it }

            info.subTitle?.let { tvSubTitle.text = it }

            info.headerImgUrl?.let {
                GlideUtils.with2load2into(this, it, ivIllustration)
            }

            // Feature 区块
            info.featureSectionTitle?.let { tvFeatureTitle.text = it }
            // Each list is checked separately. For example, with six items, indices 0–3 fill both
            // slots and indices 4 and 5 are dropped. With two items, slots 3 and 4 keep their
            // layout content.
            info.featureItems?.forEachIndexed { index, item ->
                if (index < featureIcons.size) {
                    item.iconUrl?.let { url ->
                        GlideUtils.with2load2into(this, url, featureIcons[index])
                    }
                }
                if (index < featureTexts.size) {
                    item.text?.let { featureTexts[index].text = it }
                }
            }
        }

        // 设主账号结果
        vm.setPrimaryAccount.observe(this, EventObserver {
            // Reports the outcome as 1 for success and 0 for failure before any UI change.
            CashierDriverCuentaUT.trackSetPrimaryBt(
                "cuenta_detail",
                if (it) 1 else 0,
                "42"
            )
            // On success the screen switches to the primary layout without a reload. RESULT_OK is
            // returned to the caller when this activity finishes, and a failure leaves the result
            // unset.
            if (it) {
                tvWhatIsPrimary.visibility = View.GONE
                btnSetPrimary.visibility = View.GONE
                tvTitleLabel.visibility = View.VISIBLE
                setResult(RESULT_OK)
            }
        })

        // 设主按钮状态驱动
        vm.primaryButtonState.observe(this) { state ->
            when (state) {
                is PrimaryButtonState.Hidden -> {
                    btnSetPrimary.visibility = View.GONE
                }
                is PrimaryButtonState.Disabled -> {
                    btnSetPrimary.visibility = View.VISIBLE
                    btnSetPrimary.isEnabled = false
                }
                is PrimaryButtonState.Enabled -> {
                    btnSetPrimary.visibility = View.VISIBLE
                    btnSetPrimary.isEnabled = true
                }
            }
        }

        // Each emission reloads data the same way initData does.
        vm.refreshNetLD.observe(this) {
            vm.loadData()
        }

        // 主账号/非主账号状态
        vm.isPrimary.observe(this) { isPrimary ->
            tvWhatIsPrimary.visibility = if (isPrimary != true) View.VISIBLE else View.GONE
            tvTitleLabel.visibility = if (isPrimary == true) View.VISIBLE else View.GONE
        }

        // 非主账号异常信息
        vm.isAbnormal.observe(this) { isAbnormal ->
            val msg = vm.abnormalMsg.value
            if (isAbnormal == true && !msg.isNullOrEmpty()) {
                tvHeadTip.visibility = View.VISIBLE
                tvHeadTip.text = vm.abnormalMsg.value
            } else {
                tvHeadTip.visibility = View.GONE
            }
        }

    }

    /**
     * Takes the current LiveData values, so a null or not-yet-loaded isPrimary or isAbnormal is
     * reported as 0.
     */
    private fun trackAccountDetailSw() {
        CashierDriverCuentaUT.trackAccountDetailSw(
            if (vm.isPrimary.value == true) 1 else 0,
            if (vm.isAbnormal.value == true) 1 else 0,
            "cuenta",
            this.resourceId,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the insets listener on the window root, so it applies whenever insets are
        // dispatched.
        setAppBarStyle()
    }

    /**
     * 根据系统栏 WindowInsets 调整根视图内边距：
     * 状态栏占用空间（top > 0）时，保留左右及底部内边距，顶部内边距置 0。
     */
    private fun setAppBarStyle() {
        val rootView: View = findViewById<View>(android.R.id.content).rootView
        ViewCompat.setOnApplyWindowInsetsListener(
            rootView
        ) { view: View, insets: WindowInsetsCompat ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val top = systemBars.top
            // Example: bars with left 0, top 63, right 0 and bottom 42 give padding of 0, 0, 0,
            // 42. When top is 0, the padding is left unchanged.
            if (top > 0) {
                view.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
            }
            // Returns the insets unconsumed, so child views still receive them.
            insets
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any open tips dialog and drops the manager, so no dialog outlives the
        // activity.
        dlgMgr?.dismissAll()
        dlgMgr = null
    }
}
