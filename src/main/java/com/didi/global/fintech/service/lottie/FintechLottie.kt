/*
 * Reads per-business Lottie settings from a remote Apollo toggle and applies them to the Lottie
 * library and to individual animation views. appInit uses the global config once at startup to set
 * Lottie's default async updates. applyConfig and its per-business wrappers check that business's
 * config, then set render mode, shadow suppression and async updates on a view and install a
 * failure listener. getLottieConfig caches parsed configs and otherwise falls back to an all-zero
 * default, which means adaptation is disabled, so nothing changes until a remote config turns it
 * on. Failures are sent to Omega as events instead of being thrown.
 */
package com.didi.global.fintech.service.lottie

import android.view.View
import com.airbnb.lottie.AsyncUpdates
import com.airbnb.lottie.Lottie
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieConfig
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.RenderMode
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import com.airbnb.lottie.value.LottieValueCallback
import com.didi.global.fintech.service.http.GsonProvider
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.IToggle
import com.didichuxing.omega.sdk.Omega

/**
 * Fintech Lottie适配
 */
object FintechLottie {

    /**
     * Name of the Apollo toggle whose experiment holds one JSON config string per business key.
     */
    const val APOLLO_FINTECH_LOTTIE = "fintech_lottie"

    /**
     * These keys are the JSON field names that FintechLottieConfig maps through SerializedName.
     */
    const val KEY_IS_ADAPT = "is_adapt"   // 是否适配
    const val KEY_RENDER_MODE = "render_mode"  // 动画渲染模式
    const val KEY_SHADOW_ENABLE = "shadow_enable"  // 阴影失效开关
    const val KEY_ASYNC_ENABLE = "async_enable"  // AsyncUpdates开关

    /**
     * Business keys used as experiment parameter names and as configCache keys.
     */
    const val BIZ_GLOBAL = "global"
    const val BIZ_CASHIER = "cashier"
    const val BIZ_INFRA = "infra"
    const val BIZ_WALLET_99 = "wallet_99"
    const val BIZ_WALLET_GLOBAL = "wallet_global"
    const val BIZ_MEMBERSHIP = "membership"
    const val BIZ_VERIFY = "verify"

    /**
     * An isAdapt of 0, the default, makes appInit and applyConfig return without changes.
     */
    const val VALUE_ADAPT_DISABLED = 0
    const val VALUE_ADAPT_ENABLED = 1

    /**
     * Any renderMode other than 1 or 2 falls through to SOFTWARE in applyRenderConfig.
     */
    const val VALUE_RENDER_SOFT = 0
    const val VALUE_RENDER_HARD = 1
    const val VALUE_RENDER_AUTO = 2

    const val VALUE_SHADOW_ENABLE = 1
    const val VALUE_SHADOW_DISABLE = 0

    const val VALUE_ASYNC_DISABLE = 0
    const val VALUE_ASYNC_ENABLE = 1

    private val defaultConfig: FintechLottieConfig = FintechLottieConfig()

    /**
     * Holds only configs that parsed successfully, so a missing or bad remote value is looked up
     * again on the next call.
     */
    private val configCache: MutableMap<String, FintechLottieConfig> = LinkedHashMap()

    internal val cacheMap: Map<String, FintechLottieConfig>
        get() = configCache

    /**
     * Apollo is asked once, on first access, and the result is kept even if it is null.
     */
    private val toggleLazy: Lazy<IToggle?> = lazy { createToggle() }

    internal val toggle: IToggle? get() = toggleLazy.value

    private fun createToggle(): IToggle? {
        return Apollo.getToggle(APOLLO_FINTECH_LOTTIE)
    }

    fun appInit() {
        val config = getLottieConfig()
        if (config.isAdapt == VALUE_ADAPT_DISABLED) {
            return
        }
        // This is reached only when the global config enables adaptation.
        val lottieConfigBuilder = LottieConfig.Builder()

        /**
         * 异步渲染开关
         */
        try {
            lottieConfigBuilder.setDefaultAsyncUpdates(
                if (config.asyncEnable == VALUE_ASYNC_ENABLE) {
                    AsyncUpdates.ENABLED
                } else {
                    AsyncUpdates.DISABLED
                }
            )
        } catch (e: Exception) {
            // Lottie.initialize still runs below with whatever the builder holds if setting async
            // updates throws.
            reportError("initConfig", e, "", "")
        }

        Lottie.initialize(lottieConfigBuilder.build())
    }

    /**
     * Lottie Config配置 bind在lottieView的onBind i.e: onBindViewHolder
     */
    fun applyInfraConfig(lottieView: LottieAnimationView?, lottieName: String? = null) {
        applyConfig(BIZ_INFRA, lottieView, lottieName)
    }

    fun applyCashierConfig(lottieView: LottieAnimationView?, lottieName: String? = null) {
        applyConfig(BIZ_CASHIER, lottieView, lottieName)
    }

    fun applyWallet99Config(lottieView: LottieAnimationView?, lottieName: String? = null) {
        applyConfig(BIZ_WALLET_99, lottieView, lottieName)
    }

    fun applyWalletGlobalConfig(lottieView: LottieAnimationView?, lottieName: String? = null) {
        applyConfig(BIZ_WALLET_GLOBAL, lottieView, lottieName)
    }

    fun applyVerifyConfig(lottieView: LottieAnimationView?, lottieName: String? = null) {
        applyConfig(BIZ_VERIFY, lottieView, lottieName)
    }

    fun applyMembershipConfig(lottieView: LottieAnimationView?, lottieName: String? = null) {
        applyConfig(BIZ_MEMBERSHIP, lottieView, lottieName)
    }

    fun applyConfig(
        biz: String,
        lottieView: LottieAnimationView?,
        lottieName: String?
    ) {
        // A null view is ignored, so callers can pass an unbound view.
        if (lottieView == null) {
            return
        }
        // Each business has its own gate: wallet_99 can be adapted while cashier is left alone.
        val adapterConfig = getLottieConfig(biz)
        if (adapterConfig.isAdapt == VALUE_ADAPT_DISABLED) {
            return
        }
        // Render settings are applied first, and the failure listener is attached after them.
        this.applyRenderConfig(biz, lottieView, lottieName)
        bindFailureListener(biz, lottieView, lottieName)
    }

    /**
     * 渲染配置开关
     */
    private fun applyRenderConfig(
        biz: String,
        lottieView: LottieAnimationView,
        lottieName: String? = null
    ) {
        try {
            val adaptConfig = getLottieConfig(biz)

            // Shadows are suppressed when shadowEnable is 0, which is also the default, so an
            // enabled config without shadow_enable removes shadows.
            if (adaptConfig.shadowEnable == VALUE_SHADOW_DISABLE) {
                disableShadow(biz, lottieView, lottieName)
            }

            // Example: renderMode 1 gives HARDWARE, 2 gives AUTOMATIC, and 0 or an unknown 5 gives
            // SOFTWARE.
            val renderMode = when (adaptConfig.renderMode) {
                VALUE_RENDER_HARD -> RenderMode.HARDWARE
                VALUE_RENDER_AUTO -> RenderMode.AUTOMATIC
                else -> RenderMode.SOFTWARE

            }
            lottieView.setRenderMode(renderMode)
            if (renderMode == RenderMode.SOFTWARE) {
                // For software rendering the view's layer is also forced to a software layer.
                lottieView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }

            if (adaptConfig.asyncEnable == VALUE_ASYNC_ENABLE) {
                lottieView.setAsyncUpdates(AsyncUpdates.ENABLED)
            } else {
                lottieView.setAsyncUpdates(AsyncUpdates.DISABLED)
            }

        } catch (e: Exception) {
            reportError("applyDegradationConfig", e, lottieName, biz)
        }
    }

    /**
     * 关闭阴影
     */
    private fun disableShadow(
        biz: String,
        lottieView: LottieAnimationView,
        lottieName: String?
    ) {
        try {
            // KeyPath "**" matches every layer, so each drop shadow gets zero opacity and zero
            // distance on every frame.
            lottieView.addValueCallback(
                KeyPath("**"), LottieProperty.DROP_SHADOW_OPACITY, object :
                    LottieValueCallback<Float?>() {
                    override fun getValue(frameInfo: LottieFrameInfo<Float?>): Float {
                        return 0f
                    }
                }
            )
            lottieView.addValueCallback(
                KeyPath("**"), LottieProperty.DROP_SHADOW_DISTANCE, object :
                    LottieValueCallback<Float?>() {
                    override fun getValue(frameInfo: LottieFrameInfo<Float?>): Float {
                        return 0f
                    }
                }
            )
        } catch (e: Exception) {
            reportError("applyShadowConfig", e, lottieName, biz)
        }

    }

    /**
     * 上报异常
     */
    private fun reportError(
        type: String,
        throwable: Throwable,
        lottieName: String?,
        biz: String?
    ) {
        // A null biz stays null in the map, while a missing name or message becomes an empty
        // string.
        val paramsMap = mutableMapOf("type" to type, "biz" to biz)
        paramsMap["lottie_name"] = lottieName ?: ""
        paramsMap["error_message"] = throwable.message ?: ""
        Omega.trackEvent("fintech_lottie_error", paramsMap)
    }

    /**
     * 获取动态配置
     */
    fun getLottieConfig(biz: String = BIZ_GLOBAL): FintechLottieConfig {

        // A cached hit returns at once, without asking the toggle again.
        configCache[biz]?.let {
            return it
        }

        // The chain yields null if there is no toggle, the takeIf on allow() fails, the parameter
        // is blank or the JSON cannot be parsed.
        val lottieConfig: FintechLottieConfig? = toggle?.takeIf { it.allow() }?.experiment
            ?.getStringParam(biz, "")
            ?.takeIf { it.isNotBlank() }
            ?.let {
                try {
                    GsonProvider.gson.fromJson(it, FintechLottieConfig::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        // Only a parsed config is cached; otherwise the shared defaultConfig is returned, with
        // every field 0.
        return lottieConfig?.let {
            configCache[biz] = it
            it
        } ?: defaultConfig
    }

    private fun hideViewAsync(lottieView: LottieAnimationView) {
        // Posting defers the hide to the view's message queue instead of running it inside the
        // failure callback.
        lottieView.post {
            hideView(lottieView)
        }
    }

    /**
     * Lottie失败处理
     */
    private fun bindFailureListener(
        biz: String,
        lottieView: LottieAnimationView,
        lottieName: String?
    ) {
        // This replaces any failure listener already set on the view, so a failed load is reported
        // and the view hidden, not thrown.
        lottieView.setFailureListener { throwable ->
            handleFailure(
                lottieName,
                biz,
                lottieView,
                throwable
            )
        }
    }

    private fun hideView(lottieView: LottieAnimationView) {
        lottieView.cancelAnimation()
        // INVISIBLE keeps the view's layout space while hiding the stopped animation.
        lottieView.visibility = View.INVISIBLE
    }

    private fun handleFailure(
        lottieName: String?,
        biz: String,
        lottieView: LottieAnimationView,
        throwable: Throwable
    ) {
        // The error is reported before the hide is queued.
        reportError("onFailure", throwable, lottieName, biz)
        hideViewAsync(lottieView)
    }

}
