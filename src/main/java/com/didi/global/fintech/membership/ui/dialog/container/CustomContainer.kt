/*
 * The base class for pluggable dialog bodies hosted in a WalletDialog. It holds the dialog, the
 * bound data, three button listeners and the context captured during inflation. Subclasses supply
 * the view builder and fill views in bindData. bindDialog should come before bindData, because the
 * ViewModel subscription happens only when a dialog is already bound.
 */
package com.didi.global.fintech.membership.ui.dialog.container

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.didi.global.fintech.membership.VMProvider
import com.didi.global.fintech.membership.theme.ThemeManager
import com.didi.global.fintech.membership.ui.dialog.WalletButtonClickListener
import com.didi.global.fintech.membership.vm.SharedVM
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.viewbuilder.ViewBuilder
import java.io.Serializable

abstract class CustomContainer {
    var mDialog: WalletDialog? = null
    var mData: Serializable? = null
    var mCloseListener: WalletButtonClickListener? = null
    var mPositiveListener: WalletButtonClickListener? = null
    var mNegativeListener: WalletButtonClickListener? = null
    var mBaseContext: Context? = null

    abstract fun viewHolder(viewGroup: ViewGroup): ViewBuilder
    open fun bindDialog(dialog: WalletDialog?) {
        this.mDialog = dialog
    }

    open fun bindData(data: Serializable?) {
        this.mData = data
        // The dialog doubles as the LifecycleOwner; if bindDialog has not run yet, no subscription
        // is made. Each call with a bound dialog subscribes again.
        mDialog?.let {
            subscribeViewModel(it)
        }
    }

    /**
     * 订阅Viewmodel
     * 子类复写如果需要
     * @param lifecycleOwner dialog可以当lifecycleOwner用
     */
    open fun subscribeViewModel(lifecycleOwner: LifecycleOwner) {

    }

    open fun onCloseClick() {

    }

    open fun isLoading(): Boolean {
        return false
    }

    open fun bindListener(
        closeListener: WalletButtonClickListener?,
        positiveListener: WalletButtonClickListener?,
        negativeListener: WalletButtonClickListener?
    ) {
        this.mCloseListener = closeListener
        this.mPositiveListener = positiveListener
        this.mNegativeListener = negativeListener
    }

    /**
     * This records the context for subclasses before inflating. The returned inflater is cloned
     * into the ThemeManager wrapper so inflated views take the membership theme. A null context
     * fails at the `!!`.
     */
    fun layoutInflater(context: Context?): LayoutInflater {
        mBaseContext = context
        val currentSkinInflater = LayoutInflater.from(context)
        return currentSkinInflater.cloneInContext(ThemeManager.getContextThemeWrapper(context!!))
    }

    /**
     * The shared ViewModel is fetched on first access only; later reads in this container reuse
     * the same instance.
     */
    val mSharedVM: SharedVM by lazy {
        VMProvider.getSharedVM()
    }
}
