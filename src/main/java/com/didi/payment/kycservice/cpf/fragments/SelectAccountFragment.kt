/*
 * Shows an account-selection screen built from a ReleaseInfo and a UserInfo, both passed in the
 * fragment's arguments and read once in onCreate. onViewCreated takes the ReleaseCpfVM from the
 * host activity, binds the views, and then fills the title, the subtitle and one clickable row per
 * channel. Clicking a row either opens a login drawer described by the channel's FixDialog or asks
 * the view model to check the CPF release account for the stored UserInfo. The drawer's buttons
 * and its content text each log a click label before they act.
 */
package com.didi.payment.kycservice.cpf.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.didi.drouter.api.DRouter
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didi.payment.base.utils.WalletCommonParamsUtil
import com.didi.payment.base.view.webview.WalletWebActivity
import com.didi.payment.base.widget.DoubleCheckOnClickListener
import com.didi.payment.base.widget.click
import com.didi.payment.commonsdk.ui.WBaseFragment
import com.didi.payment.commonsdk.utils.KycOmega
import com.didi.payment.kycservice.R
import com.didi.payment.kycservice.common.PageFinishEvent
import com.didi.payment.kycservice.cpf.ReleaseCpfVM
import com.didi.payment.kycservice.cpf.omega.CpfOmega
import com.didi.payment.kycservice.cpf.response.UserInfo
import com.didi.payment.kycservice.net.response.SubmitKycInfoV1Resp.FixChannel
import com.didi.payment.kycservice.net.response.SubmitKycInfoV1Resp.FixDialog
import com.didi.payment.kycservice.net.response.SubmitKycInfoV1Resp.ReleaseInfo
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.dialog.WalletDrawer

import org.greenrobot.eventbus.EventBus

/**
 * 选择Account
 */
class SelectAccountFragment : WBaseFragment<ReleaseCpfVM>() {

    companion object {
        const val responseKey = "param_response"
        const val userInfoKey = "param_user_info"

        /**
         * Stores both objects, even when null, under the keys that onCreate reads back; arguments
         * survive fragment recreation, unlike constructor fields.
         */
        fun newInstance(
            releaseInfo: ReleaseInfo?,
            userInfo: UserInfo?,
        ): SelectAccountFragment {
            val fragment = SelectAccountFragment()
            val bundle = Bundle()
            bundle.putSerializable(responseKey, releaseInfo)
            bundle.putSerializable(userInfoKey, userInfo)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * A channel with a dialog opens the login drawer; one without a dialog sends this
         * fragment's userInfo to the shared view model. Each branch logs a different selection
         * label first.
         */
        private fun onChannelClick(
            channel: FixChannel,
            fragment: SelectAccountFragment,
            it: View
        ) {
            if (channel.dialog != null) {
                CpfOmega.trackSelectItemCK("log in previous account")
                fragment.showLoginDialog(channel.dialog)
            } else {
                CpfOmega.trackSelectItemCK("can't log in")
                fragment.vm.checkCpfReleaseAccount(fragment.userInfo)
            }
        }
    }

    /**
     * Set only in onCreate and used for the title, the subtitle and the channel rows; if it stays
     * null, the texts are cleared and no rows are added.
     */
    private var releaseInfo: ReleaseInfo? = null

    private var userInfo: UserInfo? = null

    /**
     * This and the other lateinit views are bound in initView; reading them before onViewCreated
     * throws.
     */
    private lateinit var mTitleView: TextView

    private lateinit var mSelectAccountContainer: LinearLayout

    private lateinit var mSubTitleView: TextView

    override fun getTitleBarView(): View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // The type check means a value of another type is ignored rather than cast, so the
            // field stays null instead of a ClassCastException being thrown.
            if (getSerializable(responseKey) == null || getSerializable(responseKey) is ReleaseInfo) {
                releaseInfo = getSerializable(responseKey) as ReleaseInfo?
            }
            if (getSerializable(userInfoKey) == null || getSerializable(userInfoKey) is UserInfo) {
                userInfo = getSerializable(userInfoKey) as UserInfo?
            }
        }
        // Logs the screen impression once for each fragment creation.
        KycOmega.trackEvent("fin_account_selection_sw")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_select_account, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so other fragments in the same activity share this instance; it
        // must be set before any row click reaches vm.
        vm = ViewModelProvider(requireActivity()).get(ReleaseCpfVM::class.java)
        // initView must come first because refreshUI writes to the lateinit views that it binds.
        initView(view)
        refreshUI()
    }

    private fun initView(view: View) {
        mSelectAccountContainer = view.findViewById(R.id.ll_select_account_container)
        mTitleView = view.findViewById(R.id.tv_wallet_select_account_title)
        mSubTitleView = view.findViewById(R.id.tv_wallet_select_account_sub_title)
    }

    fun refreshUI() {
        mTitleView.text = releaseInfo?.title
        mSubTitleView.text = releaseInfo?.desc
        populateChannels()
    }

    private fun populateChannels() {
        // Adds rows in list order, one per channel; a null list adds nothing.
        releaseInfo?.channelList?.let { channelList ->
            for (channel in channelList) {
                // Inflated without a parent and attached to the container afterwards, at the end
                // of the loop body.
                val view = layoutInflater.inflate(R.layout.item_select_account_layout, null, false)
                view.click {
                    onChannelClick(channel, this, it)
                }
                view.findViewById<TextView>(R.id.tv_item_title).apply {
                    text = channel.title
                    // Hidden when the text is null or empty, so the empty line takes no space in
                    // the row.
                    visibility = if (channel.title.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                view.findViewById<TextView>(R.id.tv_sub_title).apply {
                    text = channel.desc
                    visibility = if (channel.desc.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                mSelectAccountContainer.addView(view)
            }
        }
    }

    /**
     * Builds and shows a bottom drawer from the FixDialog texts; it returns without showing
     * anything if the dialog is null or the fragment has no context.
     */
    fun showLoginDialog(fixDialog: FixDialog?) {
        if (fixDialog == null) {
            return
        }
        val context = context ?: return
        val dialog = WalletDialog.createDrawer(context, false, false)
        val drawerContentView = WalletDrawer.Builder().apply {
            this.setTitle(fixDialog.title)
            setFirstBtnText(fixDialog.confirmBtn)
            setFirstClickListener(object : DoubleCheckOnClickListener() {
                override fun doClick(v: View?) {
                    CpfOmega.trackLoginDialogCK("login")
                    // Starts login, posts PageFinishEvent for any subscribers, then finishes the
                    // host activity.
                    PayBaseParamUtil.doLogin(context)
                    EventBus.getDefault().post(PageFinishEvent())
                    activity?.finish()
                }
            })
            setSecondBtnText(fixDialog.cancelBtn)
            setSecondClickListener(object : DoubleCheckOnClickListener() {
                override fun doClick(v: View?) {
                    CpfOmega.trackLoginDialogCK("cancel")
                    dialog.dismiss()
                }
            })
            setContent(fixDialog.desc)
        }.build(context)
        // The content text gets its own colour and a click listener that opens descLink.
        drawerContentView.mTvContent.setTextColor(Color.parseColor("#FF6F26"))
        drawerContentView.mTvContent.setOnClickListener(object : DoubleCheckOnClickListener() {
            override fun doClick(v: View?) {
                CpfOmega.trackLoginDialogCK("how to change number")
                // On the 99Pay client the link opens in WalletWebActivity; otherwise descLink is
                // passed to DRouter as the route.
                if (WalletCommonParamsUtil.is99PayClient()) {
                    WalletWebActivity.launch(context, "", fixDialog.descLink)
                } else {
                    DRouter.build(fixDialog.descLink).start(context)
                }
            }
        })
        dialog.setContentView(drawerContentView)
        dialog.show()
        // The popup impression is logged only after show() has been called.
        KycOmega.trackEvent("fin_account_selection_popup_sw")
    }
}
