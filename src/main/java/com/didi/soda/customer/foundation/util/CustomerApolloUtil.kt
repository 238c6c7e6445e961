/*
 * The customer app's remote toggles (Apollo), one getter per feature. A switch is on when its
 * toggle allows; a number or text comes from the toggle's parameters, with the default given here
 * when the toggle is off or lacks it. Toggle names are "soda_c_" and the feature.
 */
package com.didi.soda.customer.foundation.util

import android.app.Application
import com.didi.foundation.sdk.net.alsavan.AlsaVanParam
import com.didi.soda.customer.foundation.rpc.prefetch.PreFetchConfig
import com.didi.soda.customer.viewpreload.ViewPreloadConfig
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.IToggle

/**
 * Each getter reads its toggle from Apollo when called. Nothing is cached in this object, so a
 * result reflects the toggle at that moment.
 */
object CustomerApolloUtil {

    /** A toggle as the callers see it: on or off. */
    class Switch(private val toggle: IToggle) {
        /**
         * Java sees the property getter as enabled(), so it does not clash with the isEnabled()
         * function below, whose JVM signature would otherwise match the getter's.
         */
        @get:JvmName("enabled")
        val isEnabled: Boolean get() = toggle.allow()

        fun isEnabled(): Boolean = toggle.allow()
    }

    /** The view-preload switches of the home, shop and search pages. */
    class ViewPreloadSwitch(private val toggle: IToggle) {
        fun isHomeEnabled() = on("home")
        fun isBusinessEnabled() = on("business")
        fun isSearchEnabled() = on("search")
        /**
         * A scene is on only when the toggle allows and that scene's parameter is 1. A missing
         * parameter reads 0, so home=1 with search absent turns on home only.
         */
        private fun on(scene: String) = toggle.allow() && toggle.experiment.getIntParam(scene, 0) == 1
    }

    /** The home-feed preload mode; 0 turns preloading off. */
    class HomeFeedPreloadConfig(private val mode: Int) {
        fun getPreloadMode() = mode
    }

    /** Requests of a call are no longer tracked once both limits are reached. */
    class RequestLimitConfig(val retryLimit: Int, val timeLimit: Int)

    /**
     * Every name gets the prefix, so "prefetch" reads the toggle soda_c_prefetch.
     */
    private fun toggle(name: String): IToggle = Apollo.getToggle("soda_c_$name")

    private fun on(name: String): Boolean = toggle(name).allow()

    /**
     * When the toggle is off, the default is returned without reading parameters. When it is on, a
     * missing key also gives the default.
     */
    private fun intParam(name: String, key: String, default: Int): Int {
        val t = toggle(name)
        return if (t.allow()) t.experiment.getIntParam(key, default) else default
    }

    private fun stringParam(name: String, key: String, default: String): String {
        val t = toggle(name)
        // A null string from the experiment is replaced by the default as well.
        return if (t.allow()) t.experiment.getStringParam(key, default) ?: default else default
    }

    /**
     * Each call builds a new Switch over the dishes_loop toggle rather than returning a shared
     * instance.
     */
    @JvmStatic fun getInstance(): Switch = Switch(toggle("dishes_loop"))
    @JvmStatic fun homeConfig(): Switch = Switch(toggle("home_slogan_config"))
    @JvmStatic fun getImageLoaderToggle(): Switch = Switch(toggle("image_loader"))
    @JvmStatic fun imageLoaderToggle(): Switch = getImageLoaderToggle()

    @JvmStatic fun getViewPreloadSwitch(): ViewPreloadSwitch = ViewPreloadSwitch(toggle("view_preload_switch"))

    @JvmStatic
    fun getViewPreloadConfig(): ViewPreloadConfig {
        // enabled copies allow(). The count and scenes JSON are read only when the toggle is on,
        // so an off toggle leaves ViewPreloadConfig's own maxPreloadCount and configJson in place.
        val t = toggle("view_preload_config")
        return ViewPreloadConfig().apply {
            enabled = t.allow()
            if (t.allow()) {
                maxPreloadCount = t.experiment.getIntParam("max_count", maxPreloadCount)
                configJson = t.experiment.getStringParam("scenes", "") ?: ""
            }
        }
    }

    /**
     * Both values are 3 when the toggle is off or lacks them.
     */
    @JvmStatic fun getPreFetchConfig() = PreFetchConfig(intParam("prefetch", "timeout", 3), intParam("prefetch", "max_tasks", 3))
    @JvmStatic fun getHomeFeedPreloadConfig() = HomeFeedPreloadConfig(intParam("home_feed_preload", "mode", 0))

    @JvmStatic
    fun requestLimitConfig(): RequestLimitConfig? {
        val t = toggle("request_limit")
        return if (t.allow()) RequestLimitConfig(t.experiment.getIntParam("retry", 0), t.experiment.getIntParam("time", 0)) else null
    }

    /**
     * Gives 0 when the toggle is off or has no time.
     */
    @JvmStatic fun feedTimeLimit(): Int = intParam("feed_time_limit", "time", 0)

    @JvmStatic fun isRepoCleanExperimentHit() = on("repo_clean")
    @JvmStatic fun isLongConnectionJoinEnabled() = on("long_connection_join")
    @JvmStatic fun isShopInitEnabled() = on("shop_init")
    @JvmStatic fun isSearchButtonEnabled() = on("search_button")
    @JvmStatic fun isGoodsNameHidden() = on("goods_name_hidden")
    @JvmStatic fun isCloseAllCateStyle() = on("close_all_cate_style")
    @JvmStatic fun isCopyPageArgsEnabled() = on("copy_page_args")
    @JvmStatic fun isV2TopicEnabled() = on("topic_v2")

    /**
     * Both return an empty string when the toggle is off, lacks the key or gives null.
     */
    @JvmStatic fun getGroceryFlutterConfig(): String = stringParam("grocery_flutter", "mappings", "")
    @JvmStatic fun getOrderHistoryConfig(): String = stringParam("order_history", "config", "")

    /**
     * The defaults differ per getter: 10 here and 1 for the order-again type, while the rest fall
     * back to 0.
     */
    @JvmStatic fun getSearchHistoryMaxCount() = intParam("search_history", "max_count", 10)
    @JvmStatic fun getOrderAgainJumpType() = intParam("order_again_jump", "type", 1)
    @JvmStatic fun getEvaluateDetailPageType() = intParam("evaluate_detail_page", "type", 0)
    @JvmStatic fun getNotificationGuideIntervalDays() = intParam("notification_guide", "interval_days", 0)
    @JvmStatic fun getTabGuideType() = intParam("tab_guide", "type", 0)
    @JvmStatic fun getBootPrefetchSwitch() = intParam("boot_prefetch", "switch", 0)
    @JvmStatic fun getNewKingKongType() = intParam("new_king_kong", "type", 0)
    @JvmStatic fun getKingKongStyle() = intParam("king_kong_style", "style", 0)
    @JvmStatic fun getGlobalCartPageType() = intParam("global_cart_page", "type", 0)
    /** The weak-network detector's settings: on with its toggle, measuring the toggle's host. */
    @JvmStatic
    fun getAlsaVanParam(app: Application): AlsaVanParam = AlsaVanParam.AlsaVanParamsBuilder.create()
        .setOpen(on("alsavan")).setApplication(app).setHost(stringParam("alsavan", "host", "")).build()

    /**
     * The toggle gives an integer, so the duration is whole seconds: duration_seconds 2 gives
     * 2.0f, and an off toggle gives 1.0f.
     */
    @JvmStatic fun getMapAnimDurationSeconds(): Float = intParam("map_anim", "duration_seconds", 1).toFloat()
    /**
     * Read from the same map_anim toggle as the duration, as an integer widened to double, with
     * 0.0 when the toggle is off.
     */
    @JvmStatic fun getBoxAnimDistance(): Double = intParam("map_anim", "box_distance", 0).toDouble()
}
