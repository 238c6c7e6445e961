/*
 * Base dialog fragment that posts showing and dismissing to a main-thread Handler, so both run on
 * the main looper after the current message. show gives each dialog a tag, replaces any other
 * dialog under that tag and commits allowing state loss; dismiss clears the handler queue first,
 * so a show that is still pending is dropped.
 */
package com.didi.global.fintech.membership.ui.dialog

import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

abstract class MembershipBaseDialogFragment : DialogFragment() {

    protected val handler = Handler(Looper.getMainLooper())

    abstract fun layout(): Int

    abstract fun initView(mainView: View)

    abstract fun initData()

    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun dismissAllowingStateLoss() {
        handler.removeCallbacksAndMessages(null)
        handler.post {
            try {
                super.dismissAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    override fun show(manager: FragmentManager, tag: String?) {
        // A null or empty tag falls back to DIALOG_TAG, so dialogs shown without a tag replace one
        // another.
        handler.post { commitDialogSafely(manager, if (tag.isNullOrEmpty()) DIALOG_TAG else tag, this) }
    }

    private fun commitDialogSafely(manager: FragmentManager, tag: String, fragment: MembershipBaseDialogFragment) {
        if (manager.isDestroyed) return

        val oldFragment = manager.findFragmentByTag(tag)
        // If this same instance is already added under the tag, it is not added a second time.
        if (oldFragment == fragment) return

        if (oldFragment is DialogFragment) {
            oldFragment.dismissAllowingStateLoss()
        }

        val transaction = manager.beginTransaction()
        try {
            transaction.add(fragment, tag)
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface OnBtnClickListener {

        fun onBtnClick(view: View, dialog: MembershipBaseDialogFragment)

        fun type() = ""

        companion object {
            const val POSITIVE = "positive"
            const val NEGATIVE = "negative"
            const val CLOSE = "close"
        }
    }

}
