package com.didi.onefloat.globalcsvoipfloat.audiopopup

import android.app.Activity

/**
 * The VOIP audio recording permission check pop-up configuration properties
 */
data class CsVoipAudioPermCheckPopupConfig(
    // Activity
    val activity: Activity,
    // The title property
    val title: String,
    // The subtitle property
    val subtitle: String,
    // The positive button property
    val positiveButtonText: String,
    // The negative button property
    val negativeButtonText: String,
    // The pop-up callback
    val callback: CsVoipAudioPermCheckPopupCallback
)
