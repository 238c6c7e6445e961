/*
 * Starts the domestic card verification page and passes its outcome to a listener. A shared
 * LiveData carries the result. Each call first detaches any earlier observer, attaches a fresh
 * forever-observer, then launches the page. The observer maps each event type to the matching
 * listener method and detaches itself after the first non-null event.
 */
package com.didiglobal.pay.cardverify

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.didiglobal.pay.cardverify.cn.CNCardVerifyActivity
import com.didiglobal.pay.cardverify.cn.CardVerifyResultListener
import com.didiglobal.pay.cardverify.net.UnionPayVerifyData
import java.io.Serializable

/**
 * desc: 卡验证接入
 */
internal class CardVerifyUT {
    companion object {

        // 验证页面通知结果
        val verifyResultLD = MutableLiveData<CardVerifyResultEvent>()
        // 验证监听对象
        private var verifyObserver: Observer<CardVerifyResultEvent>? = null
        // 移除监听对象
        private fun clearObserver() {
            // Only one observer is kept at a time. Removing it stops an earlier caller from
            // receiving later results.
            verifyObserver?.let {
                verifyResultLD.removeObserver(it)
                verifyObserver = null
            }
        }

        /**
         * 银联验证（国内卡）
         * @param context 当前上下文
         * @param verifyData 验证数据
         * @param sessionId 会话ID
         * @param extraParam 额外透传参数
         * @param callback 验证结果监听
         */
        fun cardVerify4CN(
            context: Context,
            verifyData: UnionPayVerifyData,
            sessionId: String,
            extraParam: Map<String, Any>?,
            callback: CardVerifyResultListener
        ) {
            // Drops an observer left by an earlier call that never got a result, so that caller's
            // listener is not invoked for this run.
            clearObserver()
            val intent = Intent(context, CNCardVerifyActivity::class.java).apply {
                putExtra("verify_data", verifyData)
                putExtra("session_id", sessionId)
                // The cast selects the Serializable overload of putExtra, and a null map goes in
                // as a null extra.
                putExtra("extra_param", extraParam as Serializable?)
            }
            if (context !is Activity) {
                // 如果context不是Activity类型，则需要加此标记才能打开页面
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // 结果监听
            verifyObserver = Observer {
                // A null value matches no branch, so it neither calls the listener nor removes the
                // observer.
                when(it) {
                    is CardVerifyResultEvent.Success -> {
                        callback.onSuccess(it.token)
                        clearObserver()
                    }
                    is CardVerifyResultEvent.Cancel -> {
                        callback.onCancel()
                        clearObserver()
                    }
                    is CardVerifyResultEvent.Fail -> {
                        callback.onFailure(it.errorCode, it.serviceCode, it.desc)
                        clearObserver()
                    }
                }
            }
            verifyObserver?.let {
                // Clears the old result first, because observeForever delivers the current value
                // at once and a stale event would end this run before the page opens. setValue and
                // observeForever both require the main thread.
                verifyResultLD.value = null
                verifyResultLD.observeForever(it)
            }
            // The observer is attached before launch, so a result posted by the page is not
            // missed.
            context.startActivity(intent)
        }
    }
}
