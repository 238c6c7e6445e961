/*
 * Builds a retention popup from a PopUpDisplay. viewHolder inflates the retain layout into
 * lateinit view fields, and bindData fills them and wires the clicks. The first button starts
 * loading, calls the positive listener and logs "continue". The bottom text calls the close
 * listener and logs "off". A "popup" show event is logged on every bind.
 */
package com.didi.global.fintech.membership.ui.dialog.container

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.net.membershipResp.displayModel.PopUpDisplay
import com.didi.global.fintech.membership.utils.content
import com.didi.global.fintech.membership.utils.load
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.payment.base.widget.click
import com.didi.payment.base.widget.setHighLightText
import com.didi.payment.fintech.FintechLoadingButton
import com.didi.payment.wallet_ui.gone
import com.didi.payment.wallet_ui.text.WalletText
import com.didi.payment.wallet_ui.viewbuilder.ViewBuilder
import java.io.Serializable

internal open class RetainCC : CustomContainer() {

    companion object {
        /**
         * A mutable companion var, so assigning it changes the highlight color for every RetainCC
         * bound afterwards.
         */
        var HEIGHT_LIGHT_COLOR: Int = Color.parseColor("#ffFF6726")// 高亮字体默认这个颜色
    }

    fun data(): PopUpDisplay? {
        return this.mData as? PopUpDisplay
    }

    override fun isLoading(): Boolean {
        return mBtn.isLoading
    }

    lateinit var mIvTop: ImageView
    lateinit var mTitle: WalletText
    lateinit var mSubTitle: WalletText
    lateinit var mBtn: FintechLoadingButton
    lateinit var mBottomConfirm: WalletText

    override fun bindData(data: Serializable?) {
        super.bindData(data)

        setHighLightText(mTitle, data()?.title, Color.parseColor("#000000"), HEIGHT_LIGHT_COLOR)
        setHighLightText(mSubTitle, data()?.subtitle, Color.parseColor("#000000"), HEIGHT_LIGHT_COLOR)

        // The data's bottomPic is shown in the top image view.
        mIvTop.load(data()?.bottomPic)

        // Only the first button is used; a null or empty list hides it. A highlight of true gives
        // level 1, otherwise level 2.
        data()?.buttons?.getOrNull(0)?.let {
            mBtn.setText(it.text)
            mBtn.setLevel(if (it.highlight == true) 1 else 2)
            click(mBtn) {
                // While a request is loading, repeat taps return here, so neither the listener nor
                // the tracking event fires twice.
                if (isLoading()) {
                    return@click
                }
                mBtn.startLoading()
                mPositiveListener?.onBtnClick(mBtn, mDialog)
                MmbOmegaUtil.fin_loanapp_login_retention_ck("continue")
            }
        } ?: let {
            mBtn.gone()
        }

        data()?.apply {
            // A null bottomConfirm leaves the view untouched and unclickable rather than hiding
            // it, unlike the button above.
            this.bottomConfirm?.also {
                mBottomConfirm.content(it)
                click(mBottomConfirm) {
                    mCloseListener?.onBtnClick(it, mDialog)
                    MmbOmegaUtil.fin_loanapp_login_retention_ck("off")
                }
            }
        }

        // Logged on every bindData call, whatever the data holds.
        MmbOmegaUtil.fin_loanapp_login_retention_sw("popup")

    }

    /**
     * Inflated with attachToRoot false, so the caller of the builder attaches the view.
     */
    override fun viewHolder(viewGroup: ViewGroup): ViewBuilder {
        return ViewBuilder {
            layoutInflater(it).inflate(R.layout.fnt_mmb_ui_custom_dialog_retain, viewGroup, false).also {
                mTitle = it.findViewById(R.id.drawer_title)
                mSubTitle = it.findViewById(R.id.drawer_sub_title)
                mIvTop = it.findViewById(R.id.bottom_img_res_info)
                mBtn = it.findViewById(R.id.lbtn_confirm)
                mBottomConfirm = it.findViewById(R.id.tv_bottom_confirm)
            }
        }
    }
}
