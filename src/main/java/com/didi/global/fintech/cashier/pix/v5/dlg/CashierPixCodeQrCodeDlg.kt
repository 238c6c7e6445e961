/*
 * Shows a bottom-anchored dialog with a large QR code built from a CashierAction. newInstance
 * stores the action in the fragment arguments, and onCreate reads it back, so it is restored when
 * the fragment is recreated. onCreateView inflates a themed layout and caches its views.
 * onViewCreated then renders the QR bitmap off the main thread and fills in the logo, its round
 * white backing and the usage prompt. The close button and the back key both send the same close
 * tracking event before dismissing.
 */
package com.didi.global.fintech.cashier.pix.v5.dlg

import android.animation.LayoutTransition
import android.app.Dialog
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.base.zxing.QRCodeUtils
import com.didi.global.fintech.cashier.lib.ui.GlobalCashierBaseDialogFragment
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.pix.R
import com.didi.global.fintech.cashier.pix.utils.CashierPixUT
import com.didi.global.fintech.cashier.ui.kts.load
import com.didi.global.fintech.cashier.ui.theme.CashierThemeManager
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.WalletToast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 展示大二维码的Dlg
 */
class CashierPixCodeQrCodeDlg : GlobalCashierBaseDialogFragment() {
    companion object {

        /**
         * The key "param_cashier_action" must match the one read in onCreate, otherwise
         * cashierAction stays null.
         */
        fun newInstance(cashierAction: CashierAction): CashierPixCodeQrCodeDlg {
            val dlg = CashierPixCodeQrCodeDlg()
            val bundle = Bundle()
            bundle.putSerializable("param_cashier_action", cashierAction)
            dlg.arguments = bundle

            return dlg
        }
    }

    private var clQrCodeContainer: ConstraintLayout? = null
    private var ivLogo: ImageView? = null
    private var ivLogoBg: ImageView? = null
    private var ivQrCode: ImageView? = null
    private var ivClose: ImageView? = null
    private var mRootView: ViewGroup? = null
    private var tvQrUsagePrompt: TextView? = null

    internal var cashierAction: CashierAction? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 如果dlg重建了，需要记录一下
        if (savedInstanceState != null) {
            CashierOmegaSDK.trackExceptionEvent(
                "scene_soda",
                "CashierPixCodeV3Dlg recreate"
            )
        }

        // With cancel disabled, the dialog closes only through the close button, the back-key
        // listener below, or a failed QR render.
        setCancelable(false)
        // API 33 and later use the typed getSerializable overload; older versions use the untyped
        // one and cast. Either path gives null when there are no arguments.
        cashierAction = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            arguments?.getSerializable("param_cashier_action", CashierAction::class.java);
        } else {
            arguments?.getSerializable("param_cashier_action") as CashierAction?
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false) // 设置点击外部不取消
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE) // 去掉标题
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // 背景透明
        dialog.window?.setGravity(Gravity.BOTTOM) // 设置在底部
        dialog.window?.decorView?.setPadding(0, 0, 0, 0) // 取消设置dialog的padding
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) // 调整大小
        dialog.window?.attributes?.windowAnimations = R.style.pix_dialog_style_animation
        // The listener acts only on ACTION_UP, so one back press tracks and dismisses once rather
        // than on both key down and up. Returning true consumes the key, and other keys fall
        // through.
        dialog.setOnKeyListener { dialogInterface, i, keyEvent ->
            return@setOnKeyListener if (i == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
                CashierPixUT.trackPixCodeQrCodeDlgCloseCK()
                dismissAllowingStateLoss()
                true
            } else {
                false
            }
        }

        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Cloning the inflater with the cashier theme wrapper makes the layout resolve its
        // attributes against that theme instead of the host activity's theme.
        val themeInflater = LayoutInflater.from(context)
        mRootView = themeInflater.cloneInContext(CashierThemeManager.getContextThemeWrapper(requireContext()))
            .inflate(
                R.layout.gc_dlg_pix_code_v5_qr_code,
                container,
                false
            ) as? ViewGroup
        // Changes to the root's children animate, for example when views appear after the async QR
        // render.
        mRootView?.layoutTransition = LayoutTransition()

        ivClose = mRootView?.findViewById(R.id.iv_pix_code_close)
        ivQrCode = mRootView?.findViewById(R.id.iv_qr_code)
        ivLogo = mRootView?.findViewById(R.id.iv_logo)
        ivLogoBg = mRootView?.findViewById(R.id.iv_logo_bg)
        tvQrUsagePrompt = mRootView?.findViewById(R.id.tv_qr_usage_prompt)
        clQrCodeContainer = mRootView?.findViewById(R.id.cl_qr_code_container)
        return mRootView
    }

    override fun onStart() {
        super.onStart()
        if (activity != null) {
            // The dim amount is set in onStart because the dialog window exists by then. It is
            // skipped when the fragment has no activity.
            dialog?.window?.setDimAmount(0.7f)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 关闭按钮
        ivClose?.click {
            CashierPixUT.trackPixCodeQrCodeDlgCloseCK()
            dismissAllowingStateLoss()
        }

        // The bitmap is built on Dispatchers.Default and applied back on the main thread. Because
        // lifecycleScope belongs to the fragment, the work is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch {
            val qrBitmap = withContext(Dispatchers.Default) {
                QRCodeUtils.createQRCode(
                    cashierAction?.actionData?.qrCodeData!!,
                    UiUtils.intSize(510)
                )
            }

            // When no bitmap is produced, the user gets a failure toast and the dialog closes
            // instead of showing an empty frame.
            if (qrBitmap == null) {
                WalletToast.toastFail(context, getString(R.string.Fintech_Payment_payment_htzu_JEXP))
                dismissAllowingStateLoss()
                return@launch
            } else {
                ivQrCode?.setImageBitmap(qrBitmap)
            }
        }

        // logo
        ivLogo?.load(cashierAction?.actionData?.qrCodeInfo?.logoUrl)

        // 白色背景
        ivLogoBg?.apply {
            setBackgroundColor(Color.WHITE)
            scaleType = ImageView.ScaleType.CENTER_CROP
            clipToOutline = true
            // The outline is a centered square of UiUtils.intSize(104) with a corner radius of
            // half that side, which clips the background to a circle. For example, if the size
            // comes out as 104 and the view is 120 wide, x = (120 - 104) / 2 = 8 and the rect
            // spans 8 to 112.
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    val size = UiUtils.intSize(104)
                    val r = UiUtils.intSize(52).toFloat()
                    val x = (view.width - size) / 2
                    val y = (view.height - size) / 2
                    val rect = Rect(x, y, x + size, y + size)
                    outline.setRoundRect(rect, r)
                }
            }
        }

        // QR码备注
        tvQrUsagePrompt?.text = cashierAction?.actionData?.qrCodeInfo?.qrUsagePrompt
    }
}
