/*
 * Places an IFntWebPopupView inside a bottom-anchored WalletDialog and reports show and close
 * events to two optional listeners. The view's close callback and host activity destruction both
 * lead to closePopup. closePopup gives the hide listener a source code, then dismiss closes the
 * dialog, tells the view, and drops both listeners. When the activity is a LifecycleOwner, the
 * popup registers as its observer and unregisters once the dialog is dismissed or the activity is
 * destroyed.
 */
package com.didi.payment.wallet_ui.web.popup

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.isInvalid
import com.didiglobal.fintech.foundation.log.FntLog

class FntWebPopup(private val context: Activity, private val url: String, private val webPopupView: IFntWebPopupView) :
    IFntWebPopup, DefaultLifecycleObserver {
    private val tag = "FntWebPopup"

    /**
     * The dialog is built at construction, and createView supplies the wrapped popup view itself
     * as its content.
     */
    private val dialog = WalletDialog.configCustomView(context, ::createView, -1, -1, Gravity.BOTTOM,
        false, false, R.style.WalletDialogTranslateAlphaAnim)

    private var onShowListener: ((IFntWebPopup) -> Unit)? = null

    private var onHideListener: ((IFntWebPopup, Int) -> Unit)? = null

    init {
        webPopupView.setOnCloseCallback(this::onViewClose)

        dialog.setOnShowListener(this::notifyShown)
        // The dismiss listener only unregisters the observer; the hide listener is notified only
        // through closePopup.
        dialog.setOnDismissListener(this::notifyHidden)

        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
    }

    override fun show() {
        dialog.show()
    }

    override fun setJsData(data: String?) {
        webPopupView.invokeJsFunc(data)
    }

    override fun load(needShowLoadingBar: Boolean) {
        // Skips loading while isInvalid reports the dialog unusable; needShowLoadingBar does not
        // affect the call.
        if (isInvalid(dialog)) {
            return
        }
        webPopupView.load()
    }

    override fun setOnWebPopupShowListener(listener: (IFntWebPopup) -> Unit) {
        onShowListener = listener
    }

    override fun setOnWebPopupHideListener(listener: (IFntWebPopup, Int) -> Unit) {
        onHideListener = listener
    }

    private fun createView(dialogContext: Context): View {
        return webPopupView.view
    }

    private fun onViewClose(view: IFntWebPopupView, source: Int) {
        closePopup(source)
    }

    private fun notifyShown(dialogInterface: DialogInterface) {
        onShowListener?.invoke(this)
    }

    private fun notifyHidden(dialogInterface: DialogInterface) {
        if (context is LifecycleOwner) {
            context.lifecycle.removeObserver(this)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        if (context is LifecycleOwner) {
            context.lifecycle.removeObserver(this)
        }
        // Host destruction is reported to the hide listener as the internal-error source, -10.
        closePopup(FntWebConstants.WEB_POPUP_CLOSE_SOURCE_ERROR_INTERNAL)
    }

    private fun closePopup(source: Int) {
        FntLog.d("$tag [closePopup] source=$source")
        // Must run before dismiss, because dismiss clears onHideListener.
        onHideListener?.invoke(this, source)
        dismiss()
    }

    override fun dismiss() {
        FntLog.d("$tag [dismissPopup] $this")
        dialog.dismiss()
        webPopupView.onPopupDismiss()
        // With both listeners cleared, a later close or dismiss notifies nobody.
        onShowListener = null
        onHideListener = null
    }
}
