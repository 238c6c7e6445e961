package com.didi.payment.base.sign

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.didi.drouter.api.DRouter
import com.didi.payment.base.sign.biz.ChannelSignLoadingBiz
import com.didi.payment.base.sign.biz.ChannelSignTipBiz
import com.didi.payment.base.ui.event.EventObserver
import com.didi.payment.ut.log.FinLogUT

/**
 * The view-less fragment that a page signing a channel holds (see [ChannelSignMgr.getSignFragment]):
 * it keeps the page's [ChannelSignFlowVM] and carries out what it posts. A result goes to the
 * listener of the sign, else to the page as [ChannelSignMgr.OnSignFragmentListener] /
 * [ChannelSignMgr.OnUnSignFragmentListener], after its tip.
 */
class ChannelSignFragment : Fragment() {

    companion object {
        const val TAG = "ChannelSignFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vm = ChannelSignFlowVM.get(this)
        val loadingBiz = ChannelSignLoadingBiz(requireActivity(), this)
        vm.loadingLD.observe(this) { show ->
            if (show == true) loadingBiz.showLoading(false, 0L) else loadingBiz.hideLoading()
        }
        vm.jumpLD.observe(this, EventObserver { jump -> open(jump) })
        vm.resultLD.observe(this, EventObserver { outcome -> deliver(vm, outcome) })
    }

    private fun open(jump: ChannelSignFlowVM.Jump) {
        val activity = activity ?: return
        if (!jump.thirdApp) {
            DRouter.build(jump.url).start(activity)
            return
        }
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(jump.url)))
        } catch (e: ActivityNotFoundException) {
            FinLogUT.logError(FinLogUT.M_NAME_SIGN_FLOW, "no app for ${jump.url}")
            DRouter.build(jump.url).start(activity)
        }
    }

    private fun deliver(vm: ChannelSignFlowVM, outcome: ChannelSignFlowVM.Outcome) {
        val activity = activity
        val data = outcome.data
        ChannelSignTipBiz(data.channelId).showTip(activity, data, outcome.tipStyle)
        if (outcome.action == ChannelSignFlowVM.ACTION_UNSIGN) {
            (activity as? ChannelSignMgr.OnUnSignFragmentListener)?.onChannelUnSignResult(data)
            return
        }
        val listener = vm.listener
        if (listener != null) {
            listener.onResult(outcome.action, data)
            (listener as? ChannelSignMgr.SignCallback)?.pollingStatus(data.status)
        } else if (data.status == SignFlowHandler.STATUS_SUCCESS) {
            // A page that signs for its caller hears only a done sign; after a failure its tip
            // shows and the page stays for another try.
            (activity as? ChannelSignMgr.OnSignFragmentListener)?.onChannelSignResult(data)
        }
    }
}
