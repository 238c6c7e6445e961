package com.didi.global.fintech.membership.utils.system

import android.content.ClipData
import android.content.ClipDescription
import android.os.Build
import android.os.PersistableBundle
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.TIRAMISU)
class TiramisuAdapter : ISystemAdapter {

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
