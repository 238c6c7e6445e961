/*
 * Shows a bottom-anchored dialog built from an ErrorData, with its title, an optional body and at
 * most one visible positive and one negative button, styled from the PaySecure theme. All views
 * are bound and filled in the constructor, so the error data is read only once. Callers show it
 * through show(listener) or showSafely, which skip showing when the hosting Activity is finishing
 * or destroyed and report the data's event id after a successful show. A click on a button or on
 * close runs that button's action and reporting, dismisses the dialog and then notifies the
 * optional ErrorDialogCallback.
 */
package com.didiglobal.pay.paysecure.ui.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.didi.drouter.api.DRouter
import com.didiglobal.pay.paysecure.PaySecure
import com.didiglobal.pay.paysecure.R
import com.didiglobal.pay.paysecure.net.pojo.response.Button
import com.didiglobal.pay.paysecure.net.pojo.response.ErrorData
import com.didiglobal.pay.paysecure.omega.OmegaUtil

/**
 *
 * Error dialog to show error data
 * It contains title, body message and buttons
 *
 *
 */
internal class ErrorDialog(context: Context, private val errorData: ErrorData, val sourcePageId: Int) : Dialog(context, R.style.CustomDialog) {

    private var titleView: TextView? = null
    private var bodyView: TextView? = null
    private var positiveButton: TextView? = null
    private var negativeButton: TextView? = null
    private var closeButton: View? = null

    /**
     * Set only by show(listener). When the dialog is shown through showSafely alone it stays null,
     * and clicks only dismiss.
     */
    private var callback: ErrorDialogCallback? = null

    init {
        bindViews()
    }

    private fun bindViews() {
        setContentView(R.layout.dialog_pay_secure_error)
        titleView = findViewById(R.id.tv_pay_secure_dialog_title)
        bodyView = findViewById(R.id.tv_pay_secure_dialog_body)
        positiveButton = findViewById(R.id.btn_pay_secure_positive)
        negativeButton = findViewById(R.id.btn_pay_secure_negative)
        closeButton = findViewById(R.id.iv_pay_secure_dialog_close)

        // Button backgrounds and text colours are resolved from the resource ids in
        // PaySecure.config.theme, so that config must be set before a dialog is built.
        positiveButton?.background =  ResourcesCompat.getDrawable(context.resources, PaySecure.config.theme.positiveBtnBg, null)
        positiveButton?.setTextColor(ResourcesCompat.getColor(context.resources, PaySecure.config.theme.positiveBtnTextColor, null))
        negativeButton?.background =  ResourcesCompat.getDrawable(context.resources, PaySecure.config.theme.negativeBtnBg, null)
        negativeButton?.setTextColor(ResourcesCompat.getColor(context.resources, PaySecure.config.theme.negativeBtnTextColor, null))


        closeButton?.setOnClickListener{ v -> handleCloseClick(v)}

        titleView?.text = errorData.title

        // The body view is only made visible here, so an empty or null body leaves it in the
        // layout's default state.
        if (!TextUtils.isEmpty(errorData.body)) {
            bodyView?.visibility = View.VISIBLE
            bodyView?.text = errorData.body
        }

        if (errorData.buttons != null) {
            val buttons: Array<Button>? = errorData.buttons
            // Buttons are matched by type string. If several share a type, the last one's text and
            // handler win, and entries of any other type are ignored. Only the negative button is
            // made visible here, while the positive one keeps its layout visibility.
            for (button in buttons?: arrayOf()) {
                if (button?.buttonType == "positive") {
                    positiveButton?.text = button.text
                    positiveButton?.setOnClickListener { handlePositiveClick(button, this, it) }
                } else if (button?.buttonType == "negative") {
                    negativeButton?.text = button.text
                    negativeButton?.visibility = View.VISIBLE
                    negativeButton?.setOnClickListener { handleNegativeClick(button, this, it) }
                }
            }
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
        }

    }

    fun showSafely() {
        // Walks the ContextWrapper chain. When no Activity is found, the dialog is still shown.
        val activity = findActivity(context)
        if (activity != null && isDestroyed(activity)) return
        try {
            super.show()
            // The event is reported only after show returns without throwing, tagged with the page
            // that opened the dialog.
            if (!TextUtils.isEmpty(errorData.eventId)) {
                OmegaUtil(errorData.eventId).add("entrance_page_id", sourcePageId).send()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start so the window fills the screen width, wraps its content height and
        // sits at the bottom.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val params = window!!.attributes
        params.gravity = Gravity.BOTTOM
        window!!.attributes = params
    }

    override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
        // Keeps outside-touch cancelling in step with back-key cancelling.
        setCanceledOnTouchOutside(flag)
    }

    fun show(listener: ErrorDialogCallback) {
        this.callback = listener
        showSafely()
    }

    private fun handleCloseClick(v: View) {
        // Dismiss comes before the callback, so the listener sees an already dismissed dialog.
        dismiss()
        if (callback != null) {
            callback?.onCloseDialog(this)
        }
    }

    companion object {

        private fun handlePositiveClick(button: Button, dialog: ErrorDialog, view: View) {
            // A non-empty action goes to the configured webUrlListener when one is present.
            // Otherwise it is treated as a DRouter route started from the dialog's context.
            if (!TextUtils.isEmpty(button.action)) {
                if (PaySecure.config.webUrlListener != null) {
                    PaySecure.config.webUrlListener!!.openUrl(button.action!!)
                } else {
                    DRouter.build(button.action).start(dialog.context);
                }
            }
            if (!TextUtils.isEmpty(button.eventId)) {
                OmegaUtil(button.eventId).add("entrance_page_id", dialog.sourcePageId).send()
            }
            // The order is navigate, report, dismiss, then notify the callback.
            dialog.dismiss()

            if (dialog.callback != null) {
                dialog.callback?.onPositiveClicked(dialog)
            }
        }

        /**
         * Same flow as the positive click, but it ends with onNegativeClicked.
         */
        private fun handleNegativeClick(button: Button, dialog: ErrorDialog, view: View) {
            if (!TextUtils.isEmpty(button.action)) {
                if (PaySecure.config.webUrlListener != null) {
                    PaySecure.config.webUrlListener!!.openUrl(button.action!!)
                } else {
                    DRouter.build(button.action).start(dialog.context)
                }

            }
            if (!TextUtils.isEmpty(button.eventId)) {
                OmegaUtil(button.eventId).add("entrance_page_id", dialog.sourcePageId).send()
            }
            dialog.dismiss()

            if (dialog.callback != null) {
                dialog.callback?.onNegativeClicked(dialog)
            }
        }

        private fun isDestroyed(activity: Activity): Boolean {
            return activity.isFinishing || activity.isDestroyed
        }

        private fun findActivity(context: Context): Activity? {
            var c: Context? = context
            // Stops at the first Activity. A chain that ends in a context that is not a wrapper
            // yields null.
            while (c is ContextWrapper) {
                if (c is Activity) return c
                c = c.baseContext
            }
            return null
        }
    }
}
