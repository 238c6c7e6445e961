package com.didi.payment.base.sign

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.RouterCallback
import com.didi.payment.base.sign.consts.SignRenderParamConsts
import com.didi.payment.base.sign.utils.ResultTipDataFactory

/**
 * Entry to channel signing (a pay method authorises withholding: WeChat Pay, MercadoPago, Nequi,
 * Cuenta, meal tickets, the wallet ...).
 *
 * [doSign] opens the channel's guide page where it has one (245/278 WeChat Pay and 265
 * MercadoPago: `one/common_auth_guide_page`; 249 Cuenta: `one/signroute`) and hands its result
 * to the listener; any other channel signs at once on the calling page ([doSignInner]). The sign
 * runs in the page's [ChannelSignFragment], so a return link from the channel's app finds it
 * again through [getSignFragment].
 */
object ChannelSignMgr {

    /** Result of a sign started by [doSign]: actionType "sign", status 0 when signed. */
    interface OnChannelSignListener {
        fun onResult(actionType: String, resultData: ResultTipDataFactory.ResultTipData)
    }

    /** A listener that also hears the final state of the sign's result query. */
    interface SignCallback : OnChannelSignListener {
        fun pollingStatus(state: Int)

        override fun onResult(actionType: String, resultData: ResultTipDataFactory.ResultTipData) {}
    }

    /** A page that signs for its caller hears the done sign here. */
    interface OnSignFragmentListener {
        fun onChannelSignResult(resultData: ResultTipDataFactory.ResultTipData)
    }

    /** A page that unsigns hears the outcome (status 0 when unsigned) here. */
    interface OnUnSignFragmentListener {
        fun onChannelUnSignResult(resultData: ResultTipDataFactory.ResultTipData)
    }

    private const val GUIDE_PAGE = "GlobalCashier://one/common_auth_guide_page"
    private const val CUENTA_PAGE = "GlobalCashier://one/signroute"

    private fun guidePageOf(channelId: Int): String? = when (channelId) {
        245, 278, 265 -> GUIDE_PAGE
        249 -> CUENTA_PAGE
        else -> null
    }

    @JvmStatic
    @JvmOverloads
    fun doSign(
        activity: FragmentActivity,
        channelId: Int,
        sourceId: Int,
        signExtraInfo: String? = null,
        bizScope: String? = null,
        extras: Map<String, Any?>? = null,
        listener: OnChannelSignListener? = null
    ) {
        val page = guidePageOf(channelId)
        if (page == null) {
            startSign(activity, channelId, sourceId, signExtraInfo, bizScope, extras, listener)
            return
        }
        DRouter.build(page)
            .putExtra(SignRenderParamConsts.PARAM_DATA_CHANNEL_ID, channelId)
            .putExtra(SignRenderParamConsts.PARAM_DATA_SOURCE_ID, sourceId)
            .putExtra(SignRenderParamConsts.PARAM_DATA_BIZ_SCOPE, bizScope ?: "")
            .putExtra(SignRenderParamConsts.PARAM_SIGN_EXTRA_INFO, signExtraInfo ?: "")
            .start(activity, object : RouterCallback.ActivityCallback() {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    val resultData = data?.getSerializableExtra("resultData") as? ResultTipDataFactory.ResultTipData
                        ?: return
                    listener?.onResult(ChannelSignFlowVM.ACTION_SIGN, resultData)
                }
            })
    }

    /**
     * Signs on the given page, which hears the done sign as [OnSignFragmentListener]; the extra
     * pairs (e.g. an encrypted account name) go with the sign request.
     */
    @JvmStatic
    @JvmOverloads
    fun doSignInner(
        activity: FragmentActivity,
        channelId: Int,
        sourceId: Int,
        signExtraInfo: String? = null,
        bizScope: String? = null,
        extraPairData: Map<String, Any?>? = null
    ) {
        startSign(activity, channelId, sourceId, signExtraInfo, bizScope, extraPairData, null)
    }

    private fun startSign(
        activity: FragmentActivity,
        channelId: Int,
        sourceId: Int,
        signExtraInfo: String?,
        bizScope: String?,
        extras: Map<String, Any?>?,
        listener: OnChannelSignListener?
    ) {
        ChannelSignFlowVM.get(obtainSignFragment(activity))
            .startSign(channelId, sourceId, signExtraInfo, bizScope, extras, listener)
    }

    /** Unbinds the channel (card index when it has several); the page hears it as [OnUnSignFragmentListener]. */
    @JvmStatic
    @JvmOverloads
    fun doUnSign(
        activity: FragmentActivity,
        channelId: Int,
        bizScope: String?,
        cardIndex: String? = null,
        signExtraInfo: String? = null
    ) {
        ChannelSignFlowVM.get(obtainSignFragment(activity)).unSign(channelId, bizScope, cardIndex, signExtraInfo)
    }

    /** The sign fragment of the page, or null when no sign ran on it. */
    @JvmStatic
    fun getSignFragment(activity: FragmentActivity): Fragment? =
        activity.supportFragmentManager.findFragmentByTag(ChannelSignFragment.TAG)

    private fun obtainSignFragment(activity: FragmentActivity): Fragment {
        getSignFragment(activity)?.let { return it }
        val fragment = ChannelSignFragment()
        activity.supportFragmentManager.beginTransaction()
            .add(fragment, ChannelSignFragment.TAG)
            .commitNowAllowingStateLoss()
        return fragment
    }
}
