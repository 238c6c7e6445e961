/*
 * Gates a flow on camera permission through a listener callback. checkPermissionDialog, the public
 * entry, forwards to checkCameraPermissionDialog. If the permission is already granted, that
 * method calls access at once. Otherwise it requests the permission through the requestPermissions
 * extension. If the permission is refused, it shows a non-cancelable dialog whose authorize button
 * opens this app's settings page, and then it calls reject. If the permission is granted, it calls
 * access.
 */
package com.didi.payment.kycservice.utils

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.LayoutInflater
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.didi.global.fintech.membership.utils.system.TiramisuAdapter
import com.didi.payment.base.utils.ktx.requestPermissions
import com.didi.safety.god.R
import com.didi.sdk.view.dialog.AlertDialogFragment

class KycPermissionUtil {

    /**
     * Callback for the check: access runs when camera permission is held or newly granted, and
     * reject runs after the refusal dialog has been shown.
     */
    interface PermissionListener {
        fun access()
        fun reject()
    }

    companion object {

        /**
         * 相机权限申请
         */
        private fun checkCameraPermissionDialog(
            activity: FragmentActivity,
            listener: PermissionListener
        ) {
            // Style 1 selects the camera branch of hasPermission.
            if (hasPermission(activity, 1)) {
                listener.access()
            } else {
                // The first lambda handles refusal and the second handles grant. The dialog is
                // shown before reject, so the listener runs while the dialog is up.
                requestPermissions(activity, arrayOf(Manifest.permission.CAMERA),
                    {
                        showDialog(activity, R.string.GRider_OCR_Camera_permissions_jaju)
                        listener.reject()
                    },
                    {
                        listener.access()
                    })
            }
        }

        /**
         * Opens the app-details settings page for this package, but only if resolveActivity finds
         * a handler. If nothing resolves, nothing starts. The fallback to the general settings
         * screen runs only when the first attempt throws. With a null activity, comp is null and
         * no screen opens.
         */
        private fun goIntentSetting(activity: Activity?) {
            try {
                val intent = Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // NEW_TASK lets the settings screen start in its own task.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    data = Uri.fromParts("package", activity?.packageName, null)
                }
                val comp: ComponentName? =
                    activity?.packageManager?.let { intent.resolveActivity(it) }
                if (comp != null) {
                    activity?.startActivity(intent)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
                try {
                    val intent = Intent().apply {
                        action = Settings.ACTION_SETTINGS
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    val comp: ComponentName? =
                        activity?.packageManager?.let { intent.resolveActivity(it) }
                    if (comp != null) {
                        activity?.startActivity(intent)
                    }
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
            }
        }

        /**
         * 检测权限是否被授予
         */
        private fun hasPermission(activity: FragmentActivity, style: Int): Boolean = when (style) {
            1 -> {//相机
                ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            }
            // Gallery check: true when the image permission is either not needed or granted, and
            // phone state is also granted. For example, image granted but phone state denied gives
            // false.
            2 -> {//相册
                (TiramisuAdapter().isDelImagesPermission || ContextCompat.checkSelfPermission(
                    activity,
                    TiramisuAdapter().imagePermissionName
                ) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_PHONE_STATE
                ) == PackageManager.PERMISSION_GRANTED)
            }
            else -> {
                // Any style other than 1 or 2 counts as granted. The only shown caller passes 1.
                true
            }
        }

        /**
         * Inflates the permission layout and shows the string tipId as its title. Authorize
         * dismisses the dialog and opens settings, while cancel only dismisses it. Because the
         * dialog is non-cancelable, it can be closed only through these buttons.
         */
        private fun showDialog(activity: FragmentActivity, tipId: Int) {
            val permissionDialogView = LayoutInflater.from(activity)
                .inflate(com.didi.payment.kycservice.R.layout.kyc_center_permission_access_dialog, null, false)
            permissionDialogView.findViewById<TextView>(com.didi.payment.kycservice.R.id.kyc_permission_dialog_title_view).text =
                activity.getString(tipId)
            AlertDialogFragment.Builder(activity)
                .setContentView(permissionDialogView)
                .setPositiveButton(activity.resources.getString(com.didi.payment.kycservice.R.string.FoodC_homepage_To_authorize_CEZR)) { fragment, _ ->
                    fragment.dismiss()
                    // The dialog is dismissed before the settings screen is launched.
                    goIntentSetting(activity)
                }
                .setPositiveButtonDefault()
                .setCancelable(false)
                .setNegativeButton(activity.resources.getString(com.didi.payment.kycservice.R.string.GRider_Registration_Cancel_kckP)) { fragment, _ ->
                    fragment.dismiss()
                }.create()
                .show(activity.supportFragmentManager, "")
        }

        /**
         * Public entry point; it currently checks only the camera permission.
         */
        fun checkPermissionDialog(activity: FragmentActivity, listener: PermissionListener) {
            checkCameraPermissionDialog(activity, listener)
        }
    }
}
