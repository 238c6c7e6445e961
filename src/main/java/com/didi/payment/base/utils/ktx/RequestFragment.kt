/*
 * Routes permission requests and activity results through one headless fragment, found or added
 * under FRAGMENT_TAG in the activity's support fragment manager. The static helpers attach the
 * fragment if needed, store the caller's lambda in a field, then start the request. The overridden
 * callbacks invoke that lambda when the result arrives. Because the fragment is shared, each new
 * call replaces the lambda left by the previous one.
 */
package com.didi.payment.base.utils.ktx

import android.content.Intent
import androidx.annotation.RestrictTo
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * 隐藏的Fragment 用于实现权限请求与ActivityResult的回调
 * 可通过 [requestPermission] 与 [startActivityForResult] 简单发起调用
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class RequestFragment : Fragment() {

    /**
     * The fragment is retained, so the instance and the lambdas stored in it survive activity
     * recreation on configuration change.
     */
    init {
        retainInstance = true
    }

    /**
     * Set by requestPermission; while null, results arrive but are ignored.
     */
    var onRequestPermissionsResult: ((requestCode: Int, permissions: Array<String>, grantResults: IntArray) -> Unit)? =
        null

    var onActivityResult: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit)? =
        null

    /**
     * The lambda receives every result whatever its request code, so callers must check
     * requestCode themselves.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onActivityResult?.invoke(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult?.invoke(requestCode, permissions, grantResults)
    }

    companion object {

        const val FRAGMENT_TAG = "com.didi.payment.base.utils.ktx.RequestFragment"

        @JvmStatic
        fun requestPermission(
            activity: FragmentActivity,
            requestCode: Int,
            permissions: Array<String>,
            onRequestPermissionsResult: (requestCode: Int, permissions: Array<String>, grantResults: IntArray) -> Unit
        ) {
            val fragmentManager: FragmentManager = activity.supportFragmentManager
            // Reuses a RequestFragment added by an earlier call instead of adding another.
            var fragment: RequestFragment? = fragmentManager.findFragmentByTag(FRAGMENT_TAG) as? RequestFragment
            if (fragment == null) {
                try {
                    val beginTrans = fragmentManager.beginTransaction()
                    fragment = RequestFragment()
                    beginTrans.add(fragment, FRAGMENT_TAG)
                    // Committing synchronously attaches the fragment before requestPermissions
                    // runs below. Allowing state loss keeps the commit from throwing after the
                    // activity has saved its state.
                    beginTrans.commitNowAllowingStateLoss()
                } catch (withNoStackTrace: Throwable) {
                    // On any failure the request is skipped silently, and the callback never
                    // fires.
                    fragment = null
                }
            }
            fragment?.onRequestPermissionsResult = onRequestPermissionsResult
            fragment?.requestPermissions(permissions, requestCode)
        }

        @JvmStatic
        fun startActivityForResult(
            activity: FragmentActivity,
            intent: Intent,
            requestCode: Int,
            onActivityResult: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit
        ) {
            val fragmentManager: FragmentManager = activity.supportFragmentManager
            var fragment: RequestFragment? = fragmentManager.findFragmentByTag(FRAGMENT_TAG) as? RequestFragment
            if (fragment == null) {
                try {
                    val beginTrans = fragmentManager.beginTransaction()
                    fragment = RequestFragment()
                    beginTrans.add(fragment, FRAGMENT_TAG)
                    beginTrans.commitNowAllowingStateLoss()
                    // Also flushes any other pending transactions before the activity is started.
                    fragmentManager.executePendingTransactions()
                } catch (withNoStackTrace: Throwable) {
                    // A fragment that was added despite the exception is still used; otherwise the
                    // call is skipped.
                    if (fragment?.isAdded != true) fragment = null
                }
            }
            fragment?.onActivityResult = onActivityResult
            fragment?.startActivityForResult(intent, requestCode)
        }
    }
}
