package com.didi.payment.commonsdk.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * A page's fragments ask their WBaseActivity to show the next fragment by posting a
 * ForwardAction here; the activity puts it on top of its container.
 */
class FragmentSwitchVM : ViewModel() {

    val fragmengSwitchLD = MutableLiveData<ForwardAction>()

    class ForwardAction(val fragmentClass: Class<out Fragment>, val args: Bundle?)
}
