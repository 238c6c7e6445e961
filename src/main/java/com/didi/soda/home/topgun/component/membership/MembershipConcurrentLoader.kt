/*
 * Loads membership detail and the recommended payment method with two concurrent RPCs behind a
 * single global loading indicator. load shows the loading, stores the context and URL on this
 * singleton, and sends each RPC result to a new ConcurrentInterceptor. The interceptor waits for
 * both results, hides the loading once and calls the shared callback. That callback uses the
 * stored context and URL to show either the floating view or a toast. updatePaymentMethod sends
 * one payment-method request with no loading indicator and reports straight to the listener it is
 * given.
 */
package com.didi.soda.home.topgun.component.membership

import android.net.Uri
import android.text.TextUtils
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.entity.membership.MembershipDetailEntity
import com.didi.soda.customer.foundation.rpc.entity.membership.PaymentMethod
import com.didi.soda.customer.foundation.rpc.entity.membership.RecommendPaymentMethodEntity
import com.didi.soda.customer.foundation.rpc.extra.CustomerActRpcManager
import com.didi.soda.customer.foundation.rpc.net.SFRpcException
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.GlobalLoadingUtil
import com.didi.soda.customer.foundation.util.ToastUtil
import com.didi.soda.home.floating.HomeMembershipFloatHelper
import com.didi.soda.home.floating.PaymentChangeListener
import reporting.ExceptionReporter
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback

/**
 * 会员相关数据并发加载工具。
 *
 * <p>将会员详情和支付方式两个 RPC 请求合并为一个加载动画，
 * 两个请求全部返回后关闭加载动画，成功时触发 HomeMembershipFloatHelper 展示悬浮窗，失败时提示 Toast。
 */
object MembershipConcurrentLoader {

    private val rpcManager = CustomerActRpcManager.getInstance()
    /**
     * This is replaced on every load and read only when results arrive. If a second load starts
     * before the first finishes, the first load's result is shown with the second load's context
     * and URL.
     */
    private var currentContext: ScopeContext? = null
    private var currentUrl = ""

    /**
     * Every interceptor shares this one callback. It holds no per-request data and relies on
     * currentContext and currentUrl.
     */
    private val callback = object : ConcurrentCallback {
        override fun onConcurrentSuccess(result: ConcurrentResult) {
            currentContext?.let {
                dispatchToFloatHelper(it, currentUrl, result.membershipData, result.paymentMethodData)
            }
        }

        override fun onConcurrentFailure(error: SFRpcException?) {
            currentContext?.let {
                // This toast covers every failure, including a membership response that succeeded
                // with null data, where the error passed in is null.
                ToastUtil.showToast(it, ResourceUtils.getString(R.string.FoodC_homepagedidiclubpay_yflD_mDpq))
            }
        }
    }

    /**
     * 开始并发加载会员数据。
     *
     * @param scopeContext 用于全局加载动画、Toast 与悬浮窗展示
     * @param url         用于解析 salesChannel 与 skydomeResourceId
     */
    fun load(
        scopeContext: ScopeContext,
        url: String,
        noSubscribe: Int = 0,
        chanelId: Int = 0,
        scenarioCode: String = "",
        cardIndex: Int = 0
    ) {
        // Both fields must be set before the requests go out, because the callback reads them when
        // the interceptor finishes.
        currentContext = scopeContext
        currentUrl = url
        // Only the interceptor hides this loading, once both requests have returned, on success
        // and on failure alike.
        GlobalLoadingUtil.showLoading(scopeContext, true)

        // A new interceptor for each call keeps this load's two results apart from any other load
        // still in flight.
        val interceptor = ConcurrentInterceptor(callback)

        rpcManager.requestMembershipDetail(noSubscribe, object : CustomerRpcCallback<MembershipDetailEntity>() {
            override fun onRpcFailure(error: SFRpcException?) {
                interceptor.onMembershipResult(false, null, error)
            }

            override fun onRpcSuccess(t: MembershipDetailEntity?, cacheWroteBackTimestamp: Long) {
                interceptor.onMembershipResult(true, t, null)
            }
        })

        rpcManager.requestRecommendPaymentMethod(chanelId, scenarioCode, cardIndex, object : CustomerRpcCallback<Any>() {
            override fun onRpcFailure(error: SFRpcException?) {
                interceptor.onPaymentMethodResult(false, null, error)
            }

            override fun onRpcSuccess(t: Any?, cacheWroteBackTimestamp: Long) {
                // The response is untyped. A list uses its first element and a map is used whole,
                // each converted through a Gson round trip. An empty list or any other type gives
                // null. A conversion exception is reported and also gives null.
                val data = try {
                    when (t) {
                        is List<*> -> {
                            val firstItem = t.firstOrNull()
                            if (firstItem != null) {
                                GsonUtil.fromJson(GsonUtil.toJson(firstItem), RecommendPaymentMethodEntity::class.java)
                            } else null
                        }
                        is Map<*, *> -> GsonUtil.fromJson(GsonUtil.toJson(t), RecommendPaymentMethodEntity::class.java)
                        else -> null
                    }
                } catch (e: Exception) {
                    ExceptionReporter.report(e)
                    null
                }
                // This is reported as ok even when data is null, because a missing payment entity
                // does not block overall success.
                interceptor.onPaymentMethodResult(true, data, null)
            }
        })
    }

    /**
     * 汇总两个并发请求的结果，全部返回后只回调一次。
     */
    class ConcurrentInterceptor(private val callback: ConcurrentCallback) {
        private var membershipDone = false
        private var paymentMethodDone = false
        private var membershipOk = false
        private var paymentMethodOk = false
        private var membershipData: MembershipDetailEntity? = null
        private var paymentMethodData: RecommendPaymentMethodEntity? = null
        /**
         * Holds the error of whichever request failed first. Later errors are dropped.
         */
        private var firstError: SFRpcException? = null
        private var finished = false
        /**
         * Both result methods and tryDispatch run under this lock, so the two RPC callbacks may
         * arrive on any threads.
         */
        private val lock = Any()

        fun onMembershipResult(
            ok: Boolean,
            data: MembershipDetailEntity?,
            error: SFRpcException?
        ) {
            synchronized(lock) {
                if (finished) return
                membershipDone = true
                membershipOk = ok
                membershipData = data
                // For example, if membership fails with error A and payment then fails with error
                // B, firstError stays A and the failure callback receives A.
                if (!ok && firstError == null) firstError = error
                tryDispatch()
            }
        }

        fun onPaymentMethodResult(
            ok: Boolean,
            data: RecommendPaymentMethodEntity?,
            error: SFRpcException?
        ) {
            synchronized(lock) {
                if (finished) return
                paymentMethodDone = true
                paymentMethodOk = ok
                paymentMethodData = data
                if (!ok && firstError == null) firstError = error
                tryDispatch()
            }
        }

        private fun tryDispatch() {
            // Returns until both requests have reported. The finished flag makes dispatch happen
            // exactly once, and every result after that is ignored.
            if (!membershipDone || !paymentMethodDone || finished) return
            finished = true
            GlobalLoadingUtil.hideLoading()
            // Success needs both requests ok and membership data present, while payment data may
            // be null. If membership succeeds with null data, the failure path runs with
            // firstError still null.
            if (membershipOk && paymentMethodOk && membershipData != null) {
                callback.onConcurrentSuccess(ConcurrentResult(membershipData!!, paymentMethodData))
            } else {
                callback.onConcurrentFailure(firstError)
            }
        }
    }

    /**
     * pendingUrl 非空时解析其参数并调用 HomeMembershipFloatHelper.showFloatView
     */
    private fun dispatchToFloatHelper(
        context: ScopeContext,
        pendingUrl: String,
        membershipData: MembershipDetailEntity?,
        paymentData: RecommendPaymentMethodEntity?
    ) {
        // An empty URL shows nothing, even though the loading has already been hidden.
        if (TextUtils.isEmpty(pendingUrl)) return
        val uri = Uri.parse(pendingUrl)
        // Either parameter is null when it is missing from the query, and it is passed on as null.
        val salesChannel = uri.getQueryParameter("salesChannel")
        val skydomeResourceId = uri.getQueryParameter("skydomeResourceId")

        HomeMembershipFloatHelper.showFloatView(
            context,
            membershipData,
            paymentData,
            salesChannel,
            skydomeResourceId
        )
    }

    /**
     * 按选中的支付方式重新获取推荐支付方式数据。
     * 
     * @param payMethod 选中的支付方式
     * @param callback 结果回调
     */
    fun updatePaymentMethod(
        payMethod: PaymentMethod?,
        callback: PaymentChangeListener
    ) {
        // A null payMethod sends 0 for both the channel and the card index. The scenario code is
        // always empty here.
        rpcManager.requestRecommendPaymentMethod(
            payMethod?.channelID ?: 0,
            "",
            payMethod?.cardIndex ?: 0,
            object : CustomerRpcCallback<Any>() {
                override fun onRpcFailure(error: SFRpcException?) {
                    callback.onPaymentChangeFailure(error)
                }

                override fun onRpcSuccess(t: Any?, cacheWroteBackTimestamp: Long) {
                    // This uses the same conversion as load: the first list element or the whole
                    // map through Gson, and null otherwise or after a reported exception.
                    val data = try {
                        when (t) {
                            is List<*> -> {
                                val firstItem = t.firstOrNull()
                                if (firstItem != null) {
                                    GsonUtil.fromJson(GsonUtil.toJson(firstItem), RecommendPaymentMethodEntity::class.java)
                                } else null
                            }
                            is Map<*, *> -> GsonUtil.fromJson(GsonUtil.toJson(t), RecommendPaymentMethodEntity::class.java)
                            else -> null
                        }
                    } catch (e: Exception) {
                        ExceptionReporter.report(e)
                        null
                    }
                    // The listener is told of success even when the parsed entity is null, so it
                    // has to handle null data.
                    callback.onPaymentChangeSuccess(data)
                }
            }
        )
    }

}
