/*
 * Holds the view preload settings: a global flag, a maximum count, and per-scene entries parsed
 * from a JSON array whenever configJson is assigned. Scene lookups match SceneConfig.name and fall
 * back to defaults (15 renders, 1 thread, disabled) when parsing failed or no entry matches. A
 * scene is enabled only when the global flag, its own enable entry and its Apollo switch are all
 * on.
 */
package com.didi.soda.customer.viewpreload

import reporting.ExceptionReporter

import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.customer.foundation.util.GsonUtil
import com.google.gson.annotations.SerializedName

/**
 * 视图预渲染配置
 */
class ViewPreloadConfig {
    // 全局开关
    @JvmField
    var enabled: Boolean = false

    private var sceneConfigs: List<SceneConfig>? = null

    var maxPreloadCount: Int = 50

    var configJson: String = ""
        set(newConfigJson) {
            // An empty string keeps the previously parsed scenes while still replacing the stored
            // JSON; a parse failure is reported and sets the scenes to null.
            if (newConfigJson.isNotEmpty()) {
                sceneConfigs = try {
                    GsonUtil.fromJson(
                        newConfigJson,
                        Array<SceneConfig>::class.java
                    ).toList()
                } catch (e: Exception) {
                    ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
                    null
                }
            }
            field = newConfigJson
        }

    fun getSceneMaxRenderCount(scene: String): Int {
        // find returns the first matching entry, so when several entries share a name the earlier
        // one wins.
        return sceneConfigs?.find {
            it.name == scene
        }?.preMaxRenderCount ?: 15
    }

    data class SceneConfig(
        @SerializedName("name")
        val name: String = "",

        // 场景级开关（默认关闭，需主开关+场景开关同时开启）
        @SerializedName("enable")
        val enable: Boolean = false,

        // 预渲染最大线程数
        @SerializedName("thread")
        val thread: Int = 1,

        // 预渲染控件数量
        @SerializedName("pre_max_render_count")
        val preMaxRenderCount: Int = 15,

    )

    fun isSceneEnabled(scene: ViewPreloadScene): Boolean {
        val configSwitchOn = enabled && (sceneConfigs?.find {
            it.name == scene.value
        }?.enable ?: false)
        val apolloSwitch = when (scene) {
            ViewPreloadScene.HOME -> CustomerApolloUtil.getViewPreloadSwitch().isHomeEnabled()
            ViewPreloadScene.BUSINESS -> CustomerApolloUtil.getViewPreloadSwitch().isBusinessEnabled()
            ViewPreloadScene.SEARCH -> CustomerApolloUtil.getViewPreloadSwitch().isSearchEnabled()
            else -> false
        }

        return apolloSwitch && configSwitchOn
    }

    fun getSceneThread(scene: String) = sceneConfigs?.find {
        it.name == scene
    }?.thread ?: 1
}
