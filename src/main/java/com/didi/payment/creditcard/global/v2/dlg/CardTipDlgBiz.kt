/*
 * Shows an explanatory bottom drawer for a card form field (security code, expiry date or ZIP
 * code), chosen by an integer type. showTipDlg inflates a tip layout, fills its text and icon
 * through bindTipText and bindTipIcon, and adds a single confirm button. It logs show and click
 * events per type. The Callback hears onStartShow before the drawer is built and onFinishShow only
 * when the confirm button is tapped, not when the drawer is closed in any other way. dialog holds
 * the current drawer, so calls made while one is showing are ignored and dismissAll can close it.
 */
package com.didi.payment.creditcard.global.v2.dlg

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.didi.payment.app.AppDrawerContent
import com.didi.payment.creditcard.R
import com.didi.payment.creditcard.global.v2.utils.CreditCardOmegaUtil
import com.didi.payment.wallet_ui.dialog.WalletDialog

class CardTipDlgBiz {

    /**
     * TYPE_SAFE_CODE_API is the only type whose title comes from the caller instead of fixed
     * string resources.
     */
    companion object {
        /**
         * 弹窗类型：CVV
         */
        const val TYPE_CVV: Int = 1

        /**
         * 弹窗类型：CID
         */
        const val TYPE_CID: Int = 2

        /**
         * 弹窗类型：DATE
         */
        const val TYPE_DATE: Int = 3

        /**
         * 弹窗类型：ZIPCODE
         */
        const val TYPE_ZIPCODE: Int = 4

        /**
         * 弹窗：TYPE_SAFE_CODE_API
         */
        const val TYPE_SAFE_CODE_API: Int = 5

    }

    interface Callback {
        fun onStartShow()

        fun onFinishShow()
    }

    var dialog: WalletDialog? = null

    /**
     * Overwritten on each accepted showTipDlg call; the confirm handler calls the parameter
     * captured at that call, which shadows this field.
     */
    var callback: Callback? = null

    /**
     * 显示底部弹窗
     * @param context
     * @param type 弹窗类型,[TYPE_CVV],[TYPE_CID],[TYPE_DATE]
     */
    @JvmOverloads
    fun showTipDlg(
        context: Context?, type: Int, callback: Callback?,
        dlgTitle: String? = null, dlgContent: String? = null
    ) {
        if (context == null) {
            return
        }
        // A call made while a drawer is showing has no effect at all: it logs nothing, fires no
        // callback and leaves the stored callback unchanged.
        if (dialog != null && dialog?.isShowing == true) {
            return
        }
        trackTipShow(type)
        this.callback = callback
        // onStartShow fires before the drawer is created and shown.
        callback?.onStartShow()
        dialog = WalletDialog.createDrawer(context)
        val content = AppDrawerContent(context).apply {
            // The content asks for the tip view through this lambda, and the view is built by
            // createTipView with the same type and caller texts.
            addInsertView {
                return@addInsertView createTipView(
                    context, this@CardTipDlgBiz,
                    type, dlgTitle, dlgContent, it
                )
            }
            // One confirm button (the drawer's button bar has a 16dp bottom margin); tapping it
            // logs "got", closes the drawer and then calls onFinishShow.
            addVerticalButtonLayout()
                .addWalletButton(
                    content = context.getString(R.string.one_payment_creditcard_global_tipdialog_btn)
                ) {
                    trackTipClick(type, "got")
                    this@CardTipDlgBiz.dialog?.dismiss()
                    callback?.onFinishShow()
                }
        }
        dialog?.setContentView(content)
        dialog?.show()
    }

    /**
     * 关闭所有弹窗
     */
    fun dismissAll() {
        dialog?.dismiss()
    }

    /**
     * 追踪弹窗展示
     */
    private fun trackTipShow(type: Int) {
        // CVV, CID and the API-driven safe code share the "cvv" event key; any type outside the
        // constants logs nothing.
        when (type) {
            TYPE_CVV, TYPE_CID, TYPE_SAFE_CODE_API -> {
                CreditCardOmegaUtil.trackAddCardPopupSW("cvv")
            }

            TYPE_DATE -> {
                CreditCardOmegaUtil.trackAddCardPopupSW("expire_date")
            }

            TYPE_ZIPCODE -> {
                CreditCardOmegaUtil.trackAddCardPopupSW("zipcode")
            }
        }
    }

    /**
     * 追踪弹窗点击
     */
    private fun trackTipClick(type: Int, btnName: String?) {
        when (type) {
            TYPE_CVV, TYPE_CID, TYPE_SAFE_CODE_API -> {
                CreditCardOmegaUtil.trackAddCardPopupCK("cvv", btnName)
            }

            TYPE_DATE -> {
                CreditCardOmegaUtil.trackAddCardPopupCK("expire_date", btnName)
            }

            // For ZIP code only the show event is tracked.
            TYPE_ZIPCODE -> {
            }
        }
    }

    /**
     * 绑定弹窗图标
     */
    private fun bindTipIcon(type: Int, ivRightIcon: ImageView?, dlgTitle: String? = null) {
        // An unknown type leaves the icon's visibility and image exactly as inflated.
        when (type) {
            TYPE_CVV -> {
                ivRightIcon?.visibility = View.VISIBLE
                ivRightIcon?.setImageResource(R.drawable.gc_v2_creditcard_icon_tip_cvv)
            }

            TYPE_CID -> {
                ivRightIcon?.visibility = View.VISIBLE
                ivRightIcon?.setImageResource(R.drawable.gc_v2_creditcard_icon_tip_cid)
            }

            TYPE_DATE -> {
                ivRightIcon?.visibility = View.VISIBLE
                ivRightIcon?.setImageResource(R.drawable.gc_v2_creditcard_icon_tip_date)
            }

            TYPE_ZIPCODE -> {
                ivRightIcon?.visibility = View.GONE
            }

            TYPE_SAFE_CODE_API -> {
                ivRightIcon?.visibility = View.VISIBLE
                // The match is case-sensitive: a title containing "CID" picks the CID image, while
                // "cid code" or a null title falls back to the CVV image.
                if (dlgTitle != null && dlgTitle.contains("CID")) {
                    ivRightIcon?.setImageResource(R.drawable.gc_v2_creditcard_icon_tip_cid)
                } else {
                    ivRightIcon?.setImageResource(R.drawable.gc_v2_creditcard_icon_tip_cvv)
                }
            }
        }
    }

    /**
     * 绑定弹窗文案
     */
    fun bindTipText(
        type: Int, context: Context,
        tvTitle: TextView?, tvContent: TextView?,
        dlgTitle: String? = null, dlgContent: String? = null
    ) {
        // Each branch sets both views, and null TextViews are skipped silently through the safe
        // calls.
        when (type) {
            TYPE_CVV -> {
                tvTitle?.setText(R.string.Fintech_Payment_Promotion_LNQq_rVFj)
                tvContent?.setText(R.string.Fintech_Payment_Promotion_oZZk_uMws)
            }

            TYPE_CID -> {
                tvTitle?.setText(R.string.Fintech_Payment_Promotion_coVr_yRiQ)
                tvContent?.setText(R.string.Fintech_Payment_Promotion_auca_HsYD)
            }

            TYPE_DATE -> {
                tvTitle?.setText(R.string.one_payment_creditcard_global_tipdialog_date_title)
                tvContent?.setText(R.string.one_payment_creditcard_global_tipdialog_date_content)
            }

            TYPE_ZIPCODE -> {
                tvTitle?.setText(R.string.Fintech_Payment_code_XBrU_aGtJ)
                // Joins two resource texts with a blank line between them; formatting through %s
                // turns any styled text into plain text.
                tvContent?.setText(
                    String.format(
                        "%s\n\n%s",
                        context.getText(R.string.Fintech_Payment_code_uXfJ_xbUp),
                        context.getText(R.string.Fintech_Payment_code_EyHO_TXam)
                    )
                )
            }

            TYPE_SAFE_CODE_API -> {
                tvTitle?.setText(dlgTitle)
                // Precedence for the API type is non-empty caller content first, then a fixed CID
                // text when the title contains "CID", and otherwise a template resource formatted
                // with the title, where a null title is rendered as "null".
                if (!TextUtils.isEmpty(dlgContent)) {
                    tvContent?.setText(dlgContent)
                } else if (dlgTitle != null && dlgTitle.contains("CID")) {
                    tvContent?.setText(R.string.one_payment_creditcard_global_tipdialog_cid_content)
                } else {
                    val content = context.getText(R.string.Fintech_Payment_code_xJlC_IMfY)
                    tvContent?.setText(String.format(content.toString(), dlgTitle))
                }
            }
        }
    }

    private fun createTipView(
        context: Context,
        biz: CardTipDlgBiz,
        type: Int,
        dlgTitle: String?,
        dlgContent: String?,
        parentContainer: Context
    ): View {
        // 初始化布局
        val layoutView = LayoutInflater.from(context).inflate(
            R.layout.gc_v2_creditcard_dlg_tip,
            null
        )

        // 初始化视图
        val tvTitle = layoutView?.findViewById<TextView?>(
            R.id.tv_title
        )
        val tvContent = layoutView?.findViewById<TextView?>(
            R.id.tv_content
        )
        val ivCardIcon = layoutView?.findViewById<ImageView?>(
            R.id.iv_card_icon
        )

        // 绑定文案
        biz.bindTipText(type, context, tvTitle, tvContent, dlgTitle, dlgContent)
        // 绑定图标
        biz.bindTipIcon(type, ivCardIcon, dlgTitle)
        return layoutView
    }
}
