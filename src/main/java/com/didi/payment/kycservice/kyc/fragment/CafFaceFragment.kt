/*
 * Runs one KYC face step. A guide screen leads to a permission check and a session request. The
 * returned token and thresholds go to a helper and a routed bridge service that captures
 * documents. The capture outcome is uploaded, then face init info is requested and DiFace
 * recognition starts. Finally the face result either advances the activity-wide SignUpVM or shows
 * an error drawer. Each response comes back through an observer registered in subscribeUi, which
 * then triggers the next vm request. CafFaceVM is scoped to this fragment, and SignUpVM is shared
 * with the host activity.
 */
package com.didi.payment.kycservice.kyc.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.didi.drouter.api.DRouter
import com.didi.payment.base.hybird.WalletBridgeInterface
import com.didi.payment.base.hybird.WalletCafResult
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didi.payment.base.widget.DoubleCheckOnClickListener
import com.didi.payment.base.widget.click
import com.didi.payment.commonsdk.ui.WBaseFragment
import com.didi.payment.commonsdk.utils.NViewUtils
import com.didi.payment.kycservice.R
import com.didi.payment.kycservice.kyc.SignUpVM
import com.didi.payment.kycservice.kyc.response.FaceInitInfoResp
import com.didi.payment.kycservice.kyc.response.FaceResultResp
import com.didi.payment.kycservice.kyc.response.KycCafGuideResp
import com.didi.payment.kycservice.kyc.vm.CafFaceVM
import com.didi.payment.kycservice.utils.KycOcrCafCenterHelper
import com.didi.payment.kycservice.utils.KycPermissionUtil
import com.didi.payment.kycservice.utils.KycRegisterUtils
import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.dialog.WalletDrawer
import com.didichuxing.diface.DiFace
import com.didichuxing.diface.DiFaceParam
import org.json.JSONObject

/**
 * KYC人脸识别页面
 */
class CafFaceFragment : WBaseFragment<CafFaceVM>() {
    companion object {

        /**
         * Stores idType in the arguments Bundle so it survives fragment recreation; a null
         * argument is stored as 0, and onViewCreated reads it back into vm.idType.
         */
        fun newInstance(idType: Int? = 0): CafFaceFragment {
            val cafFaceFragment = CafFaceFragment()
            val args = Bundle()
            args.putInt("idType", idType ?: 0)
            cafFaceFragment.arguments = args
            return cafFaceFragment
        }
    }

    /**
     * Taken from the activity's ViewModelProvider, so this step's loading flag and step list are
     * shared with the host activity; it is assigned in onViewCreated only when an activity is
     * attached.
     */
    lateinit var signUpVM: SignUpVM
    lateinit var guideMainView: View
    lateinit var guideImageView: ImageView
    lateinit var guideTitleView: TextView
    lateinit var guideNextBtn: WalletButton
    lateinit var navBackView: ImageView

    /**
     * Created in initView only when an activity is attached; it carries the token, person id and
     * quality thresholds from the kycIdData observer into callCafBridge.
     */
    private var helper: KycOcrCafCenterHelper? = null
    override fun getTitleBarView(): View? = null

    /**
     * Holds whichever drawer was shown last; showLoadErrorDialog and showFaceResultDialog both
     * overwrite it, while dismissDialog and onDestroyView close it.
     */
    private var dialog: WalletDialog? = null

    /**
     * Passed to the bridge. Every outcome goes to vm.uploadCafData: success sends "0" with the
     * captured list, failure sends the bridge response, and cancel sends a fixed text. The
     * server's answer arrives on kycOcrUpload.
     */
    val resultCallback: (WalletCafResult) -> Unit = {
        when (it) {
            is WalletCafResult.SUCCESS -> {
                vm.uploadCafData("0", it.list)
            }

            is WalletCafResult.FAILURE -> {
                vm.uploadCafData(it.response, null)
            }

            is WalletCafResult.CANCEL -> {
                vm.uploadCafData("No Data", null)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_kyc_caf_face, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Closing the drawer here keeps it from outliving the view, and clearing the field drops
        // the reference to the activity-bound dialog.
        dialog?.dismiss()
        dialog = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.apply {
            signUpVM = ViewModelProvider(this).get(SignUpVM::class.java)
            // The vm is created and subscribeUi runs before loadData, so the first guide response
            // already has an observer.
            vm = ViewModelProvider(this@CafFaceFragment).get(CafFaceVM::class.java)
            subscribeUi(vm)
            initView(view)
            // Falls back to 0 when arguments or the key are missing.
            vm.idType = arguments?.getInt("idType", 0) ?: 0
            vm.loadData()
        }
    }

    private fun initView(view: View) {
        activity?.apply {
            // If no activity is attached, helper stays null and callCafBridge later does nothing.
            helper = KycOcrCafCenterHelper(this)
        }

        guideMainView = view.findViewById(R.id.kyc_caf_face_guid_main_view)
        guideImageView = view.findViewById(R.id.kyc_caf_face_guide_image_view)
        guideTitleView = view.findViewById(R.id.kyc_caf_face_guide_title_view)
        guideNextBtn = view.findViewById(R.id.kyc_caf_face_guide_next_btn)
        navBackView = view.findViewById(R.id.kyc_caf_face_nav_back_view)
        //设置返回按钮
        navBackView.click {
            activity?.onBackPressed()
        }
    }

    override fun subscribeUi(vm: CafFaceVM) {
        vm.isLoading.observe(viewLifecycleOwner) {
            // Forwards this step's loading flag to the activity-wide SignUpVM.
            signUpVM.isLoading.value = it
        }

        vm.error.observe(viewLifecycleOwner) {
            if (it) {
                context?.let { ctx ->
                    WalletToast.toastFail(ctx, getString(R.string.Others_APP_exception))
                }
            }
        }

        vm.kycCafGuide.observe(viewLifecycleOwner, Observer {
            // Errno 0 renders the guide; any other errno opens a drawer whose button retries
            // loadData.
            if (it.errno == 0) {
                bindGuide(it.data)
            } else {
                showLoadErrorDialog()
            }
        })

        vm.kycIdData.observe(viewLifecycleOwner, Observer {
            if (it.errno == 0) {
                // A missing token shows a generic failure toast, and the bridge is not called.
                if (it.data?.token != null) {
                    it?.data?.token?.let { token ->
                        helper?.apply {
                            MOBILE_TOKEN = token
                            PERSON_ID = it.data?.sessionId ?: "example"
                            // Server values override the defaults of 1.8 for photoQuality and 0.95
                            // for docDetection; for example, an absent docDetection leaves the
                            // helper at 0.95.
                            photoQuality = it.data?.photoQuality?.toDouble() ?: 1.8
                            docDetection = it.data?.docDetection?.toDouble() ?: 0.95
                        }
                        callCafBridge()
                    }
                } else {
                    context?.let { ctx ->
                        WalletToast.toastFail(ctx, getString(R.string.Others_APP_exception))
                    }
                }
            } else {
                context?.let { ctx ->
                    WalletToast.toastFail(ctx, it.errmsg)
                }
            }
        })

        vm.kycOcrUpload.observe(viewLifecycleOwner, Observer {
            // On success the chain moves on to face init; on failure only the server message is
            // shown, and the user must tap the guide button again.
            if (it.errno == 0) {
                context?.let { ctx ->
                    WalletToast.toastSuccess(ctx, getString(R.string.Fintech_Payment_side_cEBg_LltO))
                }
                vm.reqFaceInitInfo()
            } else {
                context?.let { ctx ->
                    WalletToast.toastFail(ctx, it.errmsg)
                }
            }

        })

        // Every emission launches a new DiFace session with that data.
        vm.faceInitLD.observe(viewLifecycleOwner) {
            startFaceRecognition(it)
        }

        vm.faceResultLD.observe(viewLifecycleOwner) {
            if (it.errno == 0) {
                // Finishes the activity only when updatePageSceneByStepList returns true;
                // otherwise the activity stays open.
                if (signUpVM.updatePageSceneByStepList()) {
                    activity?.finish()
                }
            } else {
                showFaceResultDialog(it)
            }
        }
        vm.showResultPageLD.observe(viewLifecycleOwner) {
            KycRegisterUtils.go2PixSignUpResultPage(activity, vm.resultPageData)
        }
    }

    private fun showLoadErrorDialog() {
        activity?.apply {
            // Stored in dialog so onDestroyView can close it; the retry listener dismisses the
            // local walletDialog, which targets this drawer even if the field was replaced
            // meanwhile.
            val walletDialog = WalletDialog.createDrawer(this, false, false)
            dialog = walletDialog
            val builder = WalletDrawer.Builder()
            builder.setTitle(getString(R.string.Fintech_Payment_3DS_xeAd_SwAW))
            builder.setFirstBtnText(getString(R.string.Fintech_Payment_limit_sBGm_bXwW))
            builder.setFirstClickListener {
                vm.loadData()
                walletDialog.dismiss()
            }
            val drawer = builder.build(this)

            dialog?.setContentView(drawer)
            dialog?.show()
        }
    }

    //画面上的文案
    private fun bindGuide(data: KycCafGuideResp.Data?) {
        // The image is loaded only when the url is non-null, and a null explanation or buttonTitle
        // is shown as empty text.
        data?.image?.let { url ->
            activity?.let { ctx ->
                GlideUtils.with2load2into(ctx, url, guideImageView)
            }
        }

        NViewUtils.setText2HighLight(
            guideTitleView,
            data?.explanation ?: "",
            -1,
            resources.getColor(R.color.wallet_color_FFBB00)
        )

        guideNextBtn.setText(data?.buttonTitle ?: "")
        // The listener is replaced each time bindGuide runs, so a reload does not stack handlers.
        // When permission is granted, getSessionId starts the chain that ends in kycIdData; on
        // reject nothing happens and the user stays on the guide.
        guideNextBtn.click {
            activity?.apply {
                KycPermissionUtil.checkPermissionDialog(this, object : KycPermissionUtil.PermissionListener {
                    override fun access() {
                        vm.getSessionId()
                    }

                    override fun reject() {

                    }
                })
            }
        }
    }

    private fun startFaceRecognition(faceData: FaceInitInfoResp.Data) {
        val param = DiFaceParam().apply {
            // toIntOrNull turns a missing or non-numeric code into 0; for example, "12" becomes 12
            // and "ab" becomes 0.
            bizCode = faceData.bizCode?.toIntOrNull() ?: 0
            token = PayBaseParamUtil.getStringParam(activity, "token")
            sessionId = faceData.sessionId
        }
        DiFace.startFaceRecognition(param) {
            // Any callback code other than 102 requests the face result with 0; code 102 sends no
            // request, so the page stays as it is.
            if (102 != it.code) {
                vm.reqFaceResult(0)
            }
        }
    }

    private fun callCafBridge() {
        // Skipped entirely when initView could not create the helper.
        if (helper != null) {
            val obj = JSONObject().apply {
                put("sessionId", helper?.PERSON_ID)
                put("token", helper?.MOBILE_TOKEN)
                put("ocrType", vm.idType)
                put("picType", "both")
                put("source", "driver")
            }
            // The service is found by alias through DRouter; the safe calls stop the chain if no
            // service is returned, and then resultCallback never fires.
            DRouter.build(WalletBridgeInterface::class.java).setAlias("WalletCafGenerate")
                ?.getService()
                ?.bridgeFun(obj, resultCallback)
        }
    }

    private fun showFaceResultDialog(data: FaceResultResp) {
        // Without a data body, neither a drawer nor a toast is shown.
        if (data.data == null) {
            return
        }
        //设置不同错误码的文案; the other codes have gone to their result page or toast instead
        if (!setFaceResultButtons(data)) {
            return
        }
        val resultData = data.data
        activity?.apply {
            dialog = WalletDialog.createDrawer(this, false, true)
            val builder = WalletDrawer.Builder()
            builder.setTitle(resultData?.title)
            builder.setContent(resultData?.subTitle)

            builder.setFirstBtnText(resultData?.firstButtonText)
            builder.setFirstClickListener(object : DoubleCheckOnClickListener() {
                override fun doClick(v: View?) {
                    handleFirstAction(data)
                }
            })
            builder.setSecondBtnText(resultData?.secondButtonText)
            builder.setSecondClickListener(object : DoubleCheckOnClickListener() {
                override fun doClick(v: View?) {
                    handleSecondAction(data)
                }
            })

            val drawer = builder.build(this)
            dialog?.setContentView(drawer)
            dialog?.show()
        }
    }

    /**
     * 关闭弹窗
     */
    private fun dismissDialog() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    /**
     * 弹窗第一个按钮的事件
     */
    private fun handleFirstAction(data: FaceResultResp) {
        // Each handled code resumes a different step. 60219 and 60218 restart from the session
        // request, 60234 re-requests face init only, and 60220 opens a help page through DRouter.
        // Any other code only closes the drawer.
        dismissDialog()
        when (data.errno) {
            60219, 60218 -> {
                vm.getSessionId()
            }

            60234 -> {
                vm.reqFaceInitInfo()
            }

            60220 -> {
                DRouter.build("https://help.example/passenger-index-new.html?source=99pay&kfPageSource=99pay")
                    .start(activity)
            }

            else -> {

            }
        }
    }

    /**
     * 弹窗第二个按钮的事件
     */
    private fun handleSecondAction(data: FaceResultResp) {
        // 60219 restarts from the session request, 60220 and 60234 finish the activity, and any
        // other code only closes the drawer.
        dismissDialog()
        when (data.errno) {
            60219 -> vm.getSessionId()
            60220, 60234 -> {
                activity?.finish()
            }

            else -> {

            }
        }
    }

    /**
     * 返回值为是否需要弹窗
     */
    private fun setFaceResultButtons(data: FaceResultResp): Boolean {
        // Labels are set only for codes that handleFirstAction and handleSecondAction act on. Any
        // other code opens the result page when resultPageData is present, or otherwise toasts
        // errmsg, then returns false so no drawer is built.
        when (data.errno) {
            60234 -> {
                data.data?.firstButtonText = getString(R.string.GRider_Registration_Try_again_wVgL)
                data.data?.secondButtonText = getString(R.string.GRider_Registration_Cancel_kckP)
            }

            60219 -> {
                data.data?.firstButtonText = getString(R.string.GRider_Registration_Try_again_wVgL)
                data.data?.secondButtonText = getString(R.string.GRider_Registration_Manual_Verification_tWgA)
            }

            60220 -> {
                data.data?.firstButtonText = getString(R.string.GRider_Registration_Customer_Service_ECyt)
                data.data?.secondButtonText = getString(R.string.GRider_Registration_Cancel_kckP)
            }

            else -> {
                if (data.data?.resultPageData != null) {
                    KycRegisterUtils.go2PixSignUpResultPage(activity, data.data?.resultPageData)
                } else {
                    context?.let { ctx ->
                        WalletToast.toastFail(ctx, data.errmsg)
                    }
                }
                return false
            }
        }
        return true
    }
}
