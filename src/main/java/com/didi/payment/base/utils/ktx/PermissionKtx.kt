package com.didi.payment.base.utils.ktx

import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity

private const val REQUEST_PERMISSIONS = 0x4B59

/**
 * Asks for the permissions through the activity's hidden [RequestFragment]: [granted] runs when
 * the user gave them all, [denied] when any was refused.
 */
fun requestPermissions(activity: FragmentActivity, permissions: Array<String>, denied: () -> Unit, granted: () -> Unit) {
    RequestFragment.requestPermission(activity, REQUEST_PERMISSIONS, permissions) { _, _, results ->
        if (results.isNotEmpty() && results.all { it == PackageManager.PERMISSION_GRANTED }) granted() else denied()
    }
}
