/*
 * Hosts the result screen by inflating its layout into itself, then handing the inflated children
 * to a ResultPageStateBinder that renders each state and reports the primary-button click. Callers
 * push states with bind and receive clicks through the listener set by setActionListener; the
 * binder's forwarder routes every click through dispatchAction.
 */
package com.didi.payment.wallet_ui_v2.result_page

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui_v2.result_page.api.ResultPageAction
import com.didi.payment.wallet_ui_v2.result_page.api.ResultPageState
import com.didi.payment.wallet_ui_v2.result_page.internal.ResultPageStateBinder

/**
 * V2 结果页 ConstraintLayout 容器。
 *
 * 状态更新流程：
 *   [bind] → 与当前状态相等则跳过 → 记录状态 → 通过 [ResultPageStateBinder] 全量应用
 *   （插图 / 标题 / 正文 / 按钮作为一个单元更新）。
 *
 * 点击流程：
 *   [ResultPageStateBinder] → [dispatchAction] → [actionListener]。
 */
class FinResultPage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binder: ResultPageStateBinder

    private var actionListener: ((ResultPageAction) -> Unit)? = null

    private var currentState: ResultPageState? = null

    init {
        // Inflation must come before the binder is built, because the binder looks up its child
        // views in its constructor.
        LayoutInflater.from(context).inflate(R.layout.fin_view_result_page, this, true)
        binder = ResultPageStateBinder(this)
        binder.bindActionForwarder { action ->
            dispatchAction(action)
        }
    }

    private fun dispatchAction(action: ResultPageAction) {
        actionListener?.invoke(action)
    }

    fun setActionListener(listener: ((ResultPageAction) -> Unit)?) {
        actionListener = listener
    }

    fun bind(state: ResultPageState) {
        // Default is a data class, so a state equal field by field to the last one leaves the
        // views untouched.
        if (state == currentState) return
        currentState = state
        binder.apply(state)
    }
}
