package com.didi.global.fintech.cashier.lib.ui

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * The base of the cashier's dialogs (the Pix code sheets): showing one never throws after the
 * host saved its state, and showing an instance already added does nothing.
 */
abstract class GlobalCashierBaseDialogFragment : DialogFragment() {

    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.isDestroyed || isAdded) return
        val old = manager.findFragmentByTag(tag)
        if (old is DialogFragment && old !== this) {
            old.dismissAllowingStateLoss()
        }
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }
}
