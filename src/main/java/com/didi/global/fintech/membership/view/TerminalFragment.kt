/*
 * Shows the login flow's final screen from the action data's result type and popup content, and
 * inserts the holder chosen by TFViewHolder.getInstance. Button clicks, back presses and
 * title-left clicks all go through onButtonClick. It either finishes with the result or asks the
 * activity-scoped LoginVM to save a returned cell, finishing once saveCellResult turns true.
 * initContentView relies on popUpDisplay and isSuccess being set by initData.
 */
package com.didi.global.fintech.membership.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.PromptHandler
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.base.BaseContainerActivity
import com.didi.global.fintech.membership.base.MBaseFragment
import com.didi.global.fintech.membership.net.membershipResp.displayModel.PopUpDisplay
import com.didi.global.fintech.membership.state.ActionType
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.utils.content
import com.didi.global.fintech.membership.utils.load
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.vm.LoginVM
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.getString as getWalletString

class TerminalFragment : MBaseFragment<LoginVM>(), BaseContainerActivity.OnBackPressedListener {
    private val tag: String = "TerminalFragment"
    private var actionType: Int? = null//登录结果返回值
    private var popUpDisplay: PopUpDisplay? = null
    private var isSuccess = false

    private lateinit var mmbTitleView: View
    private lateinit var infoIV : ImageView
    private lateinit var titleTV : TextView
    private lateinit var subTitleTV : TextView
    private lateinit var flInsertContainer : ViewGroup

    private var viewHolder: TFViewHolder? = null

    override fun onInflateLayout(): Int {
        return R.layout.fragment_mmb_terminal
    }

    override fun initData() {
        super.initData()
        actionType = actionData?.actionType
        popUpDisplay = actionData?.popUpDisplay
        // A null actionType, or any value other than SUCCESS, counts as failure.
        isSuccess = actionType == ActionType.SUCCESS.value
    }

    override fun initViewModels() {
        // Scoped to the activity, so loading and save state are shared with anything else that
        // gets LoginVM from the same activity.
        vm = ViewModelProvider(requireActivity())[LoginVM::class.java]
        subscribeUi(vm)
        vm.isBtnLoading.observe(viewLifecycleOwner) {
            // Loading changes are ignored when no holder was created.
            viewHolder?.updateLoading(it)
        }
        vm.saveCellResult.observe(viewLifecycleOwner) {
            if (it == true){
                WalletToast.toastSuccess(context, getWalletString(R.string.Fintech_Payment_password_gBfg_uaLU))
                finishWithResult()
                // Resetting to false stops a re-observed LiveData, which redelivers its last
                // value, from toasting and finishing a second time.
                vm.saveCellResult.value = false
            }
        }
    }

    override fun initContentView(view: View) {
        super.initContentView(view)
        mmbTitleView = view.findViewById(R.id.membership_title_view)
        infoIV = view.findViewById(R.id.info_img)
        titleTV = view.findViewById(R.id.terminal_title)
        subTitleTV = view.findViewById(R.id.terminal_sub_title)
        flInsertContainer = view.findViewById(R.id.fl_insert_container)

        // Reports the popup title (empty if missing) and 1 for success or 0 otherwise.
        MmbOmegaUtil.fin_fintech_vip_login_error_sw_2(popUpDisplay?.title ?: "", if (isSuccess) 1 else 0)
        // The title bar is shown only on failure.
        mmbTitleView.visibility = if (isSuccess.not()) View.VISIBLE else View.GONE

        popUpDisplay?.run {
            titleTV.content(title)
            subTitleTV.content(subtitle)
            infoIV.load(topPic)

            // The holder is null when the popup has neither an input box nor buttons; then nothing
            // is inserted and no clicks are handled.
            viewHolder = TFViewHolder.getInstance(flInsertContainer, this)
            viewHolder?.let {
                flInsertContainer.addView(it.root())
            }
            // onButtonClick runs inside the callback given to PromptHandler.handle, with the
            // prompt text as the button name.
            viewHolder?.bindData(this){prompt, extra: TFViewHolder.Extra? ->
                PromptHandler.handle(view.context, prompt) { _, _ ->
                    onButtonClick(prompt.text, extra)
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        onButtonClick("return")
        // Returning true consumes the back press, which is logged and handled like a "return"
        // button.
        return true
    }

    override fun onTitleLeftClick() {
        onButtonClick("return")
    }

    private fun finishWithResult() {
        if (loginScene == LoginScene.MAIN_LOGIN) {//仅主登录场景向wallet广播登录结果
            BaseActionTypeHandler.sendLoginResultBroadcast(requireActivity(), actionType == ActionType.SUCCESS.value)
        }
        // Success notifies the shared VM's positive result; every other outcome takes the negative
        // path.
        if (isSuccess){
            sharedVM.notifyPositiveResult()
        }else{
            notifyNegativeResult()
        }
    }

    private fun onButtonClick(btnName: String? = null, extra: TFViewHolder.Extra? = null) {
        MmbOmegaUtil.fin_fintech_vip_login_error_ck(popUpDisplay?.title ?: "", btnName ?: "", if (isSuccess) 1 else 0, "device_intercepted")
        // A null Extra or an empty cell finishes at once. A non-empty cell is saved with the
        // session id and input-box title, and finishing waits for saveCellResult.
        if (extra?.cell.isNullOrEmpty()){
            finishWithResult()
        }else{
            vm.doSaveCell(actionData?.businessVerifySessionId, popUpDisplay?.inputBox?.title, extra?.cell)
        }
    }

}
