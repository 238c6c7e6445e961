/*
 * Shows a list of authorization settings loaded through a view model and lets the user open or
 * revoke each one. onViewCreated binds the views first, then takes the view model from the
 * activity scope and sets refreshManagePage, whose observer reloads the list. The grant path sets
 * the same LiveData again when its route returns, so that reload goes through the same observer.
 * Each loaded setting that passes typeFinAuth becomes an inflated row. A tap on a row is debounced
 * and ignored when the row has no subtitle. Otherwise it either routes to linkUrl or hands the
 * setting's extra to the view model and requests the revoke page.
 */
package com.didi.payment.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.Result
import com.didi.drouter.router.RouterCallback
import com.didi.payment.auth.net.model.AuthListSetting
import com.didi.payment.auth.net.model.OperateResult
import com.didi.payment.auth.vm.FinAuthManageVM
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.commonsdk.ui.WBaseFragment
import com.didi.payment.wallet_ui.gone
import com.didi.payment.wallet_ui.visible
import com.didi.sdk.util.Utils

class FinAuthManageFragment : WBaseFragment<FinAuthManageVM>() {

    /**
     * These lateinit views are assigned in initContentView, so reading them before onViewCreated
     * throws UninitializedPropertyAccessException.
     */
    lateinit var backButton: View
    lateinit var container: ViewGroup
    lateinit var titleView: TextView
    lateinit var titleBar: View

    private fun onBackClick(v: View) {
        trackButtonClick("return")
        // Back pops nothing here; it only logs the click and stores a cancel result on the view
        // model.
        vm.setResult(OperateResult.cancelIns(true))
    }

    override fun getTitleBarView(): View {
        return titleBar
    }

    fun trackSwitchClick() {
        // orEmpty is needed because the map's value type is non-null Any, so a null KYC status is
        // sent as an empty string.
        FinOmegaSDK.trackEvent("fin_authorize_manage_sw", mutableMapOf<String, Any>("kyc_status" to vm.mKycStatus.orEmpty()))
    }

    fun trackButtonClick(button: String?) {
        FinOmegaSDK.trackEvent("fin_authorize_manage_ck", mutableMapOf<String, Any>("kyc_status" to vm.mKycStatus.orEmpty(), "button_name" to button.orEmpty()))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initContentView(view)
        initViewModels()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fin_auth_manage, container, false)
    }

    fun initContentView(root: View) {
        container = root.findViewById(R.id.llc_items)
        backButton = root.findViewById(R.id.iv_left)
        titleView = root.findViewById(R.id.tv_title)
        titleView.text = getString(R.string.Fintech_Payment_process_NzsG_CSku, "99Pay")
        titleBar = root.findViewById(R.id.common_titlebar_id)
        backButton.setOnClickListener(::onBackClick)
    }

    fun initViewModels() {
        val activity = requireActivity()
        // The view model is scoped to the activity, so its state outlives this fragment's view and
        // is shared with anything else in that activity.
        vm = ViewModelProvider(activity).get(FinAuthManageVM::class.java)
        subscribeUi(vm)
        // The observer is bound to the view lifecycle, so it stops when the view is destroyed. The
        // value set on the next line is delivered once the view is started, which triggers the
        // first load.
        vm.refreshManagePage.observe(viewLifecycleOwner) {  loadAuthList()}
        vm.refreshManagePage.value = Unit
    }

    fun loadAuthList() {
        vm.getAuthList {
            trackSwitchClick()
            // Old rows are cleared first so that every refresh rebuilds the list instead of
            // appending duplicates.
            container.removeAllViews()
                // A null response or null settings list leaves the container empty.
                it?.settings?.forEach { setting ->
                if (setting.typeFinAuth()) {
                    val item = WalletAuthItem.newInstance(container)
                    container.addView(item.mRoot)
                    item.update(setting.title, setting.subTitle)
                    item.mRoot.setOnClickListener {
                        if (Utils.isFastDoubleClick()) {
                            return@setOnClickListener
                        }
                        // The subtitle doubles as the tracked button name. A null or empty
                        // subtitle makes the row inert, but an empty one is still shown by update.
                        if (setting.subTitle.isNullOrEmpty()) {
                            return@setOnClickListener
                        }
                        trackButtonClick(setting.subTitle)
                        handleSettingClick(setting)
                    }
                }
            }
        }
    }

    fun handleSettingClick(setting: AuthListSetting) {
        // 处理点击事件
        if (setting.typeFinAuth()) {
            // 授权
            if (setting.extra?.authStatus == false) {
                // Whatever the route result is, the list is refreshed afterwards by setting
                // refreshManagePage.
                DRouter.build(setting.linkUrl).start(context, object : RouterCallback {
                    override fun onResult(result: Result) {
                        // 重新加载列表
                        vm.refreshManagePage.value = Unit
                    }
                })
            } else {
                // 撤销授权
                vm.parseExtra(setting.extra)
                vm.getRevokePage()
                return
            }
        }
    }

    /**
     * Wraps one inflated row. newInstance inflates it with attachToRoot false, so the caller must
     * add mRoot to the parent itself.
     */
    class WalletAuthItem(val mRoot: ViewGroup) {
        val title: TextView
        val status: TextView

        init {
            title = mRoot.findViewById(R.id.tv_auth_item)
            status = mRoot.findViewById(R.id.tv_auth_status)
        }

        fun update(title: String?, status: String?) {
            this.title.text = title
            // Only null hides the status; an empty string leaves it visible with blank text.
            if (status != null) {
                this.status.text = status
                visible(this.status)
            }else{
                gone(this.status)
            }
        }

        companion object {
            fun newInstance(parent: ViewGroup): WalletAuthItem {
                val inflater = LayoutInflater.from(parent.context)
                return WalletAuthItem(
                    inflater.inflate(R.layout.fragment_fin_auth_manage_item, parent, false) as ViewGroup
                )
            }
        }
    }
    companion object{

        /**
         * Each access builds a new fragment. The tag is derived from the class's canonical name,
         * so it stays the same across instances.
         */
        val instance
            get() = FinAuthManageFragment()

        val tag
            get() = "${FinAuthManageFragment::class.java.canonicalName}_tag"
    }
}
