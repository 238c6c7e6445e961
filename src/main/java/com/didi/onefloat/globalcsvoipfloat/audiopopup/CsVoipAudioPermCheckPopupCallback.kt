package com.didi.onefloat.globalcsvoipfloat.audiopopup

/**
 * The VOIP audio recording permission check pop-up interface
 */
interface CsVoipAudioPermCheckPopupCallback {
    /**
     * The callback of tapping the positive action
     */
    fun onPositiveButtonClick()

    /**
     * The callback of tapping the negative action
     */
    fun onNegativeButtonClick()
}
