/*
 * Renders a failure page from a QueryDeleteAccountResp.Data. bindData fills the title, subtitle
 * and icon from its content, then shows either a single button or a two-button row depending on
 * how many button details there are. Every button click goes through handleButtonAction, which
 * chooses by button type to finish the host Activity, open a router, or call the retry listener.
 * The router and retry paths also report a click event through trackFailEvent. Click handlers read
 * the data and listener that bindData stored, so bindData must run before any button is tapped.
 */
package com.didi.wallet.delete.account.delete.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.didi.drouter.api.DRouter
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.widget.click
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.wallet_ui.WalletButton
import com.didi.wallet.delete.account.R
import com.didi.wallet.delete.account.delete.response.QueryDeleteAccountResp

class StatePageFailure @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    interface RetryListener {
        fun retry()
    }

    private var retryListener: RetryListener? = null
    private var content: QueryDeleteAccountResp.Content? = null
    private var data: QueryDeleteAccountResp.Data? = null
    private val titleView: TextView
    private val subTitleView: TextView
    private val iconView: ImageView
    private val quitView: TextView
    private val againView: TextView
    private val singleButton: WalletButton
    private val buttonContainer: LinearLayout

    init {
        // The layout is inflated into this view first, so each findViewById below searches the
        // inflated hierarchy.
        inflate(context, R.layout.check_state_failure, this)
        titleView = findViewById(R.id.check_fail_title)
        subTitleView = findViewById(R.id.check_fail_subTitle)
        iconView = findViewById(R.id.iv_check_fail)
        quitView = findViewById(R.id.check_fail_quit)
        againView = findViewById(R.id.check_fail_again)
        singleButton = findViewById(R.id.btn_fail_single)
        buttonContainer = findViewById(R.id.ll_btn_container)
    }

    /**
     * If data or its content is null, the views stay as they were, but the listener and stored
     * data are still replaced. With zero or more than two button details, neither branch runs, so
     * both button areas keep the visibility set by the layout or by a previous bind.
     */
    fun bindData(data: QueryDeleteAccountResp.Data?, listener: RetryListener?) {
        this.retryListener = listener
        val content = data?.content
        this.content = content
        this.data = data

        content?.let {
            titleView.text = content.title
            subTitleView.text = content.subTitle
            GlideUtils.with2load2into(context, it.iconUrl, iconView)
            if (content.buttonDetails?.size == 1) {
                singleButton.visibility = VISIBLE
                buttonContainer.visibility = GONE
                singleButton.text = content.buttonDetails?.get(0)?.buttonText
                // Type 2 maps to level 2, and any other type, including a null button, maps to
                // level 1.
                singleButton.setLevel(if (content.buttonDetails?.get(0)?.type == 2) {
                    2
                } else {
                    1
                })
                singleButton.click {
                    handleButtonAction(content.buttonDetails?.get(0))
                }
            } else if (content.buttonDetails?.size == 2) {
                buttonContainer.visibility = VISIBLE
                singleButton.visibility = GONE
                // The first detail is bound to againView and the second to quitView.
                bindButton(againView, content.buttonDetails?.get(0))
                bindButton(quitView, content.buttonDetails?.get(1))
            }

        }
    }

    private fun bindButton(button: TextView, btnContent: QueryDeleteAccountResp.DialogButton?) {
        button.text = btnContent?.buttonText
        // Type 2 gets the cancel background, and every other type, null included, gets the confirm
        // one.
        if (btnContent?.type == 2) {
            button.setBackgroundResource(R.drawable.account_check_cancel_btn_bg_selector)
        } else {
            button.setBackgroundResource(R.drawable.account_check_confirm_btn_bg_selector)
        }
        // Only the two-button layout gets click handlers here; the single button gets its own in bindData.
        button.click {
            handleButtonAction(btnContent)
        }
    }

    // Button types: 1 = retry, 2 = close page, 3 = open router
    private fun handleButtonAction(btnContent: QueryDeleteAccountResp.DialogButton?) {
        // A null button becomes 0, which matches no branch, so the click does nothing.
        when (btnContent?.type ?: 0) {
            // This branch requires the view's context to be an Activity, and it finishes the page
            // without tracking an event.
            2 -> {
                (context as Activity).finish()
            }
            3 -> {
                // A missing router skips navigation, but the event is still tracked.
                btnContent?.router?.let { router ->
                    DRouter.build(router).start(context, RouterKtx.WalletRouterCallBack())
                }
                trackFailEvent(3)
            }
            // The event is tracked even when no retry listener is set, because also runs on the
            // null result of the safe call.
            1 -> retryListener?.retry()
                .also { trackFailEvent(1) }
        }
    }

    private fun trackFailEvent(type: Int) {
        val hashMapOf = mutableMapOf<String, Any>()
        // Type 3 is reported as contact and anything else as try, so trackFailEvent(1) sends
        // button_name try.
        val buttonName = if (type == 3) "contact" else "try"
        hashMapOf["button_name"] = buttonName
        // An empty string is sent when data or its errorCode is null.
        hashMapOf["fail_type"] = data?.errorCode ?: ""
        // An unbindStatus of 2 gives fail, and any other value, or missing data, gives pending.
        hashMapOf["page_status"] = if (data?.unbindStatus == 2) {
            "fail"
        } else {
            "pending"
        }
        FinOmegaSDK.trackEvent("fin_set_detele_account_fail_ck", hashMapOf)
    }

}
