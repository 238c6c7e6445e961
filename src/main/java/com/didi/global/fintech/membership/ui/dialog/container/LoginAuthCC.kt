/*
 * Builds a login-authorization popup from a PopUpDisplay. viewHolder inflates the layout and
 * stores its views in lateinit fields, and bindData fills them, so bindData relies on viewHolder
 * having run first. Each optional part (close icon, prompt link, first button, legal text with
 * checkbox) is shown only when the data carries it and is hidden otherwise. Clicks go to the
 * inherited close or positive listeners together with the dialog. The button's loading state
 * blocks repeated taps, checkbox changes and legal-link opens.
 */
package com.didi.global.fintech.membership.ui.dialog.container

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.net.membershipResp.displayModel.PopUpDisplay
import com.didi.global.fintech.membership.net.membershipResp.displayModel.widgetModel.Prompt
import com.didi.global.fintech.membership.ui.widget.MmbRichInfo
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.utils.content
import com.didi.global.fintech.membership.utils.load
import com.didi.global.fintech.membership.utils.startWebContainer
import com.didi.payment.base.widget.click
import com.didi.payment.base.widget.setHighLightText
import com.didi.payment.fintech.FintechLoadingButton
import com.didi.payment.wallet_ui.gone
import com.didi.payment.wallet_ui.viewbuilder.ViewBuilder
import java.io.Serializable

internal open class LoginAuthCC : CustomContainer() {

    /**
     * Safe cast of the inherited mData, so a missing or non-PopUpDisplay payload yields null and
     * every optional section below takes its hidden branch.
     */
    fun data(): PopUpDisplay? {
        return this.mData as? PopUpDisplay
    }

    /**
     * Busy state comes from the button's spinner, which startLoading turns on in the click handler
     * below; the checkbox and legal-link handlers check it too.
     */
    override fun isLoading(): Boolean {
        return mBtn.isLoading
    }

    lateinit var mClose: View
    lateinit var mTitle: TextView
    lateinit var mSubTitle: TextView
    lateinit var mIvBottom: ImageView
    lateinit var mTvPrompt: TextView
    lateinit var mBtn: FintechLoadingButton

    lateinit var mVgLaw: ViewGroup
    lateinit var mCb: CheckBox
    lateinit var mTvLaw: TextView

    override fun bindData(data: Serializable?) {
        super.bindData(data)
        // hasClose is nullable, so only an explicit true wires the close icon; null and false both
        // hide it.
        if (data()?.hasClose == true) {
            click(mClose) {
                mCloseListener?.onBtnClick(mClose, mDialog)
            }
        } else {
            mClose.gone()
        }
        // Plain text is drawn black and highlighted spans use the theme's main color.
        setHighLightText(mTitle, data()?.title, Color.parseColor("#000000"), Membership.theme.mainColor())
        setHighLightText(mSubTitle, data()?.subtitle, Color.parseColor("#000000"), Membership.theme.mainColor())

        mIvBottom.load(data()?.bottomPic)

        val prompt: Prompt? = data()?.prompt

        if (prompt != null) {
            mTvPrompt.content(prompt.text)
            click(mTvPrompt) {
                // The tracking event is sent before the prompt's link opens in the web container.
                MmbOmegaUtil.fin_vip_authorize_login_popup_ck("othernumber")
                mBaseContext?.startWebContainer(prompt.link)
            }
        } else {
            mTvPrompt.gone()
        }

        // Only the first button entry is used; a null or empty list hides the button. A highlight
        // of true gives level 1, and false or null gives level 2.
        data()?.buttons?.getOrNull(0)?.let {
            mBtn.setText(it.text)
            mBtn.setLevel(if (it.highlight == true) 1 else 2)
            click(mBtn) {
                // startLoading makes isLoading true, so a second tap during the request returns
                // here and the positive listener runs once per loading cycle.
                if (isLoading()) {
                    return@click
                }
                mBtn.startLoading()
                mPositiveListener?.onBtnClick(mBtn, mDialog)
            }
        } ?: let {
            mBtn.gone()
        }

        data()?.textLinkRich?.also {
            // While loading, toggling the checkbox leaves the button's enabled state as it is.
            mCb.setOnCheckedChangeListener { buttonView, isChecked ->
                if (!isLoading()) {
                    mBtn.isEnabled = isChecked
                }
            }
            // Link taps in the legal text are ignored while the button is loading.
            it.setOnClickListener { link ->
                if(!isLoading()){
                    mBaseContext.startWebContainer(link)
                }
            }
            it.bindTextView(mTvLaw, MmbRichInfo.DefaultSpannable())
        } ?: let {
            mVgLaw.gone()
        }

    }

    /**
     * Inflated with attachToRoot false, so the caller of the builder adds the view to its parent.
     */
    override fun viewHolder(viewGroup: ViewGroup): ViewBuilder {
        return ViewBuilder {
            layoutInflater(it).inflate(R.layout.fnt_mmb_ui_custom_dialog_login_auth, viewGroup, false).also {
                mClose = it.findViewById(R.id.iv_close)
                mTitle = it.findViewById(R.id.drawer_title)
                mSubTitle = it.findViewById(R.id.drawer_sub_title)
                mIvBottom = it.findViewById(R.id.bottom_img_res_info)
                mTvPrompt = it.findViewById(R.id.tv_prompt_link)
                mBtn = it.findViewById(R.id.lbtn_confirm)
                mVgLaw = it.findViewById(R.id.ll_law)
                mCb = it.findViewById(R.id.cb_status)
                mTvLaw = it.findViewById(R.id.tv_law)
            }
        }
    }
}
