package com.didi.global.fintech.membership.utils.system

import android.Manifest
import android.content.ClipData
import android.content.ClipDescription
import android.os.Build
import android.os.PersistableBundle
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.TIRAMISU)
class TiramisuAdapter : ISystemAdapter {

    /** From Android 13 the app reads pictures through the system's photo picker: no permission is asked. */
    val isDelImagesPermission: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    /** The permission that reads the pictures of the device, by release. */
    val imagePermissionName: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE

    fun setClipboardSensitive(clipData: ClipData, sensitive: Boolean = true) {
        // Marks the clip sensitive so the system clipboard preview can hide it. The runtime check
        // guards callers that skip the annotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            clipData.description.extras = PersistableBundle().apply {
                putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, sensitive)
            }
        }
    }
}
