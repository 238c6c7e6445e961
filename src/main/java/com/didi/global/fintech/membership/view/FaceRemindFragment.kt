/*
 * Shows a face-verification reminder screen for membership and runs the face-check flow it leads
 * to. It reads the bizCode and verify-session id from actionData and shares a FaceVM with its host
 * activity. It observes three LiveData streams (button loading, face session and landing page) and
 * then asks the view model for the page content. The landing page fills the header, tints two
 * backgrounds and fills a list. Tapping confirm requests a face session, and its verify type
 * chooses either the DiFace SDK or a secure-check action handler. A passing SDK result is handed
 * to BaseActionTypeHandler together with the session id the SDK returns.
 */
package com.didi.global.fintech.membership.view

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.membership.ActionTypeHandlerFactory
import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.base.BaseContainerActivity
import com.didi.global.fintech.membership.base.MBaseFragment
import com.didi.global.fintech.membership.net.membershipResp.displayModel.LandingPage
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.FaceSessionIdResp
import com.didi.global.fintech.membership.state.ActionType
import com.didi.global.fintech.membership.utils.MmbAppUtils
import com.didi.global.fintech.membership.utils.getColor
import com.didi.global.fintech.membership.utils.load
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.view.adapter.IdentityAdapter
import com.didi.global.fintech.membership.vm.FaceVM
import com.didi.payment.base.ui.event.EventObserver
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.payment.base.widget.click
import com.didi.payment.fintech.FintechLoadingButton
import com.didi.payment.ut.log.FinLogUT
import com.didi.payment.wallet_ui.WalletToast
import com.didichuxing.diface.DiFace
import com.didichuxing.diface.DiFaceConfig
import com.didichuxing.diface.DiFaceParam
import com.didichuxing.diface.DiFaceResult
import com.didiglobal.pay.rcv.util.setHighlightText

/**
 * Fragment hosted by a BaseContainerActivity, which it also serves as a back-press listener.
 */
class FaceRemindFragment : MBaseFragment<FaceVM>(),
    BaseContainerActivity.OnBackPressedListener {

    private lateinit var headerCl: ConstraintLayout
    private lateinit var titleTV: TextView
    private lateinit var descTV: TextView
    private lateinit var infoImgIV: ImageView
    private lateinit var idListRV: RecyclerView
    private lateinit var identityAdapter: IdentityAdapter
    private lateinit var membershipTitleView: View
    private lateinit var confirmBtn: FintechLoadingButton
    /**
     * Copied from actionData in initData; sent with both view-model requests and parsed to an int
     * for the face SDK.
     */
    private var bizCode: String? = null
    private var businessVerifySessionId: String? = null

    override fun onInflateLayout(): Int {
        return R.layout.membership_face_remind
    }

    /**
     * Returns false in every case and does no other work on back press.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onTitleLeftClick() {
        super.onTitleLeftClick()
    }

    override fun initContentView(contentView: View) {
        super.initContentView(contentView)
        headerCl = contentView.findViewById(R.id.cl_header)
        titleTV = contentView.findViewById(R.id.tv_header_title)
        descTV = contentView.findViewById(R.id.tv_header_subtitle)
        infoImgIV = contentView.findViewById(R.id.iv_info_img)
        idListRV = contentView.findViewById(R.id.rv_id_list)
        membershipTitleView = contentView.findViewById(R.id.membership_title_view)
        confirmBtn = contentView.findViewById(R.id.btn_list_next)
        // Tracking event fired each time the content view is built, before any click.
        MmbOmegaUtil.fin_vip_verification_face_pull_bt()
        confirmBtn.click {
            requestFaceSession(it)
        }

    }

    override fun initData() {
        super.initData()
        bizCode = actionData?.bizCode
        businessVerifySessionId = actionData?.businessVerifySessionId
    }

    /**
     * Sends the stored bizCode, action type and session id; the answer comes back through
     * faceSessionData, not as a return value.
     */
    private fun requestFaceSession(it: View) {
        vm.getFaceSessionId(bizCode, actionData?.actionType,businessVerifySessionId)
    }

    override fun initViewModels() {
        // Scoped to the activity rather than the fragment, so other screens in the same activity
        // get this same FaceVM and its LiveData.
        vm = ViewModelProvider(requireActivity()).get(FaceVM::class.java)
        subscribeUi(vm)
        vm.isBtnLoading.observe(viewLifecycleOwner) {
            updateButtonLoading(it)
        }
        vm.faceSessionData.observe(viewLifecycleOwner, EventObserver { session ->
            handleFaceSessionData(session)
        })

        vm.faceLandingPage.observe(viewLifecycleOwner, EventObserver {
            renderLandingPage(it)
        })

        // Called after all observers are registered so the returned page reaches
        // renderLandingPage.
        vm.getFacePage(bizCode, actionData?.actionType,businessVerifySessionId)
    }

    private fun updateButtonLoading(isLoading: Boolean) {
        if (isLoading) {
            confirmBtn.startLoading()
        } else {
            confirmBtn.stopLoading()
        }
    }

    private fun handleFaceSessionData(session: FaceSessionIdResp.Data?) {
        // Acts only while the LiveData still holds a value, and clears it once done, so a session
        // already handled is not acted on again.
        if (vm.faceSessionData.value != null) {
            // A null session or an unmatched verify type runs neither branch, yet the value is
            // still cleared below.
            when (session?.faceVerifyType) {
                FaceSessionIdResp.VERIFY_TYPE_SSTG -> startFaceRecognition(bizCode, session!!.faceSessionId, session!!.token)
                FaceSessionIdResp.VERIFY_TYPE_SECURE -> {
                    ActionTypeHandlerFactory.getHandler(
                        ActionType.MEXICO_SECURE_CHECK.value
                    ).handle(
                        requireContext(),
                        session,
                        loginScene!!)
                }
            }
            vm.faceSessionData.value = null
        }
    }

    private fun renderLandingPage(data: LandingPage?) {
        // The confirm button is hidden whenever no page came back.
        confirmBtn.visibility = if(data!=null) View.VISIBLE else View.GONE
        data?.headerSection?.let {
            titleTV.setHighlightText(it.title)
            titleTV.visibility = if (it.title?.isNotEmpty() == true) View.VISIBLE else View.GONE
            descTV.setHighlightText(it.subtitle)
            descTV.visibility = if (it.subtitle?.isNotEmpty() == true) View.VISIBLE else View.GONE
            infoImgIV.load(it.image)
            // bgColor is resolved through getColor, and both backgrounds must be
            // GradientDrawables; if either is not, neither one is tinted.
            it.bgColor?.let { colorRes ->
                val gradientDrawable1 = membershipTitleView.background as? GradientDrawable?
                val gradientDrawable2 = headerCl.background as? GradientDrawable?
                if (gradientDrawable1 != null && gradientDrawable2 != null) {
                    gradientDrawable1.setColor(
                        membershipTitleView.context.getColor(colorRes)
                    )
                    gradientDrawable2.setColor(
                        headerCl.context.getColor(colorRes)
                    )
                }
            }
        }
        // A new adapter is built on each render; if the section type is null, the list is left
        // without an adapter.
        data?.contentSection?.let { contentSection ->
            contentSection.type?.let { type ->
                identityAdapter =
                    IdentityAdapter(type, face = true)
                idListRV.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                idListRV.adapter = identityAdapter
                identityAdapter.updateData(contentSection.textList?.toMutableList())
            }
        }
    }

    /**
     * Runs on every recognition start, with debug mode off and the application context from
     * Membership.
     */
    private fun initFaceSdk() {
        val faceConfig = DiFaceConfig.Builder()
            .setAppContext(Membership.getApplicationContext())
            .setDebug(false)
            .create()
        DiFace.initialize(faceConfig)
    }

    private fun startFaceRecognition(
        bizCode: String?,
        faceSessionId: String?,
        token: String?,
    ) {
        // If any of the three values is missing, the user sees a fail toast and all three values
        // are logged; the SDK is not started.
        if (bizCode == null || faceSessionId == null || token == null) {
            WalletToast.toastFail(
                context,
                com.didi.payment.wallet_ui.getString(R.string.Fintech_Payment_Platform_INfs_ytvi)
            )
            FinLogUT.logError(
                "fintech_membership_FaceRemindFragment_doFaceCreate",
                "bizCode == $bizCode || sessionId == $faceSessionId || token == $token"
            )
            return
        }
        initFaceSdk()
        val param = DiFaceParam()
        // A non-numeric code falls back to 0; for example "1203" becomes 1203, but "12a" becomes
        // 0.
        param.bizCode = bizCode.toIntOrNull() ?: 0
        // bizSource is set only when the app is not the Brazil client.
        if (!MmbAppUtils.isBrazilClient()) {
            param.bizSource = "mx-fintech"
        }
        param.sessionId = faceSessionId
        param.token = token
        // The SDK reports its outcome through this callback, not as a return value.
        DiFace.startFaceRecognition(param) {
            handleFaceResult(it)
        }
    }

    private fun handleFaceResult(result: DiFaceResult) {
        // A code below 100 is a pass; 100 and up (102 the user's cancel) a failure.
        val success = result.isSuccess
        // The outcome is tracked before any further check, so failures are counted too.
        MmbOmegaUtil.fin_vip_verification_face_result_bt(if (success) "success" else "fail")
        if (!success) return
        // requireActivity below would throw once the fragment is detached, so this case is logged
        // and the flow ends.
        if (activity == null) {
            FinLogUT.logError(
                "fintech_membership_FaceRemindFragment_facePullRes",
                "activity is null"
            )
            return
        }
        // Passes the session id from the SDK result, not the one the view model requested, along
        // with the current scene and actionData.
        BaseActionTypeHandler().handleScene(
            requireActivity(),
            loginScene,
            actionData,
            faceSessionId = result.sessionId,
        ) {
            onMembershipResult(it)
        }
    }

    private fun onMembershipResult(it: MembershipResult) {

    }
}
