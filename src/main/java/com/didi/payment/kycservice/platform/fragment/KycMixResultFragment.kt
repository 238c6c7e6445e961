/*
 * A fragment that shows a mixed KYC result page, with an icon, titles, back text and a list of
 * action tasks, built from a ResultEntryFormat passed in its arguments under "data". Tapping a
 * task runs a route or a pay-password setup chosen by its actionType, and logs a click event. Each
 * resume asks the activity-scoped KycPlatformResultVm to recheck the task, except the first resume
 * after the arguments have already filled the view. initView must bind the lateinit views before
 * updateView writes to them, and the fragment's own view model must be set before updateView calls
 * getVm().
 */
package com.didi.payment.kycservice.platform.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.widget.click
import com.didi.payment.commonsdk.ui.WBaseFragment
import com.didi.payment.kycservice.R
import com.didi.payment.kycservice.platform.KycPlatformResultVm
import com.didi.payment.kycservice.platform.KycPlatformStarter
import com.didi.payment.kycservice.platform.fragment.adapter.KycMixActionAdapter
import com.didi.payment.kycservice.platform.fragment.vm.KycMixResultVm
import com.didi.payment.kycservice.platform.response.ActionInfo
import com.didi.payment.kycservice.platform.response.MixedKycResultEntry
import com.didi.payment.kycservice.platform.response.ResultEntryFormat
import com.didi.payment.wallet_ui.getActivityOnly
import com.didi.payment.wallet_ui.WalletTopNavigationBar
import com.didi.drouter.api.DRouter
import com.didiglobal.fintech.foundation.utils.FntServiceLoaderUtil
import com.didi.payment.base.utils.WalletCommonParamsUtil
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didiglobal.pay.paysecure.OpenCertificationListener
import com.didiglobal.pay.paysecure.PaySecure
import com.didiglobal.pay.paysecure.SetPwdResultListener
import com.google.gson.Gson

class KycMixResultFragment : WBaseFragment<KycMixResultVm>() {

    lateinit var titleView: WalletTopNavigationBar
    lateinit var pageTitleIcon: ImageView
    lateinit var pageTitleView: TextView
    lateinit var pageSubTitleView: TextView
    lateinit var pageBackView: TextView
    lateinit var pageActionTitleView: TextView
    lateinit var actionListView: RecyclerView

    /**
     * Set by updateView and read by trackEvent, so every event after the first successful update
     * carries the task list and page status.
     */
    private var resultEntry: MixedKycResultEntry? = null
    var kycStatus: String? = null
    /**
     * Set to true when the arguments fill the view, so the resume that follows creation does not
     * refetch. onResume consumes it once.
     */
    var skipResume: Boolean? = null

    /**
     * Shared with anything else using the same activity's ViewModelProvider. It is null if the
     * fragment has no activity when the view is created, and then resumes do nothing.
     */
    private var platformVm: KycPlatformResultVm? = null

    private fun initView(view: View) {
        // Returning here leaves every lateinit view unset, so any later access, such as updateView
        // or getTitleBarView, would throw UninitializedPropertyAccessException.
        if (getContext() == null) {
            return
        }

        titleView = view.findViewById(R.id.kyc_result_title_view)
        titleView.configBackBtn {
            trackEvent("fin_kyc_pending_ck", "return")
            getActivityOnly(this.getContext())?.onBackPressed()
        }
        pageTitleIcon = view.findViewById(R.id.title_icon)
        pageTitleView = view.findViewById(R.id.page_title_view)
        pageSubTitleView = view.findViewById(R.id.page_sub_title_view)
        pageBackView = view.findViewById(R.id.page_back_view)
        pageBackView.click {
           trackEvent("fin_kyc_pending_ck", "back_99pay")
            getActivityOnly(this.getContext())?.onBackPressed()
        }
        pageActionTitleView = view.findViewById(R.id.page_action_title_view)

        actionListView = view.findViewById(R.id.action_list_view)
        actionListView.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)

    }

    override fun getTitleBarView(): View? {
        return titleView;
    }

    /**
     * A missing button name is logged as "", and a null taskStatus as -1. kyc_status is added only
     * once it is known. The task list is sent as a Gson JSON string, and page_status may be null
     * before the first update.
     */
    fun trackEvent(event: String, buttonName: String? = null, taskStatus: Int? = -1) {
        val param: MutableMap<String, Any?> = mutableMapOf()
        param.put("button_name", buttonName ?: "")
        this.kycStatus?.let {
            param.put("kyc_status", it)
        }
        resultEntry?.actionTaskInfos?.let {
            param.put("task_list", Gson().toJson(it))
        }
        param.put("task_status", taskStatus ?: -1)
        param.put("page_status", resultEntry?.pageStatus)
        param.put("kyc_resource_id", KycPlatformStarter.kycResourceId)

        FinOmegaSDK.trackEventV2(event, param)

    }

    /**
     * If the entry has no mixedKycResultEntry, this returns before touching kycStatus, the view
     * model or the views. Otherwise the view model fields are set before the context check, so
     * without a context they are updated but the views are not.
     */
    fun updateView(data: ResultEntryFormat) {
        resultEntry = data.mixedKycResultEntry
        if (resultEntry == null) {
            return
        }
        kycStatus = data.kycValue
        getVm().setKycStatus(data.kycValue)
        getVm().setActivityType(data.activityType)
        getVm().setActivityId(data.activityId)
        val context = getContext() ?: return
        GlideUtils.with2load2into(context, resultEntry?.iconUrl, pageTitleIcon)
        pageTitleView.text = resultEntry?.title
        pageSubTitleView.text = resultEntry?.subTitle
        pageBackView.text = resultEntry?.backText
        pageActionTitleView.text = resultEntry?.actionTaskTitle
        // Each call builds a new adapter and replaces the previous one, so calling this again
        // rebuilds the list from the new entry.
        resultEntry?.let { entry ->
            entry.actionTaskInfos?.let { actionTaskInfos ->
                val actionAdapter = KycMixActionAdapter(actionTaskInfos, object : KycMixActionAdapter.SelectListener {
                    override fun select(res: ActionInfo) {
                        // Action type 4 opens a fixed card-binding route and 3 starts pay-password
                        // creation. Types 2 and 1 both open actionUrl and differ only in the
                        // logged button name, and they still log when actionUrl is null. Any other
                        // type opens actionUrl with no event.
                        when (res.actionType) {
                            4 -> {
                                //bind card
                                DRouter.build("GuaranaOneTravel://one/gc_card_type_sel_page?bindType=1&resource_id=29&notClear=1").start(context, RouterKtx.WalletRouterCallBack())
                                trackEvent("fin_kyc_pending_ck", "add_card", res.actionTaskStatus)
                            }
                            3 -> {
                                //设置银行密码
                                val vCeLis = FntServiceLoaderUtil.getInstance().load(OpenCertificationListener::class.java)
                                val params: MutableMap<String, Any?> = HashMap()
                                params["pub_uid"] = WalletCommonParamsUtil.getUID(context)
                                params["product_id"] = "0"
                                PaySecure.createPayPassword(
                                        "KYC_PENDING_PAGE", params, vCeLis!!,
                                        object : SetPwdResultListener {
                                            override fun onSuccess(s: String) {

                                            }

                                            override fun onFailure(s: String, s1: String) {

                                            }
                                        }
                                )
                                trackEvent("fin_kyc_pending_ck", "set_password", res.actionTaskStatus)
                            }
                            2 -> {
                                res.actionUrl?.let { url -> DRouter.build(url).start(context, RouterKtx.WalletRouterCallBack()) }
                                trackEvent("fin_kyc_pending_ck", "open_data", res.actionTaskStatus)
                            }
                            1 -> {
                                res.actionUrl?.let { url -> DRouter.build(url).start(context, RouterKtx.WalletRouterCallBack()) }
                                trackEvent("fin_kyc_pending_ck", "additional_infor", res.actionTaskStatus)
                            }
                            else -> {
                                res.actionUrl?.let { url ->
                                    DRouter.build(url).start(context, RouterKtx.WalletRouterCallBack())
                                }
                            }
                        }
                    }
                })
                actionListView.adapter = actionAdapter
            }
        }
        //open pending result show page
        trackEvent("fin_kyc_pending_sw")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.kyc_mix_result_fragment, container, false)
    }

    /**
     * Later resumes, such as returning from a page opened by an action, recheck the task with this
     * scene. The result goes to platformVm.data, which this fragment does not observe.
     */
    override fun onResume() {
        super.onResume()
        if (skipResume == true) {
            skipResume = false
            return
        }
        platformVm?.checkTask("REFRESH_NEW_RESULT_PAGE")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)

        // The order matters: initView binds the views, and the view model is set before
        // updateView, which calls getVm().
        this.platformVm = activity?.let { ViewModelProvider(it).get(KycPlatformResultVm::class.java) }
        setVm(ViewModelProvider(this).get(KycMixResultVm::class.java))
        subscribeUi(getVm())
        // Anything that is not a ResultEntryFormat is ignored. skipResume then stays null, so the
        // first resume triggers a refresh.
        val data = arguments?.getSerializable("data")
        if (data is ResultEntryFormat) {
            updateView(data)
            skipResume = true
        }
    }

    companion object {
        /**
         * The caller's bundle becomes the arguments as is. onViewCreated reads a serializable
         * ResultEntryFormat from it under "data".
         */
        fun newInstance(param: Bundle): KycMixResultFragment {
            return KycMixResultFragment().apply {
                arguments = param
            }
        }
    }
}
