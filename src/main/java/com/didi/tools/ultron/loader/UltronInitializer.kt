/*
 * Starts the SDK once, either on the caller's thread or on an IO coroutine, and holds the active
 * configuration and download listeners. Both entry points share one atomic flag, so the first call
 * wins and later ones do nothing. Each path runs initInternal, which stores the configuration,
 * installs the logger, and then sets up SoLoader. Any finished callback is posted to the main
 * dispatcher afterwards.
 */
package com.didi.tools.ultron.loader

import android.content.Context
import com.tools.ultron.soloader_library.Logger
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Ultron SDK 初始化类，提供同步、异步的 API 初始化。
 *
 * - 执行模式：同步、异步
 * - 执行时机：自行初始化
 * - 使用方式：[initSync]、[initAsync]
 */
object UltronInitializer {

    /**
     * Set on the first init call and never reset, so a later initSync or initAsync is dropped
     * along with its config and callback.
     */
    private val initStarted: AtomicBoolean = AtomicBoolean(false)

    private lateinit var configuration: Configuration
    internal var downloadListeners: MutableList<UltronDownloadListener> = CopyOnWriteArrayList()

    // 未初始化时返回默认配置
    fun getConfiguration(): Configuration {
        if (!::configuration.isInitialized) {
            configuration = Configuration()
        }
        return configuration
    }

    fun registerDownloadListener(listener: UltronDownloadListener) {
        downloadListeners.add(listener)
    }

    fun removeDownloadListener(listener: UltronDownloadListener) {
        downloadListeners.remove(listener)
    }

    /**
     * 初始化 Ultron SDK，异步模式
     *
     * @param context Context
     */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun initAsync(
        context: Context,
        config: Configuration? = null,
        initFinishedCallback: (() -> Unit)? = null
    ) {
        if (initStarted.compareAndSet(false, true)) {
            // Only the passed logger can be used here, because the global Logger is set later in
            // initInternal.
            config?.logger?.info("ultron_init", "initAsync exec...")
            // The job is stored on SoLoader, and this call returns while setup runs on IO.
            SoLoader.ultronInitJob = GlobalScope.launch(Dispatchers.IO) {
                initInternal(context, config)
                initFinishedCallback?.run {
                    GlobalScope.launch(Dispatchers.Main) {
                        this@run()
                    }
                }
            }
        }
    }

    /**
     * 初始化 Ultron SDK，同步模式
     *
     * @param context Context
     */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun initSync(
        context: Context,
        config: Configuration? = null,
        initFinishedCallback: (() -> Unit)? = null
    ) {
        if (initStarted.compareAndSet(false, true)) {
            config?.logger?.info("ultron_init", "initSync exec...")
            initInternal(context, config)
            // Even in sync mode the callback is posted to Main, so it runs after this method
            // returns.
            initFinishedCallback?.run {
                GlobalScope.launch(Dispatchers.Main) {
                    this@run()
                }
            }
        }
    }

    data class Configuration @JvmOverloads constructor(
        val logger: Logger? = null,
        val reporter: Reporter? = null,
        val controller: Controller? = null,
        val soLoaderEventKey: String = "tech_ultron_load",
        val minloggingLevel: Int = 2,
        val networkCheckUrl: String = "https://img.example/static/businessapp/accesscheck",
    )

    fun initInternal(context: Context, config: Configuration? = null) {
        val beforeTime = System.currentTimeMillis()
        /**
         * Without a config, defaults apply, such as minloggingLevel 2.
         */
        this.configuration = config?.copy() ?: Configuration()
        val logger = configuration.logger ?: Logger.LogcatLogger(configuration.minloggingLevel)
        /**
         * This is set before SoLoader runs, so its messages go through this logger.
         */
        Logger.setLogger(logger)
        Logger.get().info(
            "UltronInitializer",
            "initInternal version=0.0.18.8.3 config=$config "
        )
        Logger.get().info(
            "{ultron_opt_IOThread}",
            "ultron real initialize start! time: $beforeTime"
        )
        SoLoader.init(context)
        SoLoader.install()
        /**
         * The cost is wall-clock milliseconds: a start of 1000 and an end of 1250 logs 250.
         */
        val afterTime = System.currentTimeMillis()
        Logger.get().info(
            "{ultron_opt_IOThread}",
            "ultron real initialize finished! real cost: ${afterTime - beforeTime}"
        )
    }
}
