package com.didi.global.fintech.service.lottie

import com.didi.global.fintech.service.lottie.FintechLottie.KEY_ASYNC_ENABLE
import com.didi.global.fintech.service.lottie.FintechLottie.KEY_IS_ADAPT
import com.didi.global.fintech.service.lottie.FintechLottie.KEY_RENDER_MODE
import com.didi.global.fintech.service.lottie.FintechLottie.KEY_SHADOW_ENABLE
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Lottie适配 Adapter Config
 */
class FintechLottieConfig(
    @SerializedName(KEY_ASYNC_ENABLE) val asyncEnable: Int = 0,
    @SerializedName(KEY_SHADOW_ENABLE) val shadowEnable: Int = 0,
    @SerializedName(KEY_RENDER_MODE) val renderMode: Int = 0,
    @SerializedName(KEY_IS_ADAPT) val isAdapt: Int = 0
) : Serializable
