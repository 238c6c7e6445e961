/*
 * A dialog body for agreement prompts that shows a highlighted title, an optional clickable
 * subtitle and confirm/cancel buttons. viewHolder returns a builder that inflates the layout and
 * fills the lateinit view fields; running that builder also records mBaseContext through
 * layoutInflater. bindData reads a WalletDialogConfig from mData and wires the buttons to the
 * listeners held by CustomContainer. The builder must therefore run before bindData, or the
 * binding is skipped.
 */
package com.didi.global.fintech.membership.ui.dialog.container

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.ui.dialog.WalletDialogConfig
import com.didi.global.fintech.membership.ui.widget.MmbRichInfo
import com.didi.global.fintech.membership.utils.startWebContainer
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.payment.base.widget.click
import com.didi.payment.base.widget.setHighLightText
import com.didi.payment.fintech.FintechLoadingButton
import com.didi.payment.wallet_ui.text.WalletText
import com.didi.payment.wallet_ui.viewbuilder.ViewBuilder
import java.io.Serializable

open class AgreementCC : CustomContainer() {

    companion object {
        /**
         * This is shared by every instance and is mutable, so changing it affects the titles of
         * all later bindData calls.
         */
        var HEIGHT_LIGHT_COLOR: Int = Color.parseColor("#ffFF6726")
    }

    lateinit var mTitle: WalletText
    lateinit var mSubTitle: TextView

    lateinit var mBtnConfirm: FintechLoadingButton
    lateinit var mBtnCancel: FintechLoadingButton

    override fun viewHolder(viewGroup: ViewGroup): ViewBuilder {
        return ViewBuilder {
            val view =
                layoutInflater(it).inflate(
                    R.layout.fnt_mmb_ui_custom_dialog_agreement,
                    viewGroup,
                    false
                )
            mTitle = view.findViewById(R.id.drawer_title)
            mSubTitle = view.findViewById(R.id.drawer_sub_title)
            mBtnConfirm = view.findViewById(R.id.lbtn_confirm)
            mBtnCancel = view.findViewById(R.id.lbtn_cancel)
            view
        }
    }

    override fun bindData(data: Serializable?) {
        super.bindData(data)
        // mBaseContext is set only when the view builder runs, so a null here means the views were
        // never inflated; the check skips binding rather than touching uninitialised lateinit
        // fields.
        val nn = mBaseContext
        if (nn != null) {
            // title
            mTitle.setHighLightText(
                data()?.title(nn),
                Color.parseColor("#000000"),
                HEIGHT_LIGHT_COLOR
            )
            // sub_title
            data()?.apply {
                val subTitleTextLink = subTitleTextLink
                // Without a link, mSubTitle keeps whatever text the layout gives it. With one,
                // tapping opens a web container from the application context and logs a
                // contract-click analytics event.
                if (subTitleTextLink != null) {
                    subTitleTextLink.setOnClickListener {
                        Membership.getApplicationContext().startWebContainer(it)
                        MmbOmegaUtil.fin_loanapp_login_contract_ck("popup", "contract")

                    }
                    subTitleTextLink.bindTextView(
                        mSubTitle,
                        MmbRichInfo.DefaultSpannable()
                    )
                }
            }

            // right btn
            mBtnConfirm.setText(data()?.positiveText(nn))

            // Confirm reports to the positive listener. Cancel reports to the close listener, not
            // the negative one.
            mBtnConfirm.click {
                mPositiveListener?.onBtnClick(mBtnConfirm, mDialog)
            }
            // left btn
            mBtnCancel.setText(data()?.negativeText(nn))
            mBtnCancel.click {
                mCloseListener?.onBtnClick(mBtnCancel, mDialog)
            }
        }
    }

    fun data(): WalletDialogConfig? {
        // The safe cast yields null when the data is missing or of another type, which leaves the
        // title and button texts null.
        return mData as? WalletDialogConfig
    }

    override fun isLoading(): Boolean {
        return false
    }
}
