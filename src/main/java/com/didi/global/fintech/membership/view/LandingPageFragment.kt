/*
 * Shows one landing screen of the membership login flow, built from the LandingPage carried in
 * actionData, and routes taps on its buttons and list rows. initData reads the screen, action
 * type, landing page and its first two buttons from the arguments and actionData, and picks a
 * tracking scene name. initContentView binds the views and, when landingPage is set, fills the
 * header, list, buttons and agreement from it. Button and row taps go through handlePromptClick or
 * the list callbacks into PromptHandler, whose callbacks run handleAction, which hands the scene
 * to BaseActionTypeHandler. The shared view model's loading flag drives the first button's
 * spinner, and back presses may send a login result broadcast.
 */
package com.didi.global.fintech.membership.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.PromptHandler
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.base.BaseContainerActivity
import com.didi.global.fintech.membership.base.MBaseFragment
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.displayModel.LandingPage
import com.didi.global.fintech.membership.net.membershipResp.displayModel.widgetModel.Prompt
import com.didi.global.fintech.membership.state.ActionType
import com.didi.global.fintech.membership.state.ApiResultType
import com.didi.global.fintech.membership.state.LandingContentType
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.state.MmbScreen
import com.didi.global.fintech.membership.state.PromptAction
import com.didi.global.fintech.membership.utils.MmbWebParamUtils
import com.didi.global.fintech.membership.utils.getColor
import com.didi.global.fintech.membership.utils.load
import com.didi.global.fintech.membership.utils.startWebContainer
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.view.adapter.IdentityAdapter
import com.didi.global.fintech.membership.vm.LoginVM
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.payment.base.widget.click
import com.didi.payment.fintech.FintechLoadingButton
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.dp2px
import com.didiglobal.fintech.foundation.log.FntLog
import com.didiglobal.pay.rcv.util.setHighlightText

/**
 * Uses the activity-scoped LoginVM, so its state is shared with other fragments of the same
 * activity, and takes back presses through the container activity's listener interface.
 */
class LandingPageFragment:MBaseFragment<LoginVM>(), BaseContainerActivity.OnBackPressedListener{

    private lateinit var membershipTitleView: View//标题栏
    private lateinit var headerLayout: ConstraintLayout//header区域
    private lateinit var titleTextView: TextView//textView
    private lateinit var subtitleTextView: TextView//text标题
    private lateinit var infoImageView: ImageView//imageView
    private lateinit var idListRecyclerView: RecyclerView//rv_id_list
    private lateinit var contentTitleTV: TextView//列表头部的提示文字
    private lateinit var lawLayout: LinearLayout//全部法律合同
    private lateinit var lawCheckBox: CheckBox// 协议勾选checkbox
    private lateinit var lawTextView: TextView//协议内容
    private lateinit var btnAreaLayout:LinearLayout//btn_area
    private lateinit var btnDescTextView:TextView//btn_desc
    private lateinit var nextButton:FintechLoadingButton//左边btn
    private lateinit var nextButton2: FintechLoadingButton//右边btn

    /**
     * Raw int compared against ActionType values; when actionData carries none it stays null and
     * no ActionType branch below matches.
     */
    private var actionType : Int ?= null
    private var landingPage: LandingPage? = null
    /**
     * primaryPrompt and secondaryPrompt are the first and second entries of landingPage.buttons,
     * read once in initData, and are what the two bottom buttons act on.
     */
    private var primaryPrompt: Prompt? = null
    private var secondaryPrompt: Prompt? = null
    /**
     * Read from the MembershipScreen argument; it only separates the retrieve guide scene from
     * plain account retrieval.
     */
    private var screen: MmbScreen? = null

    private val TAG = "LandingPageFragment"
    /**
     * Scene label sent with the default tracking events; it stays empty for login scenes not
     * listed in initData.
     */
    private var sceneName: String = ""

    /**
     * Assigned only when landingPage has a contentSection; otherwise it is never initialised.
     */
    private lateinit var identityAdapter: IdentityAdapter

    override fun onInflateLayout(): Int {
        return R.layout.fragment_mmb_landing_remind
    }

    override fun initContentView(root: View) {
        super.initContentView(root)
        membershipTitleView = root.findViewById(R.id.membership_title_view)
        headerLayout = root.findViewById(R.id.cl_header)
        titleTextView = root.findViewById(R.id.tv_header_title)
        subtitleTextView = root.findViewById(R.id.tv_header_subtitle)
        infoImageView = root.findViewById(R.id.iv_info_img)
        idListRecyclerView = root.findViewById(R.id.rv_id_list)
        contentTitleTV = root.findViewById(R.id.tv_content_title)
        btnDescTextView = root.findViewById(R.id.btn_desc)
        nextButton = root.findViewById(R.id.btn_list_next)
        nextButton2 = root.findViewById(R.id.btn_list_next_2)
        lawLayout = root.findViewById(R.id.ll_law)
        lawCheckBox = root.findViewById(R.id.cb_status)
        lawTextView = root.findViewById(R.id.tv_law)
        btnAreaLayout = root.findViewById(R.id.ll_btn_area)

        // Tracking reads actionType, landingPage and sceneName, so it reflects whatever values
        // initData has set by this point.
        trackPageSwitch()

        nextButton.click {
            onNextClick(it)
        }
        nextButton2.click {
            onSecondNextClick(it)
        }
        //data => view：渲染界面
        landingPage?.let { landingPage->
            landingPage.headerSection?.let { headerSection ->
                titleTextView.setHighlightText(headerSection.title)
                // Each text view is hidden when its text is null or empty, so a missing header
                // field leaves no blank gap.
                titleTextView.isVisible = !headerSection.title.isNullOrEmpty()

                subtitleTextView.setHighlightText(headerSection.subtitle)
                subtitleTextView.isVisible = !headerSection.subtitle.isNullOrEmpty()

                infoImageView.load(headerSection.image)

                // The same background colour goes on the title bar and the header so they read as
                // one block; with no bgColor both keep their layout colours.
                headerSection.bgColor?.let {
                    membershipTitleView.setBackgroundColor(membershipTitleView.context.getColor(it))
                    headerLayout.setBackgroundColor(headerLayout.context.getColor(it))
                }
            }


            landingPage.contentSection?.let { contentSection ->
                if (contentSection.type ==  LandingContentType.IDENTITY.id ||
                    contentSection.type == LandingContentType.APPEAL_LIST.id){
                    titleTextView.setPadding(dp2px(10f).toInt(), 0, dp2px(10f).toInt(), 0)
                    subtitleTextView.setPadding(dp2px(10f).toInt(), 0, dp2px(10f).toInt(), 0)
                }

                contentTitleTV.setHighlightText(contentSection.title)
                contentTitleTV.isVisible = !contentSection.title.isNullOrEmpty()
                // A null content type falls back to the STEP layout. The first callback serves
                // identity and appeal rows, the second serves step and delete rows, and each
                // checks the type again before acting.
                identityAdapter = IdentityAdapter(contentSection.type?:LandingContentType.STEP.id, {
                    onIdentityPromptClick(contentSection, it)
                }, {
                    onDeleteListPromptClick(contentSection, it)
                })
                idListRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                idListRecyclerView.adapter = identityAdapter
                // Picks the row source by type: appeal lists show buttonList, delete lists show
                // rowText, every other type shows textList; toMutableList hands the adapter a copy
                // rather than the model's own list.
                val textList: List<Prompt>? = if (landingPage.contentSection?.type ==LandingContentType.APPEAL_LIST.id){
                    landingPage.contentSection?.buttonList?.toMutableList()
                }else if (landingPage.contentSection?.type==LandingContentType.DELETE_LIST.id){
                    landingPage.contentSection?.rowText?.toMutableList()
                }else {
                    landingPage.contentSection?.textList?.toMutableList()
                }
                identityAdapter.updateData(textList)

            }

            // Identity and appeal lists act through their rows, so the bottom button area is
            // hidden for them and shown for every other type, including when there is no content
            // section.
            btnAreaLayout.isVisible = !(landingPage.contentSection?.type==LandingContentType.IDENTITY.id || landingPage.contentSection?.type==LandingContentType.APPEAL_LIST.id)
            btnDescTextView.text = landingPage.buttonsDesc
            // Only the first two buttons are used. A highlighted button gets level 1, anything
            // else, null included, gets level 2; a missing entry leaves that button in its layout
            // state.
            landingPage.buttons?.getOrNull(0)?.let { button ->
                nextButton.isVisible = !button.text.isNullOrEmpty()
                nextButton.text = button.text
                nextButton.level = if (button.highlight == true) 1 else 2
            }
            landingPage.buttons?.getOrNull(1)?.let { button ->
                nextButton2.isVisible = !button.text.isNullOrEmpty()
                nextButton2.text = button.text
                nextButton2.level = if (button.highlight == true) 1 else 2
            }
            // The agreement row shows only when it has a title; handlePromptClick uses this
            // visibility to decide whether the checkbox must be ticked.
            lawLayout.isVisible = !landingPage.userAgreement?.title.isNullOrEmpty()
            lawTextView.text = landingPage.userAgreement?.title
        }

    }

    override fun initData() {
        super.initData()
        // An argument of another type gives a null screen instead of throwing, because of the safe
        // cast.
        val bundleScreen = arguments?.getSerializable("MembershipScreen")
        screen = bundleScreen as? MmbScreen
        actionType = actionData?.actionType
        landingPage = actionData?.landingPage
        primaryPrompt = landingPage?.buttons?.getOrNull(0)
        secondaryPrompt = landingPage?.buttons?.getOrNull(1)
        // Example: loginScene FIND_ACCOUNT with screen RETRIEVE_REMIND gives retrieve_guide, and
        // any other screen gives retrieve_account.
        sceneName = when (loginScene) {
            LoginScene.MODIFY_CELL -> SceneName.MODIFY_CELL
            LoginScene.FIND_ACCOUNT -> if (screen == MmbScreen.RETRIEVE_REMIND) {
                SceneName.FIND_GUIDE
            } else {
                SceneName.FIND_ACCOUNT
            }
            LoginScene.APPEAL -> SceneName.APPEAL
            LoginScene.CANCEL -> SceneName.CANCEL
            else -> ""
        }
        // The two balance action types override whatever scene the login scene picked.
        if (actionType == ActionType.RETRIEVE_BALANCE_HANDLE.value ||
            actionType== ActionType.CUST_BALANCE_HANDLE_STEP.value) {
            sceneName=SceneName.FIND_BALANCE
        }
    }


    override fun initViewModels() {
        // Scoped to the activity, so this fragment gets the same LoginVM instance as other
        // fragments of that activity.
        vm = ViewModelProvider(requireActivity()).get(LoginVM::class.java)
        subscribeUi(vm)
        // Observed with the view lifecycle owner, so updates stop once the view is destroyed.
        sharedVM.isBtnLoading
        .observe(viewLifecycleOwner) { isLoading ->  updateLoadingState(isLoading) }
        loginScene?.ordinal
    }

    override fun onTitleLeftClick() {
        trackButtonClick("return")
        // Only an intercept on the main login showing an appeal list leaves with a result
        // broadcast; every other case uses the base title-left behaviour.
        if (actionType==ActionType.INTERCEPT.value&&loginScene==LoginScene.MAIN_LOGIN){
            if (landingPage?.contentSection?.type==LandingContentType.APPEAL_LIST.id){
                sendResultAndExit()
                return
            }
        }
        super.onTitleLeftClick()
    }

    /**
     * Returns true only when it handled the press itself through sendResultAndExit; false leaves
     * the press to the container. The return event is tracked either way.
     */
    override fun onBackPressed(): Boolean {
        trackButtonClick("return")
        var isIntercepted = false
        if (actionType==ActionType.INTERCEPT.value&&loginScene==LoginScene.MAIN_LOGIN){
            if (landingPage?.contentSection?.type==LandingContentType.APPEAL_LIST.id){
                sendResultAndExit()
                isIntercepted = true
            }
        }
        return isIntercepted
    }

    private fun onNextClick(view: View) {
        // Tracked before the click is handled, with an empty name when there is no first button;
        // with no first button nothing else happens.
        trackButtonClick(primaryPrompt?.text?:"")
        primaryPrompt?.let {
            handlePromptClick(view.context, it)
        }
    }

    private fun onIdentityPromptClick(contentSection: LandingPage.ContentSection,button: Prompt){
        if (contentSection.type == LandingContentType.IDENTITY.id){
            // Identity rows are tracked with the row's extraData and handed to PromptHandler,
            // whose callback runs onPromptRetry with the shown dialog.
            MmbOmegaUtil.fin_vip_multiple_account_ck(button.extraData?:"")
            context?.let {
                PromptHandler.handle(it,button){ view, dialog ->
                    onPromptRetry(button, view, dialog)
                }
            }?:
            FntLog.e(TAG, "context is null.")
        }else if (contentSection.type == LandingContentType.APPEAL_LIST.id){
            // Tracking label: a row with a link counts as not_myname, one with a popup as
            // is_myname, otherwise its own text.
            var omgbtnName=""
            if (button.link != null){
                omgbtnName= "not_myname"
            }else if (button.popup != null){
                omgbtnName= "is_myname"
            }else{
                omgbtnName=button.text ?: ""
            }
            MmbOmegaUtil.fin_vip_login_identity_ck(omgbtnName)
            if (button.action == PromptAction.LINK.value && button.link != null){
                val countryPhoneCode = actionData?.countryCallingCode
                val phoneNumber = actionData?.phone
                val map = mutableMapOf<String, String>()
                // The value is callingCode:phone, so code 1 and phone 23 give "1:23"; a null part
                // is written as the text null by the string template.
                map["fintechExtraData"]="$countryPhoneCode:$phoneNumber"
                val url = MmbWebParamUtils.appendUrlQueryParams(button.link, map)

                context.startWebContainer(url)

            }else if (button.action == PromptAction.POPUP.value && button.popup != null){
                // Popup rows open TerminalFragment with a fresh ActionData holding only the
                // current action type and the popup, plus the login scene.
                val bundle = Bundle()
                val actionData = ActionData()
                actionData.actionType = this.actionData?.actionType
                actionData.popUpDisplay = button.popup
                bundle.putSerializable("MembershipActionData", actionData)
                bundle.putSerializable("MembershipLoginScene", loginScene)
                goToNextPage(TerminalFragment::class.java, bundle)
            }else{
                // Any other appeal row goes to PromptHandler, and its callback runs handleAction
                // with the row's extraData.
                context?.let {
                    PromptHandler.handle(it,button){ _, _ ->
                        handlePopupConfirm(button)
                    }
                }?:
                FntLog.e(TAG, "context is null.")
            }

        }
    }

    /**
     * actionData's own extraData wins over the argument, so a button's extraData is used only when
     * actionData has none. retrieveListener forwards the API result code to apiListener when one
     * was given.
     */
    private fun handleAction(extraData: String?=null, btnLoading: Boolean = false, apiListener: ((response: Int) -> Unit)? = null) {
        BaseActionTypeHandler().handleScene(requireActivity(), loginScene, actionData = actionData,
            extraData= actionData?.extraData ?: extraData, isBtnLoading = btnLoading,
            apiListener = { apiListener?.invoke(it) },
            callback = { onMsResult(it) })
    }

    private fun onMsResult(result: MembershipResult) {
    }

    /**
     * Driven by the shared isBtnLoading flag; only nextButton shows the spinner, nextButton2 never
     * does.
     */
    private fun updateLoadingState(loading: Boolean) {
        if (loading) {
            nextButton.startLoading()
        } else {
            nextButton.stopLoading()
        }
    }


    private fun onDeleteListPromptClick(contentSection: LandingPage.ContentSection,button: Prompt){
        // Only step and delete list rows are handled; rows of any other type are ignored here.
        if (contentSection.type == LandingContentType.STEP.id || contentSection.type == LandingContentType.DELETE_LIST.id){
            trackButtonClick(button.text?:"")
            context?.let {
                PromptHandler.handle(it, button){ view,dialog ->
                    onDeleteDialogRetry(view,dialog)
                }
            }?:
            FntLog.e(TAG, "context is null.")
        }
    }

    /**
     * Ignores the view and dialog and reruns handleAction with defaults: no extra data and no
     * button loading.
     */
    private fun onDeleteDialogRetry(view: View?,dialog: WalletDialog?) {
        handleAction()
    }

    private fun onPromptRetry(button: Prompt, view:View?,dialog: WalletDialog?) {
        // input-box popups show loading and report the retrieve result
        val isInputPopup = button.action == PromptAction.POPUP.value && button.popup?.inputBox != null
        // The API result code comes back through onPhoneRetrieveResult, which tracks it for input
        // popups and dismisses the dialog on success.
        handleAction(button.extraData, isInputPopup) {
            onPhoneRetrieveResult(isInputPopup, dialog, it)
        }
    }

    private fun handlePopupConfirm(button: Prompt) {
        // Runs handleAction with the button's extraData and no button loading.
        handleAction(button.extraData)
    }

    /**
     * Checks run in order and the first match ends the method: a visible unticked agreement shows
     * a toast; an intercept action ends with a negative result; for the two phone actions a
     * highlighted button ends with a negative result and a non-highlighted one goes back with
     * notify. A null highlight matches neither branch. Only what passes all checks reaches
     * PromptHandler.
     */
    private fun handlePromptClick(context: Context, button: Prompt) {
        // 判断是否勾选法律协议
       if (lawLayout.isVisible && !lawCheckBox.isChecked){
           WalletToast.toastFail(context, com.didi.payment.wallet_ui.getString(R.string.Fintech_Payment_password_TXWx_wYhd))
        return
    }
        if (actionType == ActionType.INTERCEPT.value) {
            notifyNegativeResult()
            return
        }
        // 状态对应操作
        if (button.highlight == true){
       when {
           actionType == ActionType.GUIDE_INFO_FOR_PHONE_TO_OTP.value -> {
                notifyNegativeResult()
                return
           }

           actionType == ActionType.RETRIEVE_ASK_CELL_CHECK_FAILED.value -> {
               notifyNegativeResult()
               return
           }
       }
        }
        if (button.highlight == false){
      when {
          actionType == ActionType.GUIDE_INFO_FOR_PHONE_TO_OTP.value -> {
              backToPrePage()
              return
          }

          actionType == ActionType.RETRIEVE_ASK_CELL_CHECK_FAILED.value -> {
              backToPrePage()
              return
          }
      }
  }

        // The callback reruns handleAction with button loading on, so the first button shows its
        // spinner while the call runs.
        PromptHandler.handle(context, button
        ){view,dialog ->
            retryWithLoading(view, dialog)
        }
    }

    private fun retryWithLoading(view: View?, dialog: WalletDialog?){
        handleAction(btnLoading = true)
    }

        /**
         * Branches are tested in order, so an intercept on a step list or either phone action
         * counts as a change-phone failure before the content type is looked at; the fallback
         * tracks with sceneName.
         */
        private fun trackButtonClick(btnName: String) = when {
            (actionType == ActionType.INTERCEPT.value && landingPage?.contentSection?.type == LandingContentType.STEP.id) -> MmbOmegaUtil.fin_vip_change_phone_fail_ck(btnName)
            actionType == ActionType.GUIDE_INFO_FOR_PHONE_TO_OTP.value -> MmbOmegaUtil.fin_vip_change_phone_fail_ck(btnName)
            actionType == ActionType.RETRIEVE_ASK_CELL_CHECK_FAILED.value -> MmbOmegaUtil.fin_vip_change_phone_fail_ck(btnName)
            (landingPage?.contentSection?.type==LandingContentType.APPEAL_LIST.id) -> MmbOmegaUtil.fin_vip_login_identity_ck(btnName)
            (landingPage?.contentSection?.type==LandingContentType.IDENTITY.id) -> MmbOmegaUtil.fin_vip_multiple_account_ck(btnName)
            else -> MmbOmegaUtil.fin_vip_cell_phone_relation_ck(btnName, sceneName)
        }

        /**
         * Uses the same branch order as trackButtonClick, so the page-show event and button events
         * of one screen land in the same tracking group.
         */
        private fun trackPageSwitch() = when {
            (actionType == ActionType.INTERCEPT.value && landingPage?.contentSection?.type == LandingContentType.STEP.id) -> MmbOmegaUtil.fin_vip_change_phone_fail_sw()
            actionType == ActionType.GUIDE_INFO_FOR_PHONE_TO_OTP.value -> MmbOmegaUtil.fin_vip_change_phone_fail_sw()
            actionType == ActionType.RETRIEVE_ASK_CELL_CHECK_FAILED.value -> MmbOmegaUtil.fin_vip_change_phone_fail_sw()
            (landingPage?.contentSection?.type==LandingContentType.APPEAL_LIST.id) -> MmbOmegaUtil.fin_vip_login_identity_sw()
            (landingPage?.contentSection?.type==LandingContentType.IDENTITY.id) -> MmbOmegaUtil.fin_vip_multiple_account_sw()
            else -> MmbOmegaUtil.fin_vip_cell_phone_relation_sw(sceneName)
        }

    /**
     * The broadcast carries true only when actionType is SUCCESS; both callers here first require
     * INTERCEPT, so from them it sends false.
     */
    private fun sendResultAndExit() {
        BaseActionTypeHandler.sendLoginResultBroadcast(requireActivity(), actionType == ActionType.SUCCESS.value)
        notifyNegativeResult()
    }

    /**
     * shouldDismissPopup is true only for input-box popups, and only those are tracked; codes
     * other than SUCCESS and FAIL are tracked as error. The dialog is dismissed on SUCCESS for any
     * popup kind.
     */
    private fun onPhoneRetrieveResult(shouldDismissPopup: Boolean, dialog: WalletDialog?, response: Int) {
        // 1.OMG账号找回弹窗章 - 提交按钮
        if (shouldDismissPopup) {
            val eventState = when (response) {
                ApiResultType.SUCCESS.value -> "success"
                ApiResultType.FAIL.value -> "fail"
                else -> "error"
            }
            MmbOmegaUtil.fin_vip_phone_retrieve_popup_bt(eventState)
        }
        if (response == ApiResultType.SUCCESS.value) {

            dialog?.dismiss()
        }
    }

    private fun onSecondNextClick(view: View) {
        // Same path as onNextClick, but for the second button and secondaryPrompt.
        trackButtonClick(secondaryPrompt?.text?:"")
        secondaryPrompt?.let {
            handlePromptClick(view.context, it)
        }
    }
}

/**
 * Scene labels sent with tracking events; initData picks one from the login scene, the screen and
 * the action type.
 */
object SceneName {
    const val MODIFY_CELL = "change_phone"
    const val FIND_ACCOUNT = "retrieve_account"
    const val APPEAL = "appeal_phone"
    const val FIND_GUIDE = "retrieve_guide"
    const val CANCEL = "delete_account"
    const val FIND_BALANCE ="balance"
}
