/*
 * Holds the string keys used to look up monitor readings in source maps, plus a nested set of
 * ability names. PSMonitorData.newInstance reads the top-level keys through stripAbility and
 * stripContent.
 */
package com.didiglobal.pay.monitor

object MonitorConst {
    /**
     * PSMonitorData.newInstance puts this reading into is_screen_sharing, not is_screen_recording.
     */
    const val SCREEN_RECORDING = "screen_recording"

    const val CAMERA_USING = "camera_using"
    const val CAMERA_TYPE = "camera_type"

    const val SPEAKER_USING = "speaker_using"

    const val MIC_USING = "mic_using"
    const val MIC_CON_COUNT = "mic_con_count"
    const val MIC_USE_COUNT = "mic_use_count"

    const val DND_MODING = "dnd_moding"

    const val CALLING = "calling"

    const val SCREEN_SHOT_COUNT = "screen_shot_count"
    const val SCREEN_SHOT_COUNT_FROM_LAUNCH = "screen_shot_count_from_launch"

    const val CLIP_COUNT = "clip_count"
    const val BOOT_TIME = "boot_time"
    const val BACKGROUND_COUNT = "background_count"

    /**
     * Some ability names equal outer keys, for example BOOT_TIME is "boot_time" in both, so a
     * string alone does not show which set it came from.
     */
    object Ability {
        const val BOOT_TIME = "boot_time"
        const val SCREEN_CASTING = "screen_casting"
        const val SCREEN_RECORD = "screen_record"
        const val CAMERA_USE = "camera_use"
        const val SPEAKER_USE = "speaker_use"
        const val MIC_USE = "mic_use"
        const val SCREEN_SHOT = "screen_shot"
        const val CLIP = "clip"
        const val DND_MODE = "dnd_mode"
        const val BACKGROUND = "background"
        const val PHONE_CALL = "phone_call"
    }
}
