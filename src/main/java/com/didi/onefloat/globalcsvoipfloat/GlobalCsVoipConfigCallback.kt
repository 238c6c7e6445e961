package com.didi.onefloat.globalcsvoipfloat

import android.app.Activity
import com.didi.onefloat.globalcsvoipfloat.audiopopup.CsVoipAudioPermCheckPopupConfig

/**
 * 回调函数 用于解耦（接口由外部实现）
 */
interface GlobalCsVoipConfigCallback {
   // 打开h5通话url
   fun openGlobalCsH5VoipUrl(globalCsVoipH5Url:String, activity:Activity, floatWebContainerActivityClass:Class<out Activity>)
   // 展示存在系统权限问题的弹框
   fun showCsVoipAudioPermCheckPopup(csVoipAudioPermCheckPopupConfig: CsVoipAudioPermCheckPopupConfig)
}
