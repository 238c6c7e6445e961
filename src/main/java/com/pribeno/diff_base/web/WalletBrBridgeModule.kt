/*
 * Exposes JavaScript-callable methods to a hybrid web container. These start the CAF KYC flow and
 * report its outcome to the page, force a logout that opens login and closes the page, and relay a
 * KYC result to the native wallet. The KYC notification waits, through a lifecycle observer, until
 * the hosting activity starts before dispatching. dispatchUpdates then makes sure the wallet
 * events are posted on the main thread.
 */
package com.pribeno.diff_base.web

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.didi.drouter.api.DRouter
import com.didi.onehybrid.BaseHybridModule
import com.didi.onehybrid.container.HybridableContainer
import com.didi.onehybrid.jsbridge.CallbackFunction
import com.didi.onehybrid.jsbridge.JsInterface
import com.didi.payment.base.event.KycFinishEvent
import com.didi.payment.base.event.home.WalletEventManager
import com.didi.payment.base.hybird.WalletBridgeInterface
import com.didi.payment.base.hybird.WalletCafResult
import com.didi.unifylogin.api.OneLoginFacade
import com.didi.unifylogin.store.LoginStore
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WalletBrBridgeModule(container: HybridableContainer) : BaseHybridModule(container) {
    companion object {
        const val WALLET_BR_BRIDGE_MODULE = "WalletBrBridgeModule"

        /**
         * Turns the flow outcome into the page reply: code "0" plus a cafResponseData array (when
         * a list exists) on success, the failure type as the code on failure, and "cancel" on
         * cancel. A null callback means the reply is dropped.
         */
        private fun buildCafResult(function: CallbackFunction?, walletCafResult: WalletCafResult) {
            val json = JSONObject()
            when (walletCafResult) {
                is WalletCafResult.SUCCESS -> {
                    json.put("code", "0")
                    walletCafResult.list?.let {
                        json.put("cafResponseData", JSONArray().apply {
                            it.forEach { id ->
                                put(id)
                            }
                        })
                    }
                }

                is WalletCafResult.FAILURE -> {
                    json.put("code", walletCafResult.type)
                }

                is WalletCafResult.CANCEL -> {
                    json.put("code", "cancel")
                }
            }
            function?.onCallBack(json)
        }
    }

    @JsInterface("goKycCaf")
    @Throws(JSONException::class)
    fun goKycCaf(params: JSONObject?, callbackFunction: CallbackFunction?) {
        // Tags the request before handing the same object to the service; null params are passed
        // on as null, untagged.
        params?.put("source", "unikyc")
        // If no service answers to this alias, getService() yields null and the page callback is
        // never called.
        DRouter.build(WalletBridgeInterface::class.java).setAlias("WalletCafGenerate")
            .getService()?.bridgeFun(params) {
                buildCafResult(callbackFunction, it)
            }
    }

    @JsInterface("callNativeLoginAndroid")
    fun requestLogout(params: JSONObject?, callbackFunction: CallbackFunction?) {
        // Without an attached activity nothing happens. Otherwise it logs out, clears the stored
        // login, opens login, then finishes the page; no reply is sent to the page.
        mHybridContainer.activity?.let { ctx ->
            OneLoginFacade.getAction().activeLogout(ctx, "br-bridge-logOut")
            LoginStore.getInstance().loginOutClean()
            OneLoginFacade.getAction().go2Login(ctx)
            if (!ctx.isFinishing && !ctx.isDestroyed) {
                ctx.finish()
            }
        }
    }

    @JsInterface("walletKycResultNotification")
    fun walletKycResultNotification(params: JSONObject?, callbackFunction: CallbackFunction?) {
        val ctx = mHybridContainer?.activity
        // A missing or closing activity will never deliver a start event, so the updates go out at
        // once.
        if (ctx == null || ctx.isFinishing || ctx.isDestroyed) {
            dispatchUpdates(params)
            return
        }
        val lifecycleOwner = ctx as? LifecycleOwner
        val lifecycle = lifecycleOwner?.lifecycle
        if (lifecycle == null) {
            dispatchUpdates(params)
            return
        }
        // The observer reaches the activity only through a weak reference, so it never holds the
        // activity strongly itself.
        val contextRef = WeakReference(ctx)
        // A one-element array acts as a mutable flag the anonymous observer can set, so the
        // dispatch runs at most once.
        val dispatched = booleanArrayOf(false)
        // addObserver brings the observer up to the current state, so onStart fires right away if
        // the activity is already started.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                val activity = contextRef.get()
                // If the activity has gone by the time it starts, the observer removes itself and
                // the update is dropped, not dispatched.
                if (activity == null || activity.isFinishing || activity.isDestroyed) {
                    if (!dispatched[0]) {
                        dispatched[0] = true
                        owner.lifecycle.removeObserver(this)
                    }
                    return
                }
                if (dispatched[0]) {
                    return
                }
                dispatched[0] = true
                owner.lifecycle.removeObserver(this)
                // Posting to the decor view defers the dispatch to a later message, so the
                // activity is checked again there; with no window nothing is dispatched.
                activity.window?.decorView?.post {
                    val target = contextRef.get()
                    if (target == null || target.isFinishing || target.isDestroyed) {
                        return@post
                    }
                    dispatchUpdates(params)
                }
            }
        })
    }

    fun dispatchUpdates(params: JSONObject?) {
        val mainLooper = Looper.getMainLooper()
        // On the main thread the events are posted synchronously; from any other thread a
        // main-looper Handler queues them.
        if (Looper.myLooper() == mainLooper) {
            postWalletUpdates(params)
        } else {
            Handler(mainLooper).post {
                postWalletUpdates(params)
            }
        }
    }

    fun postWalletUpdates(params: JSONObject?) {
        WalletEventManager.postWalletEvent("wallet_home_update")
        WalletEventManager.postWalletEvent("wallet_data_update")
        params?.let {
            // optInt gives 0 when kycResultStatus is missing or not numeric, so any non-null
            // params still posts a KycFinishEvent.
            val kycResultStatus = it.optInt("kycResultStatus")
            EventBus.getDefault().post(KycFinishEvent(kycResultStatus))
        }
    }
}
