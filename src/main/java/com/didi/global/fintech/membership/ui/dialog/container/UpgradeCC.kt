/*
 * Builds the body of an upgrade pop-up dialog from a PopUpDisplay. viewHolder inflates the layout
 * and stores its child views in lateinit fields, so it must run before bindData reads them.
 * bindData then shows each optional part (close icon, prompt link, first button, legal text) and
 * wires its click, or hides that part when its data is absent. The confirm button's loading state
 * blocks repeat taps, checkbox-driven enabling and legal-link clicks.
 */
package com.didi.global.fintech.membership.ui.dialog.container

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.net.membershipResp.displayModel.PopUpDisplay
import com.didi.global.fintech.membership.ui.widget.MmbRichInfo
import com.didi.global.fintech.membership.utils.content
import com.didi.global.fintech.membership.utils.load
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.utils.startWebContainer
import com.didi.payment.base.widget.click
import com.didi.payment.fintech.FintechLoadingButton
import com.didi.payment.wallet_ui.gone
import com.didi.payment.wallet_ui.viewbuilder.ViewBuilder
import java.io.Serializable

class UpgradeCC : CustomContainer() {
    /**
     * The safe cast yields null when mData is not a PopUpDisplay, so every read below falls back
     * to empty content or a hidden view.
     */
    fun data(): PopUpDisplay? = mData as? PopUpDisplay
    lateinit var mClose: View
    lateinit var mTitle: TextView
    lateinit var mSubTitle: TextView
    lateinit var mTvPrompt: TextView
    lateinit var mIvTop: ImageView
    lateinit var mBtn: FintechLoadingButton
    lateinit var mVgLaw: ViewGroup
    lateinit var mCb: CheckBox
    lateinit var mTvLaw: TextView
    override fun isLoading(): Boolean {
        return mBtn.isLoading
    }

    override fun bindData(data: Serializable?) {
        super.bindData(data)
        // A null hasClose counts as false, so the close icon is hidden unless the flag is
        // explicitly true.
        if (this.data()?.hasClose == true) {
            mClose.click {
                mCloseListener?.onBtnClick(mClose, mDialog)
            }
        } else {
            mClose.gone()
        }
        mTitle.content(this.data()?.title)
        mSubTitle.content(this.data()?.subtitle)
        mIvTop.load(this.data()?.topRightPic)
        val prompt = this.data()?.prompt
        if (prompt != null) {
            mTvPrompt.content(prompt.text)
            mTvPrompt.click {
                // Logs the click event before opening the prompt's link.
                MmbOmegaUtil.fin_vip_authorize_login_popup_ck("othernumber")
                mBaseContext.startWebContainer(prompt.link)
            }
        } else {
            mTvPrompt.gone()
        }
        // Only the first button is used; getOrNull returns null for a missing or empty list, which
        // hides the button.
        val button = this.data()?.buttons?.getOrNull(0);
        if (button != null) {
            mBtn.text = button.text
            // level 1 for a highlighted button, 2 otherwise
            mBtn.setLevel(if (button.highlight == true) 1 else 2)
            mBtn.click {
                // startLoading runs before the listener, so any tap arriving while loading returns
                // early and the positive listener fires once per load.
                if (isLoading()) return@click
                mBtn.startLoading()
                mPositiveListener?.onBtnClick(mBtn, mDialog)
            }
        }else{
            mBtn.gone()
        }

        val law = this.data()?.textLinkRich
        if (law == null) {
            mVgLaw.gone()
        } else {
            // While loading, checkbox changes leave the button's enabled state untouched.
            mCb.setOnCheckedChangeListener { _, isChecked ->
                if (isLoading()) return@setOnCheckedChangeListener
                mBtn.isEnabled = isChecked
            }
            // Legal links open in the web container only when the button is not loading.
            law?.setOnClickListener { url: String ->
                if (isLoading()) Unit
                else mBaseContext.startWebContainer(url)
            }
            law?.bindTextView(mTvLaw, MmbRichInfo.DefaultSpannable())
        }
    }

    override fun viewHolder(viewGroup: ViewGroup): ViewBuilder = ViewBuilder { context ->
        val view = layoutInflater(context).inflate(
            R.layout.fnt_mmb_ui_custom_dialog_upgrade,
            viewGroup,
            false
        )
        // All nine view fields are assigned in this block.
        mClose = view.findViewById(R.id.iv_close)
        mTitle = view.findViewById(R.id.tv_title)
        mSubTitle = view.findViewById(R.id.tv_subtitle)
        mTvPrompt = view.findViewById(R.id.tv_prompt_link)
        mIvTop = view.findViewById(R.id.iv_top_right)
        mBtn = view.findViewById(R.id.lbtn_confirm)
        mVgLaw = view.findViewById(R.id.ll_law)
        mCb = view.findViewById(R.id.cb_status)
        mTvLaw = view.findViewById(R.id.tv_law)
        return@ViewBuilder view

    }

}
