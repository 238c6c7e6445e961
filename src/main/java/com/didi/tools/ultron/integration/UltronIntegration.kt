/*
 * Sets up the Ultron loader on each init call. It reads the cached async flag and builds a default
 * reporter, controller and logger that feed Omega events, Apollo toggles, and the Android log plus
 * the SDK logger. It merges these into any caller configuration, then starts UltronInitializer
 * synchronously or asynchronously. The two public flags are written on every init and read by
 * UltronUtils.ultronIsAsyncInit, so they reflect only the latest call. Download listener
 * registration passes straight through to UltronInitializer.
 */
package com.didi.tools.ultron.integration

import android.content.Context
import android.util.Log
import com.didi.sdk.logging.LoggerFactory
import com.didi.tools.ultron.loader.Controller
import com.didi.tools.ultron.loader.Reporter
import com.didi.tools.ultron.loader.UltronDownloadListener
import com.didi.tools.ultron.loader.UltronInitializer
import com.didi.tools.ultron.loader.UltronInitializer.Configuration
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.omega.sdk.Omega
import com.tools.ultron.soloader_library.Logger

object UltronIntegration {

    /**
     * Holds the cached async switch from shared preferences, which reads as true when nothing is
     * stored.
     */
    var enableAsync = false

    /**
     * Records the isAsyncInit argument of the latest init.
     */
    var initAsyncParame = false

    /**
     * 初始化Ultron，config中未设置的logger/reporter/controller使用默认实现
     * @param context
     * @param isAsyncInit 为true且enableAsync缓存开启时使用异步初始化
     * @param initFinishedCallback
     */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun init(
        context: Context,
        config: Configuration? = null,
        isAsyncInit: Boolean = false,
        initFinishedCallback: (() -> Unit)? = null
    ) {
        val startTime = System.currentTimeMillis()
        // Reading the flag also stores the preferences handle and registers the Apollo listeners
        // in UltronUtils, so it must happen before anything there syncs the cache.
        enableAsync = UltronUtils.isEnableAsync(context)
        initAsyncParame = isAsyncInit
        val defaultReporter = object : Reporter {
            override fun report(key: String, info: Map<String, Any?>) {
                Omega.trackEvent(key, info)
            }
        }
        val defaultController = object : Controller {
            override fun controlAllowed(key: String): Boolean {
                val ultronToggle =
                    Apollo.getToggle("app_ultron_so", true)
                if (!ultronToggle.allow()) {
                    //总开关没开
                    return false
                }
                // Each key is governed by an experiment parameter that defaults to 1; only a value
                // of exactly 1 allows it, so 0 or 2 denies.
                val paramInt = ultronToggle.experiment.getParam(key, 1)
                return paramInt != null && paramInt.toInt() == 1
            }
        }
        val defaultLogger = object : Logger(3) {
            private val logger = LoggerFactory.getLogger("Ultron", "ultron")

            private fun getContent(vararg throwables: Throwable?, msg: String): String {
                // Only the first throwable's stack trace is appended; any others are dropped.
                if (throwables.isNotEmpty()) {
                    return "$msg error:${Log.getStackTraceString(throwables[0])}"
                }
                return msg
            }

            override fun verbose(tag: String, msg: String, vararg throwables: Throwable?) {
                val content = getContent(*throwables, msg = msg)
                Log.println(Log.VERBOSE, tag, content)
                // Verbose messages go to the SDK logger at debug level.
                logger.debug(content)
            }

            override fun info(tag: String, msg: String, vararg throwables: Throwable?) {
                val content = getContent(*throwables, msg = msg)
                Log.println(Log.INFO, tag, content)
                logger.info(content)
            }

            override fun warning(tag: String, msg: String, vararg throwables: Throwable?) {
                val content = getContent(*throwables, msg = msg)
                Log.println(Log.WARN, tag, content)
                logger.warn(content)
            }

            override fun debug(tag: String, msg: String, vararg throwables: Throwable?) {
                val content = getContent(*throwables, msg = msg)
                Log.println(Log.DEBUG, tag, content)
                logger.debug(content)
            }

            override fun error(tag: String, msg: String, vararg throwables: Throwable?) {
                val content = getContent(*throwables, msg = msg)
                Log.println(Log.ERROR, tag, content)
                logger.error(content)
            }

        }

        val configuration = if (config == null) {
            Configuration(
                logger = defaultLogger,
                reporter = defaultReporter,
                controller = defaultController
            )
        } else {
            // copy keeps the caller's other settings and fills only a null logger, reporter or
            // controller with the defaults.
            config.copy(
                logger = config.logger ?: defaultLogger,
                reporter = config.reporter ?: defaultReporter,
                controller = config.controller ?: defaultController
            )
        }
        defaultLogger.info("{ultron_opt_IOThread}","enableAsyncCache is $enableAsync")
        // Async start needs both the caller's request and the cached flag. For example,
        // isAsyncInit true with a cached false still initializes synchronously.
        if (isAsyncInit && enableAsync) {
            UltronInitializer.initAsync(
                context, configuration, initFinishedCallback
            )
        } else {
            UltronInitializer.initSync(
                context, configuration, initFinishedCallback
            )
        }
        // The elapsed time covers the whole call on the calling thread, including the initSync or
        // initAsync call.
        defaultLogger.info("{ultron_opt_IOThread}","ultron init UI_Thread cost: ${System.currentTimeMillis() - startTime} ms")
    }

    /**
     * 注册下载监听器，不再需要时使用removeDownloadListener(listener: UltronDownloadListener)反注册
     * @param listener UltronDownloadListener 下载监听
     */
    fun registerDownloadListener(listener: UltronDownloadListener) {
        UltronInitializer.registerDownloadListener(listener)
    }

    /**
     * 移除指定的下载监听器
     */
    fun removeDownloadListener(listener: UltronDownloadListener) {
        UltronInitializer.removeDownloadListener(listener)
    }
}
