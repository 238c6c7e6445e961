/*
 * Builds a permission request as soon as an instance is created and sends it through
 * ActivityCompat with request code 5. It asks for camera and phone-state access, and adds an image
 * permission when the adapter reports one is needed. The class also holds mutable string and
 * double settings with preset defaults.
 */
package com.didi.payment.kycservice.utils

import android.Manifest

import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

import com.didi.global.fintech.membership.utils.system.TiramisuAdapter

class KycOcrCafCenterHelper @JvmOverloads constructor(private val activity: FragmentActivity) {
    private val requestCode = 5

    var PERSON_ID = ""

    var MOBILE_TOKEN: String = ""

    var photoQuality: Double = 1.8

    var docDetection: Double = 0.95

    init {
        requestPermissions()
    }

    fun requestPermissions() {
        var permissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE
        )
        // When isDelImagesPermission is false, the adapter's image permission name is added, so
        // all permissions go out in one request.
        if (!TiramisuAdapter().isDelImagesPermission) {//Android13的相册权限细化
            permissions = permissions.plus(TiramisuAdapter().imagePermissionName)
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
}
