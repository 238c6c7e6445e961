/*
 * The pay-password screen of PaySecure: six cells over a hidden number field. By the flow's mode
 * it has the host certify the user, asks for the current password (checked with the server), a
 * new one and its repetition (set on the server), and reports the token, the failure or the
 * user's cancel to the request. A locked password shows the server's error dialog first.
 */
package com.didiglobal.pay.paysecure.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didiglobal.pay.paysecure.PaySecure
import com.didiglobal.pay.paysecure.R
import com.didiglobal.pay.paysecure.base.PwdFailedStatus
import com.didiglobal.pay.paysecure.net.PaySecureNetModel
import com.didiglobal.pay.paysecure.net.pojo.response.PwdResponse
import com.didiglobal.pay.paysecure.ui.view.ErrorDialog
import com.didiglobal.pay.paysecure.ui.view.ErrorDialogCallback
import com.didiglobal.pay.paysecure.ui.view.InputPwdListViewHolder

/**
 * Reaches its flow only through the request id in its intent. The steps list, chosen from the
 * mode, is walked with stepIndex; each step either moves on with next() or ends the request with
 * succeed or fail and closes the screen.
 */
class PaySecurePasswordActivity : FragmentActivity() {

    companion object {
        /**
         * Holds Request.id, looked up in PaySecure's table of open requests.
         */
        const val EXTRA_REQUEST = "pay_secure_request"
        /**
         * Both the number of cells shown and the input length that submits a step.
         */
        const val PASSWORD_LENGTH = 6
    }

    enum class Step { CERTIFY, CURRENT, NEW, CONFIRM }

    private var request: PaySecure.Request? = null
    private var steps: List<Step> = emptyList()
    private var stepIndex = 0
    /**
     * Set on NEW and compared on CONFIRM; a mismatch returns to NEW, where it is overwritten.
     */
    private var newPassword: String? = null
    /**
     * Token of a CURRENT check that is not the last step (RESET), sent to set as proof; stays null
     * in the other flows and then goes as "".
     */
    private var proofToken: String? = null
    /**
     * While true every cell draws '-'; the first typed digit clears it.
     */
    private var showError = false

    private lateinit var titleView: TextView
    private lateinit var errorView: TextView
    private lateinit var input: EditText
    private val cells = CellAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the id is absent or its flow has already reported, since succeed and fail
        // remove the request from the table.
        val request = PaySecure.request(intent.getStringExtra(EXTRA_REQUEST))
        if (request == null) {
            finish()
            return
        }
        this.request = request
        // Every mode gets at least one step, so steps[0] below always exists.
        steps = when (request.mode) {
            PaySecure.Mode.VERIFY, PaySecure.Mode.STEP -> listOf(Step.CURRENT)
            PaySecure.Mode.CREATE -> listOf(Step.NEW, Step.CONFIRM)
            PaySecure.Mode.FORGET -> listOf(Step.CERTIFY, Step.NEW, Step.CONFIRM)
            PaySecure.Mode.RESET -> listOf(Step.CURRENT, Step.NEW, Step.CONFIRM)
            PaySecure.Mode.CERTIFY -> listOf(Step.CERTIFY)
        }
        setContentView(R.layout.activity_pay_secure_password)
        titleView = findViewById(R.id.tv_pay_secure_title)
        errorView = findViewById(R.id.tv_pay_secure_error)
        input = findViewById(R.id.et_pay_secure_pwd)
        findViewById<TextView>(R.id.tv_pay_secure_subtitle).text = request.subtitle ?: ""
        findViewById<View>(R.id.tv_pay_secure_close).setOnClickListener { cancel() }
        findViewById<RecyclerView>(R.id.rv_pay_secure_pwd).apply {
            layoutManager = LinearLayoutManager(this@PaySecurePasswordActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = cells
            setOnClickListener { input.requestFocus() }
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                // Only non-empty text clears the flag: showError() empties the field itself, which
                // must not wipe the dashes it just set.
                if (text.isNotEmpty()) showError = false
                cells.notifyDataSetChanged()
                // Exactly six digits submit; the field is then disabled or cleared by the step, so
                // the same text is not submitted twice.
                if (text.length == PASSWORD_LENGTH) onEntered(text)
            }
        })
        // A flow that starts with CERTIFY hands over to the host before any title is shown.
        if (steps[0] == Step.CERTIFY) certify(request) else showStep()
    }

    /**
     * The host's certification screens open over this one, which gets their result; without a
     * host listener the user cannot be certified.
     */
    private fun certify(request: PaySecure.Request) {
        val listener = request.openListener
        if (listener == null) {
            request.fail(PwdFailedStatus.Failed, "no certification")
            finish()
            return
        }
        // In CERTIFY mode the certify step is also the last one, so the session id (or "") becomes
        // the token; in FORGET, step 0 of 3, the flow goes on to NEW.
        listener.openCertification(this, request.scene) { certified ->
            when {
                !certified -> {
                    request.fail(PwdFailedStatus.Failed, "not certified")
                    finish()
                }
                stepIndex == steps.size - 1 -> {
                    request.succeed(request.sessionId ?: "")
                    finish()
                }
                else -> next()
            }
        }
    }

    private fun showStep() {
        titleView.setText(when (steps[stepIndex]) {
            Step.CERTIFY -> R.string.pay_secure_title_verify
            // Only RESET asks for the current password under its own title; VERIFY and STEP use
            // the verify title.
            Step.CURRENT -> if (request?.mode == PaySecure.Mode.RESET) R.string.pay_secure_title_current else R.string.pay_secure_title_verify
            Step.NEW -> R.string.pay_secure_title_new
            Step.CONFIRM -> R.string.pay_secure_title_confirm
        })
        // Clearing the text runs the watcher, which redraws all cells empty.
        input.setText("")
        input.isEnabled = true
        input.requestFocus()
    }

    private fun showError(message: String) {
        showError = true
        errorView.text = message
        errorView.visibility = View.VISIBLE
        // The cleared field keeps the error flag set, so the cells show dashes until the next
        // digit.
        input.setText("")
        input.isEnabled = true
    }

    private fun next() {
        // Hides any error of the step being left.
        errorView.visibility = View.GONE
        stepIndex++
        showStep()
    }

    private fun onEntered(password: String) {
        val request = request ?: return
        when (steps[stepIndex]) {
            // Digits typed while the host certifies are ignored.
            Step.CERTIFY -> return
            Step.CURRENT -> {
                // Disabled so no further input starts a second request while this one runs; every
                // answer path below either re-enables it or closes the screen.
                input.isEnabled = false
                PaySecureNetModel.verify(request, password) { onVerified(it) }
            }
            Step.NEW -> {
                newPassword = password
                next()
            }
            Step.CONFIRM -> {
                // Goes back to NEW through next(): in CREATE, indexOf(NEW) is 0, so stepIndex
                // becomes -1 and next() makes it 0; in FORGET it is 1, set to 0, then 1. showError
                // must come after next(), which hides the error view.
                if (password != newPassword) {
                    stepIndex = steps.indexOf(Step.NEW) - 1
                    next()
                    showError(getString(R.string.pay_secure_not_match))
                    return
                }
                input.isEnabled = false
                PaySecureNetModel.set(request, password, proofToken) { onSet(it) }
            }
        }
    }

    private fun onVerified(response: PwdResponse?) {
        val request = request ?: return
        // A null response has a null errno and falls to the last branch, showing the
        // network-failure text.
        when (response?.errno) {
            PwdResponse.ERRNO_OK -> {
                val token = response.data?.token ?: ""
                // For VERIFY the single step is last and its token ends the flow; for RESET the
                // token is kept as proof for set.
                if (stepIndex == steps.size - 1) {
                    request.succeed(token)
                    finish()
                } else {
                    proofToken = token
                    next()
                }
            }
            PwdResponse.ERRNO_WRONG_PASSWORD ->
                showError(getString(R.string.pay_secure_wrong_password, response.data?.remainTimes ?: 0))
            PwdResponse.ERRNO_LOCKED -> {
                val errorData = response.data?.errorData
                if (errorData == null) {
                    locked(response.errmsg)
                    return
                }
                // The server's dialog says why; the flow ends as locked once the user closed it.
                ErrorDialog(this, errorData, 0).apply { setCancelable(false) }.show(object : ErrorDialogCallback {
                    override fun onPositiveClicked(dialog: ErrorDialog) = locked(response.errmsg)
                    override fun onNegativeClicked(dialog: ErrorDialog) = locked(response.errmsg)
                    override fun onCloseDialog(dialog: ErrorDialog) = locked(response.errmsg)
                })
            }
            else -> showError(response?.errmsg ?: getString(R.string.pay_secure_net_failed))
        }
    }

    /**
     * Ends the request as RiskError, with the server's errmsg, or null when it sent none, as the
     * message.
     */
    private fun locked(message: String?) {
        request?.fail(PwdFailedStatus.RiskError, message)
        finish()
    }

    private fun onSet(response: PwdResponse?) {
        val request = request ?: return
        if (response?.errno == PwdResponse.ERRNO_OK) {
            request.succeed(response.data?.token ?: "")
            finish()
        } else {
            // Stays on CONFIRM with input enabled and newPassword kept, so only the repetition is
            // typed again.
            showError(response?.errmsg ?: getString(R.string.pay_secure_net_failed))
        }
    }

    /**
     * For a risk verification, Cancel reaches the listener as onCancel; the password listeners get
     * code "1".
     */
    private fun cancel() {
        request?.fail(PwdFailedStatus.Cancel, null)
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        cancel()
    }

    /**
     * After succeed or fail the request is already out of the table, so this fail does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Closed any other way (the task removed, for example): a request still open is cancelled.
        if (isFinishing) request?.fail(PwdFailedStatus.Cancel, null)
    }

    private inner class CellAdapter : RecyclerView.Adapter<InputPwdListViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            InputPwdListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_input_pwd, parent, false))

        override fun getItemCount() = PASSWORD_LENGTH

        override fun onBindViewHolder(holder: InputPwdListViewHolder, position: Int) {
            // The adapter exists before onCreate assigns input; a bind before that shows all cells
            // empty.
            val length = if (::input.isInitialized) input.text.length else 0
            holder.setStatus(when {
                showError -> '-'
                position < length -> '*'
                else -> ' '
            })
        }
    }
}
