/*
 * Looks up the result page's illustration, title, body and primary button once, styles the texts
 * and the button, and then writes each state's fields into those views on apply. A single click
 * listener on the button emits PrimaryActionClicked through a forwarder that the owning page
 * installs with bindActionForwarder.
 */
package com.didi.payment.wallet_ui_v2.result_page.internal

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui_v2.button.FinButton
import com.didi.payment.wallet_ui_v2.button.api.ButtonToken
import com.didi.payment.wallet_ui_v2.result_page.FinResultPage
import com.didi.payment.wallet_ui_v2.result_page.api.ResultPageAction
import com.didi.payment.wallet_ui_v2.result_page.api.ResultPageState

/**
 * 将 [ResultPageState] 绑定到结果页各个子视图，并转发主按钮点击。
 * 使用代码绑定（无 DataBinding）。
 */
internal class ResultPageStateBinder(private val root: FinResultPage) {

    /**
     * Each lookup is assigned to a non-null property, so construction throws if the layout lacks
     * the id, which is why the page inflates first.
     */
    private val illustrationView: ImageView =
        root.findViewById(com.didi.payment.wallet_ui.base.R.id.result_page_illustration)
    private val titleView: TextView =
        root.findViewById(com.didi.payment.wallet_ui.base.R.id.result_page_title)
    private val bodyView: TextView =
        root.findViewById(com.didi.payment.wallet_ui.base.R.id.result_page_body)
    private val primaryButton: FinButton =
        root.findViewById(com.didi.payment.wallet_ui.base.R.id.result_page_primary_button)

    /**
     * Null until bindActionForwarder runs; clicks arriving before then are dropped.
     */
    private var forwarder: ((ResultPageAction) -> Unit)? = null

    init {
        // 标题与正文显式着色，主按钮使用 LG_PRIMARY 样式。
        titleView.setTextColor(ContextCompat.getColor(root.context, com.didi.payment.wallet_ui.base.R.color.pay99_color_grey_06))
        bodyView.setTextColor(ContextCompat.getColor(root.context, com.didi.payment.wallet_ui.base.R.color.pay99_color_gray_5))

        primaryButton.setToken(ButtonToken.LG_PRIMARY)
        primaryButton.setOnClickListener { onPrimaryClick(it) }
    }

    fun bindActionForwarder(forwarder: (ResultPageAction) -> Unit) {
        this.forwarder = forwarder
    }

    fun apply(state: ResultPageState) {
        // Every field is rewritten on each call, so nothing from the previous state is kept.
        when (state) {
            is ResultPageState.Default -> {
                illustrationView.setImageResource(state.illustrationRes)
                titleView.text = state.title
                bodyView.text = state.body
                // toString flattens the text, so any spans in buttonText do not reach the button.
                primaryButton.setText(state.buttonText.toString())
            }
        }
    }

    private fun onPrimaryClick(v: View) {
        // 任何主按钮点击都会发出 [ResultPageAction.PrimaryActionClicked]。
        forwarder?.invoke(ResultPageAction.PrimaryActionClicked)
    }
}
