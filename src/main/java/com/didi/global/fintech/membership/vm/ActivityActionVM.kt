/*
 * Carries activity results and router strings as LiveData held by an application-scoped view
 * model.
 */
package com.didi.global.fintech.membership.vm

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class ActivityActionVM(application: Application) : AndroidViewModel(application) {
    var activityResultLD = MutableLiveData<ResultAction>()
    var activityRouterLD = MutableLiveData<RouterAction>()

    /**
     * A result built without arguments counts as cancelled with no extras.
     */
    class ResultAction(val result: Int = RESULT_CANCEL, val extra: Bundle? = null) {
        companion object {
            const val RESULT_OK = Activity.RESULT_OK
            const val RESULT_CANCEL = Activity.RESULT_CANCELED
        }
    }

    class RouterAction(val router: String)
}
