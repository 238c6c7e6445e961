/*
 * Shares fragment navigation requests through LiveData. Callers post a ForwardAction to open a
 * fragment class with optional extras, or a BackAction targeting a back-stack entry, a fragment
 * class or the end, for observers to act on.
 */
package com.didi.global.fintech.membership.base

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

open class FragmentActionVM(application: Application) : AndroidViewModel(application) {

    var rootFragmentAttached: MutableLiveData<Boolean> = MutableLiveData(false)

    var fragmentForwardLD = MutableLiveData<ForwardAction?>()
    var fragmentBackLD = MutableLiveData<BackAction?>()

    class ForwardAction(
        val targetPageClz: Class<out Fragment>,
        val extras: Bundle?
    ) {
        var replace = false

        // Sets the flag and returns the same instance, so it chains at construction, e.g.
        // ForwardAction(clz, null).replace().
        fun replace(): ForwardAction {
            replace = true
            return this
        }
    }

    class BackAction(
        var targetBackStackEntryId: Int = 0,
        var backToPhone: Boolean = false,
        var targetPageClz: Class<out Fragment>? = null,
    ) {
        var backToEnd: Boolean = false

        /**
         * Chains the same way as ForwardAction.replace, returning this.
         */
        fun backToEnd(): BackAction {
            backToEnd = true
            return this;
        }


    }

}
