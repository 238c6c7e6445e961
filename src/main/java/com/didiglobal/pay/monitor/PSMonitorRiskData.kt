/*
 * Holds risk metrics as strings, built either with sentinel defaults or from two key-value maps,
 * and prints them as newline-separated "key:value" text.
 */
package com.didiglobal.pay.monitor

import java.io.Serializable

data class PSMonitorRiskData(var paste_times: String? = null,//	-1 黏贴次数
                             var screen_recording_time: String? = null,//	[] 屏幕录制时长
                             var mic_time: String? = null,//	[] 麦克风占用时长
                             var screen_sharing_time: String? = null,//			[] 屏幕共享时长
                             var screenshot_times: String? = null,//	-1 截屏次数
                             var switch_app_times: String? = null,//	-1 切换后台次数
                             var phone_launch_time: String? = null//	-1 手机启动时长
) : Serializable {

  companion object {
    /**
     * Sentinels: the counts and the launch time use "-1", and the three duration fields use "[]".
     */
    fun empty(): PSMonitorRiskData {
      return PSMonitorRiskData(
              paste_times = "-1",
              screen_recording_time = "[]",
              mic_time = "[]",
              screen_sharing_time = "[]",
              screenshot_times = "-1",
              switch_app_times = "-1",
              phone_launch_time = "-1"
      )
    }

    /**
     * Only boot_time is read from source1; the clip, screenshot and background counts come from
     * source2, and the three duration fields are always "[]" whatever the maps hold.
     */
    fun newInstance(source1: Map<String, Any>, source2: Map<String, Any>): PSMonitorRiskData {
      return PSMonitorRiskData().apply {
        paste_times = source2.stripContent("clip_count")
        screen_recording_time = "[]"
        screen_sharing_time = "[]"
        mic_time = "[]"
        screenshot_times = source2.stripContent("screen_shot_count")
        switch_app_times = source2.stripContent("background_count")
        phone_launch_time = source1.stripContent("boot_time")
      }
    }
  }

  /**
   * Writes one line per field, each ending in "\n", so a null field prints as "null".
   */
  override fun toString(): String {
    var msg = ""
    msg += "paste_times:${paste_times}\n"
    msg += "screen_recording_time:${screen_recording_time}\n"
    msg += "screen_sharing_time:${screen_sharing_time}\n"
    msg += "mic_time:${mic_time}\n"
    msg += "screenshot_times:${screenshot_times}\n"
    msg += "switch_app_times:${switch_app_times}\n"
    msg += "phone_launch_time:${phone_launch_time}\n"
    return msg
  }
}
