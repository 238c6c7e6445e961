/*
 * Shows a dialog in which the user types four characters that sit between a fixed phone-number
 * prefix and suffix, then confirms. viewHolder inflates the layout and must run before bindData,
 * which fills the texts and button from a PopUpDisplay. On confirm, the prefix, typed text and
 * suffix are joined into retrieveCell. Then the positive listener runs and the shared error
 * message is cleared. Error text is driven by the shared view model's underlineErrorMsg.
 */
package com.didi.global.fintech.membership.ui.dialog.container

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.net.membershipResp.displayModel.PopUpDisplay
import com.didi.global.fintech.membership.ui.widget.MmbAuthCodeInputView
import com.didi.global.fintech.membership.utils.content
import com.didi.global.fintech.membership.utils.retrieveCell
import com.didi.global.fintech.membership.utils.ui.KeyboardHelper
import com.didi.payment.base.widget.click
import com.didi.payment.fintech.FintechLoadingButton
import com.didi.payment.wallet_ui.gone
import com.didi.payment.wallet_ui.invisible
import com.didi.payment.wallet_ui.viewbuilder.ViewBuilder
import java.io.Serializable

/**
 * 输入手机后四位的 认证窗口
 */
class FillPhoneNumberCC : CustomContainer() {

    /**
     * These lateinit views are assigned only in viewHolder, so reading them earlier throws.
     */
    lateinit var mClose: View
    lateinit var mTitle: TextView
    lateinit var mSubTitle: TextView
    lateinit var mPhoneNumPrefix: TextView                  // 手机号前缀 +7 926
    lateinit var mPhoneNumMiddle: MmbAuthCodeInputView           // 手机号输入后四位
    lateinit var mPhoneNumSuffix: TextView                  // 手机号后缀
    lateinit var mError: TextView
    lateinit var mButton: FintechLoadingButton

    override fun viewHolder(viewGroup: ViewGroup): ViewBuilder {
        return ViewBuilder {
            layoutInflater(it).inflate(R.layout.fnt_mmb_ui_custom_dialog_fill_phone, viewGroup, false).apply {
                mClose = findViewById(R.id.iv_close)
                mTitle = findViewById(R.id.tv_title)
                mSubTitle = findViewById(R.id.tv_subtitle)

                mPhoneNumPrefix = findViewById(R.id.tv_phone_num_prefix)
                mPhoneNumMiddle = findViewById(R.id.iv_phone_num_middle)
                mPhoneNumSuffix = findViewById(R.id.tv_phone_num_suffix)
                mError = findViewById(R.id.tv_error)
                mButton = findViewById(R.id.lbtn_confirm)
            }
        }
    }

    override fun bindData(it: Serializable?) {
        super.bindData(it)
        // The close button is wired only when hasClose is exactly true, so null data or a false or
        // null hasClose hides it.
        if (data()?.hasClose == true) {
            mClose.click {
                handleCloseClick(it)
            }
        } else {
            mClose.gone()
        }

        mTitle.text = data()?.title
        mSubTitle.text = data()?.subtitle
        mPhoneNumPrefix.text = data()?.inputBox?.title
        mPhoneNumSuffix.text = data()?.inputBox?.subtitle
        mPhoneNumMiddle.setMaxLength(4)
        // Only the first button is used; with no buttons it is made invisible, so it still keeps
        // its space.
        data()?.buttons?.getOrNull(0)?.let {
            mButton.text = it.text
            mButton.level = if (it.highlight == true) 1 else 2
            mButton.click {
                handleConfirmClick(it)
            }
        } ?: mButton.invisible()

        if (data()?.inputBox != null) {
            // The keyboard opens 200 ms after binding, and only when an input box is present.
            mPhoneNumMiddle.postDelayed({
                showKeyboard()
            }, 200)
        }
    }

    /**
     * Returns null when mData is not a PopUpDisplay, so every binding above falls back to null.
     */
    fun data(): PopUpDisplay? = mData as? PopUpDisplay

    override fun subscribeViewModel(lifecycleOwner: LifecycleOwner) {
        mSharedVM.underlineErrorMsg.observe(lifecycleOwner, ::showError)
    }

    private fun showError(it: String?) {
        mError.content(it)
    }

    override fun onCloseClick() {
        clearUnderlineError()
    }

    fun clearUnderlineError() {
        // Uses an empty string rather than null, and the observer passes it on to mError.
        mSharedVM.underlineErrorMsg.value = ""
    }

    private fun showKeyboard() {
        mPhoneNumMiddle.requestFocus()
        val context = mPhoneNumMiddle.context
        KeyboardHelper.showInputMethod(context, mPhoneNumMiddle)
    }

    private fun handleCloseClick(view: View) {
        mCloseListener?.onBtnClick(mClose, mDialog)
    }

    private fun handleConfirmClick(view: View) {
        // Returns early while isLoading() is true, so repeated taps don't fire the listener again.
        if (isLoading()) {
            return
        }
        data()?.inputBox?.let{
            // No separators are added: the prefix "+7 926", typed "1234" and suffix "567" give "+7
            // 9261234567".
            retrieveCell = it.title + mPhoneNumMiddle.text?.toString() + it.subtitle
        }
        mButton.startLoading()
        mPositiveListener?.onBtnClick(mButton, mDialog)

        clearUnderlineError()
    }
}
