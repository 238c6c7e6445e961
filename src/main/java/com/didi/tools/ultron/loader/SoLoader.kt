/*
 * Loads native libraries for the app: first through System.loadLibrary, then through workaround
 * copies that SoInstaller keeps, checked by xxHash against records read from a JSON asset. preInit
 * stores the application context and starts an IO coroutine that initializes SoInstaller and
 * parses the config into records. install and the remote-load entry points wait on that job, or on
 * ultronInitJob, before they use records. loadLibraryRemote and its async twin first check whether
 * the library is already loaded or packaged in the APK, and otherwise either fall back to ReLinker
 * or System, or verify, reinstall and load the workaround copy. loadWithDependencies loads
 * non-system ELF dependencies through loadLibrary before the target, and every success goes into
 * loadedLibraries so that repeat calls return early.
 */
package com.didi.tools.ultron.loader

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.util.JsonReader
import com.didi.tools.ultron.loader.data.SoRecord
import com.didi.tools.ultron.loader.elf.ElfParser
import com.didi.tools.ultron.loader.linker.ReLinker
import com.didi.tools.ultron.loader.util.getFileHashByXxHash
import com.didi.tools.ultron.loader.util.reportLoadFailure
import com.didi.tools.ultron.loader.util.reportLoadStart
import com.didi.tools.ultron.loader.util.reportLoadSuccess
import com.tools.ultron.soloader_library.Logger
import com.tools.ultron.soloader_library.UltronLoadLibrary
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * The object keeps a Context in a static field, but preInit only ever stores
 * ctx.applicationContext there.
 */
@SuppressLint("StaticFieldLeak")
object SoLoader {

    /**
     * 启动时装载
     */
    const val MODE_BOOT = 0
    /**
     * 按需装载
     */
    const val MODE_LAZY = 1

    /**
     * Configuration file name
     *
     * 配置文件文件名
     */
    const val CONFIG_FILE_NAME = "ultron_so_config.json"

    /**
     * Assigned once in preInit and never reset; isInitialized reports whether it is set, and
     * SoInstaller, ReLinker and checkSoExist depend on it being set.
     */
    private lateinit var appContext: Context

    /**
     * Runs SoInstaller.init and then loadConfig on Dispatchers.IO; install joins it so that
     * records is complete before boot and lazy records are split out.
     */
    private lateinit var initJob: Job

    private val TAG = Logger.tagWithPrefix(SoLoader::class.java.simpleName)

    /**
     * Set true only after the whole config asset has parsed, and false when the asset is missing,
     * so remote loads then take the fallback path.
     */
    private var configLoaded = false

    /**
     * Read from the config key "experimental"; when true, a failed doLoadLibrary is retried with
     * System.loadLibrary instead of failing at once.
     */
    private var experimentalEnabled = false

    /**
     * Becomes true as soon as preInit assigns appContext, even while initJob may still be parsing
     * the config; configLoaded tracks that second step.
     */
    private val isInitialized: Boolean
        get() = ::appContext.isInitialized

    /**
     * Taken from the configuration in init; while it is null, controlAllowed defaults to true and
     * remote loads are permitted.
     */
    private var controller: Controller? = null

    /**
     * Set in init and used without null checks, so the report helpers must accept a nullable
     * receiver and run even before init.
     */
    internal var reporter: Reporter? = null

    /**
     * This default holds until init replaces it with configuration.soLoaderEventKey.
     */
    internal var eventKey: String = "tech_ultron_load"

    /**
     * Both remote entry points test isInitialized before joining, so a load that starts before
     * this job is assigned does not wait for it.
     */
    internal lateinit var ultronInitJob: Job

    /**
     * Names are kept without the "lib" prefix and ".so" suffix so they match unmapLibraryName
     * output; for example a dependency "libc.so" unmaps to "c" and is not loaded here.
     */
    private val SYSTEM_LIBRARIES = arrayOf(
        "m",
        "amidi",
        "android",
        "mediandk",
        "binder_ndk",
        "c",
        "neuralnetworks",
        "stdc++",
        "EGL",
        "camera2ndk",
        "GLESv1_CM",
        "compiler_rt-extras",
        "sync",
        "GLESv2",
        "GLESv3",
        "dl",
        "vulkan",
        "z",
        "OpenMAXAL",
        "jnigraphics",
        "OpenSLES",
        "log",
        "aaudio",
    )

    /**
     * Holds names only after a successful load; a copy-on-write list is used because loads run
     * both on caller threads and on IO coroutines.
     */
    private val loadedLibraries = CopyOnWriteArrayList<String>()

    /**
     * Only an EXIST status makes isLibDownloaded return true; this object only reads the map.
     */
    internal val downlowdedLibraries = ConcurrentHashMap<String, LibStatus>()

    /**
     * Filled by loadConfig on the init coroutine and read by install and doLoadLibrary; it is a
     * plain ArrayList, so readers depend on the init jobs having finished first.
     */
    private val records = ArrayList<SoRecord>()

    /**
     * System load shims, standard operation, if fail will load the downloaded workaround file
     *
     * 装载入口，标准操作一次，失败补充尝试 workaround 文件装载
     */
    @JvmStatic
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    fun loadLibrary(libraryName: String) {
        // 装载日志
        Logger.get().info(TAG, "Load library '$libraryName'")

        // The name is checked only after it is logged, so an empty name is still logged before the
        // exception.
        if (TextUtils.isEmpty(libraryName)) {
            throw IllegalArgumentException("Library name $libraryName is empty")
        }

        // Stops repeated loads, and also stops recursion when several libraries share one
        // dependency.
        if (libraryName in loadedLibraries) {
            return
        }

        // Only UnsatisfiedLinkError leads to the workaround; any other error from the standard
        // load goes straight to the caller.
        try {
            // 首先尝试标准装载运行
            System.loadLibrary(libraryName)

            Logger.get().info(TAG, "Library '$libraryName' loaded normally")
            loadedLibraries.add(libraryName)
            return
        } catch (error: UnsatisfiedLinkError) {
            // The workaround path needs SoInstaller, which is set up by preInit, so before preInit
            // the original error is rethrown.
            if (isInitialized) {
                // 其次尝试workaround绕路装载
                val workAroundLibFile = SoInstaller.getWorkaroundLibFile(libraryName)
                // The workaround copy is loaded here without the xxHash check that doLoadLibrary
                // performs.
                if (workAroundLibFile.exists()) {
                    loadWithDependencies(workAroundLibFile, libraryName)
                    return
                }
            }

            // Rethrows the original link error when no workaround copy exists or the loader is not
            // initialized.
            throw error
        }
    }

    /**
     * Load remote so file with coroutines from so config file
     *
     * 为自身打包的SO文件装载提供的安全运行，在内部有标准化的流程
     */
    @JvmStatic
    fun loadLibraryRemote(libraryName: String, callback: Callback) {
        Logger.get().info(TAG, "Load library remote '$libraryName'")

        // 等待 ultron 初始化任务完成后再装载
        runBlocking {
            // runBlocking blocks the calling thread, which may be the main thread, until
            // ultronInitJob completes, so that records and configuration are ready.
            if (::ultronInitJob.isInitialized && ultronInitJob.isActive) {
                Logger.get().info(TAG, "wait for ultronInitJob")
                ultronInitJob.join()
                Logger.get().info(TAG, "loadLibraryRemote ultronInitJob finished!")
            }
        }

        if (TextUtils.isEmpty(libraryName)) {
            throw IllegalArgumentException("Library name $libraryName is empty")
        }
        // Report load start
        val systemUptime =
            SystemClock.uptimeMillis() - android.os.Process.getStartUptimeMillis()
        // systemUptime is the time in milliseconds since process start: with an uptime of 5,200
        // and a process start at 1,200 it is 4,000. systemTime is wall-clock time passed to the
        // success report.
        val systemTime = System.currentTimeMillis()
        reporter.reportLoadStart(libraryName, systemUptime)

        // 判断Loader是否被初始化
         var fallback = !(isInitialized && configLoaded)
        // Fallback is chosen when preInit has not run or when the config was missing or failed to
        // parse.
        if (fallback) {
            // 装载器未初始化正常，进入回退阶段
            Logger.get().warning(TAG, "SoLoader is not initialized properly, use fallback load")
        }

        // 判定是否允许运行
        val controlAllowed = controller?.controlAllowed(action = "loadLibraryRemote") ?: true
        // A denial from the controller does not stop the load; it sends the flow into the same
        // fallback branch as an uninitialized loader.
        if (!controlAllowed) {
            // 控制，使用别的流程全流程
            Logger.get().warning(TAG, "SoLoader loadLibraryRemote is not allowed, use fallback load")
        }

        // The order of checks is: already available (loaded, or packaged in the APK and loaded
        // now), then fallback, then the remote workaround. A failure here means an APK copy exists
        // but it or a dependency failed to load.
        (if (isInitialized) checkSoExist(appContext, libraryName) else Result.success(false)).fold(
            onSuccess = { exist ->
                if (exist) {
                    // A library that is already loaded or packaged counts as a success without
                    // touching the network or the workaround directory.
                    reporter.reportLoadSuccess(libraryName, systemUptime, systemTime)
                    callback.onSuccess()
                    return
                } else if (fallback || !controlAllowed) {
                    // 回退操作，使用ReLinker的前置回退方案
                    fallbackLoad(libraryName, true).fold(
                        onSuccess = {
                            reporter.reportLoadSuccess(libraryName, systemUptime, systemTime)
                            callback.onSuccess()
                        },
                        onFailure = { throwable ->
                            reporter.reportLoadFailure(libraryName, throwable, systemUptime)
                            callback.onFailure(throwable)
                        },
                    )
                    // This is a non-local return out of the inline fold lambda, so it ends
                    // loadLibraryRemote itself.
                    return
                } else {
                    // 制定 lib 安装计划
                    // 校验远程 SO 是否已经安装在本地
                    // 尝试装载远程 SO
                    val loadResult = runCatching {
                        // doLoadLibrary is a suspend function, so runBlocking keeps the caller
                        // blocked while a missing or corrupt file is reinstalled.
                        runBlocking {
                            // A throw inside onFailure leaves the runCatching as a failure. With
                            // experimental on, System.loadLibrary is tried instead, and getOrThrow
                            // turns its failure into the overall failure.
                            doLoadLibrary(libraryName).onFailure {
                                if (!experimentalEnabled) {
                                    throw it
                                }
                                // 如果前置失败，同时开启了兜底回滚策略，将尝试使用系统 API 重新装载
                                // 未开启回滚策略，将直接走外部监控流程
                                fallbackLoad(libraryName, false).getOrThrow()
                            }
                        }
                    }
                    // loadResult succeeds whenever no exception escaped, even if the value it
                    // wraps is the original failed Result that the System retry covered.
                    loadResult.onSuccess {
                        reporter.reportLoadSuccess(libraryName, systemUptime, systemTime)
                        callback.onSuccess()
                    }
                    loadResult.onFailure {
                        reporter.reportLoadFailure(libraryName, it, systemUptime)
                        callback.onFailure(it)
                    }
                }
            },
            onFailure = {
                Logger.get().info(TAG, "System load '$libraryName'failed ${it.message ?: it.toString()}")
                reporter.reportLoadFailure(libraryName, it, systemUptime)
                callback.onFailure(it)
            }
        )
    }

    @JvmStatic
    fun loadLibraryRemoteAsync(libraryName: String, callback: Callback?): Job {
        // Runs in GlobalScope on the IO dispatcher and returns the Job, so the caller can join or
        // cancel it; callbacks are switched to the main thread.
        return GlobalScope.launch(Dispatchers.IO) {
            Logger.get().info(TAG, "Load library remote async '$libraryName'")
            // join suspends this coroutine instead of blocking a thread, unlike the synchronous
            // variant.
            if (::ultronInitJob.isInitialized && ultronInitJob.isActive) {
                Logger.get().info(TAG, "wait for ultronInitJob")
                ultronInitJob.join()
                Logger.get().info(TAG, "loadLibraryRemoteAsync ultronInitJob finished!")
            }
            // This exception ends the coroutine, so the callback is never called for an empty
            // name.
            if (TextUtils.isEmpty(libraryName)) {
                throw IllegalArgumentException("Library name $libraryName is empty")
            }
            // Report load start
            val systemUptime =
                SystemClock.uptimeMillis() - android.os.Process.getStartUptimeMillis()
            val systemTime = System.currentTimeMillis()
            reporter.reportLoadStart(libraryName, systemUptime)

            // 判断Loader是否被初始化
            var fallback = !(isInitialized && configLoaded)
            if (fallback) {
                // 装载器未初始化正常，进入回退阶段
                Logger.get().warning(TAG, "SoLoader is not initialized properly, use fallback load")
            }

            // 判定是否允许运行
            val controlAllowed =
                controller?.controlAllowed(action = "loadLibraryRemoteAsync") ?: true
            if (!controlAllowed) {
                // 控制，使用别的流程全流程
                Logger.get().warning(
                    TAG,
                    "SoLoader loadLibraryRemoteAsync is not allowed, use fallback load"
                )
            }

            // Same decision order as loadLibraryRemote, except that fallback failures are passed
            // to callbackFailure.
            (if (isInitialized) checkSoExist(appContext, libraryName) else Result.success(false)).fold(
                onSuccess = { exist ->
                    if (exist) {
                        reporter.reportLoadSuccess(libraryName, systemUptime, systemTime)
                        callback?.callbackSuccess()
                        // Ends the launched coroutine after the success callback has run.
                        return@launch
                    } else if (fallback || !controlAllowed) {
                        // 回退操作，使用ReLinker的前置回退方案
                        fallbackLoad(libraryName, true).fold(
                            onSuccess = {
                                reporter.reportLoadSuccess(libraryName, systemUptime, systemTime)
                                callback?.callbackSuccess()
                            },
                            onFailure = { throwable ->
                                reporter.reportLoadFailure(libraryName, throwable, systemUptime)
                                callback?.callbackFailure(throwable)
                            },
                        )
                        return@launch
                    } else {
                        // 制定 lib 安装计划
                        // 校验远程 SO 是否已经安装在本地
                        // 尝试装载远程 SO
                        val loadResult = runCatching {
                            // Called directly because the code already runs inside a coroutine.
                            doLoadLibrary(libraryName).onFailure {
                                if (!experimentalEnabled) {
                                    throw it
                                }
                                // 如果前置失败，同时开启了兜底回滚策略，将尝试使用系统 API 重新装载
                                // 未开启回滚策略，将直接走外部监控流程
                                fallbackLoad(libraryName, false).getOrThrow()
                            }
                        }
                        loadResult.onSuccess {
                            reporter.reportLoadSuccess(libraryName, systemUptime, systemTime)
                            callback?.callbackSuccess()
                        }
                        loadResult.onFailure {
                            reporter.reportLoadFailure(libraryName, it, systemUptime)
                            callback?.callbackFailure(it)
                        }
                    }
                },
                onFailure = {
                    Logger.get()
                        .info(TAG, "System load '$libraryName'failed ${it.message ?: it.toString()}")
                    reporter.reportLoadFailure(libraryName, it, systemUptime)
                    callback?.callbackFailure(it)
                }
            )
        }
    }

    @JvmStatic
    fun isLibDownloaded(libraryName: String): Boolean {
        // A missing entry or any status other than EXIST gives false.
        return LibStatus.EXIST == downlowdedLibraries[libraryName]
    }

    /**
     * withContext switches to the main thread, so the callback runs there while the IO coroutine
     * waits for it to return.
     */
    private suspend fun Callback.callbackSuccess() {
        withContext(Dispatchers.Main) {
            onSuccess()
        }
    }

    private suspend fun Callback.callbackFailure(throwable: Throwable) {
        withContext(Dispatchers.Main) {
            onFailure(throwable)
        }
    }

    /**
     * Returns true when the library is already loaded or is loaded now from the APK, false when
     * the APK does not package it, and a failure when the packaged copy or its dependencies fail
     * to load.
     */
    private fun checkSoExist(context: Context, libraryName: String): Result<Boolean> {
        if (libraryName in loadedLibraries) {
            Logger.get().warning(TAG, "Library '$libraryName' already loaded")
            return Result.success(true)
        }
        // Both "foo" and "libfoo" resolve to nativeLibraryDir/libfoo.so through mapToFileName.
        val targetSoFile = File(context.applicationInfo.nativeLibraryDir, mapToFileName(libraryName))
        if (targetSoFile.exists()) {
            Logger.get().info(TAG, "'$libraryName' already exist in apk")
            // The prefix is stripped because System.loadLibrary expects the bare name, for example
            // "libfoo" becomes "foo".
            val realLibName = if (libraryName.startsWith("lib")) {
                libraryName.substring(3, libraryName.length)
            } else {
                libraryName
            }
            // 走预校验，校验依赖规则，加入loadedLibraries集合
            runCatching {
                // Loading the APK copy also loads its dependencies; the returns inside fold are
                // non-local and leave checkSoExist.
                loadWithDependencies(targetSoFile, realLibName)
            }.fold(
                onSuccess = {
                    return Result.success(true)
                },
                onFailure = {
                    return Result.failure(it)
                }
            )
        }
        // False means the APK does not package this library, so the caller continues with fallback
        // or the workaround flow.
        return Result.success(false)
    }

    /**
     * 执行安装so操作，装载进内存
     * @param libraryName so的名称
     */
    private suspend fun doLoadLibrary(libraryName: String): Result<Unit> {
        try {
            // Already loaded through some earlier path, so no file check or install is done.
            if (libraryName in loadedLibraries) {
                Logger.get().warning(TAG, "Library '$libraryName' already loaded")
                return Result.success(Unit)
            }
            val workAroundFile = SoInstaller.getWorkaroundLibFile(libraryName)
            // A record is found by comparing its name with the workaround path of the mapped file
            // name, so config names must match that path exactly; if none matches, a
            // LibraryLoadException is thrown.
            val workAroundFilePath = SoInstaller.getWorkaroundLibPath(mapToFileName(libraryName))

            // Find library
            val record = records.find { it.name == workAroundFilePath } ?: throw LibraryLoadException(
                libraryName,
                "Couldn't find record")

            // The hash is computed only when the file exists; a missing file leaves xxHash null,
            // which never equals the record hash, so install runs.
            val exists = workAroundFile.exists()
            val xxHash = if (exists)
                getFileHashByXxHash(FileInputStream(workAroundFile))
            else null

            // Nothing to do when the file exists and its xxHash matches the record.
            if (exists && xxHash == record.xxHash) {
                // Do nothing, the so file is OK
            } else {
                Logger.get()
                    .info(TAG, "Invalid $libraryName file exits=$exists xxHash=$xxHash")
                // A file that is missing or does not match, such as a partly written copy, is
                // reinstalled from the record; an install failure becomes a LibraryLoadException.
                SoInstaller.install(record).onFailure {
                    throw LibraryLoadException(
                        libraryName,
                        "Couldn't download library file:${it.message ?: it.toString()}"
                    )
                }
            }

            Logger.get().info(TAG, "Trying load library '$libraryName' with file $workAroundFile")

            // Runs only after the file has been verified or reinstalled, so the loaded bytes match
            // the record hash at the time of the check.
            loadWithDependencies(workAroundFile, libraryName)

            return Result.success(Unit)
        } catch (throwable: Throwable) {
            // Every throwable, including UnsatisfiedLinkError, is returned as a failure so that
            // the callers can choose the experimental retry or report it.
            return Result.failure(throwable)
        }
    }

    /**
     * 回退装载，使用 ReLinker 或系统 API 装载
     *
     * @param libraryName so的名称
     * @param relinker 是否使用ReLinker方案，在装载前置的时候可能会选择不使用ReLinker方案改为系统API重试
     */
    private fun fallbackLoad(libraryName: String, relinker: Boolean = true): Result<Unit> = runCatching {
        // ReLinker needs appContext, so without preInit, or when the retry asks for it, plain
        // System.loadLibrary is used; runCatching wraps any error into the Result.
        if (isInitialized && relinker) {
            Logger.get().info(TAG, "Fallback load '$libraryName' with ReLinker")
            ReLinker.loadLibrary(appContext, libraryName)
        } else {
            Logger.get().info(TAG, "Fallback load '$libraryName' with System")
            System.loadLibrary(libraryName)
        }
    }

    /**
     * So loader，load dependencies first then the target library
     *
     * So的安全装载方案，会递归的装载所有的依赖项
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private fun loadWithDependencies(
        workaroundFile: File,
        libraryName: String,
    ) {
        try {
            // use closes the parser even if parsing throws; the result is the list of needed
            // library file names read from the ELF file.
            val dependencies = ElfParser(workaroundFile).use { parser ->
                parser.parseNeededDependencies()
            }
            dependencies.forEach { dependency ->
                val unmapLibraryName = unmapLibraryName(dependency)
                if (unmapLibraryName !in SYSTEM_LIBRARIES) {
                    Logger.get().info(
                        TAG,
                        "Load dependency library '$dependency' for '$libraryName'"
                    )

                    // Recursion goes through loadLibrary, which may come back into
                    // loadWithDependencies for a workaround copy; the loadedLibraries check stops
                    // repeats.
                    loadLibrary(unmapLibraryName)
                }
            }
        } catch (throwable: Throwable) {
            // Any failure in a dependency is rethrown, so the target library itself is never
            // loaded.
            Logger.get().error(TAG, "Load dependency library for $libraryName err", throwable)
            throw throwable
        }

        Logger.get().info(TAG, "System load '$libraryName' with file $workaroundFile")

        // Loading is by name, not by file path; the file argument is used only to read
        // dependencies and for logging, and name lookup relies on the search paths, which
        // loadConfig extends with the libs directory.
        System.loadLibrary(libraryName)

        Logger.get().info(TAG, "System load '$libraryName' success")
        loadedLibraries.add(libraryName)
    }

    /**
     * 初始化SDK，并且完成一次遗留处理数据
     */
    internal fun init(ctx: Context) {
        // Copies reporter, controller and eventKey from UltronInitializer.configuration before
        // preInit, so reports and control checks see them once initialization has run.
        Logger.get().info(TAG, "init")

        val configuration = UltronInitializer.getConfiguration()
        reporter = configuration.reporter
        controller = configuration.controller

        eventKey = configuration.soLoaderEventKey

        // 完成环境初始化
        preInit(ctx)
    }

    /**
     * 在协程中执行，完成安装移动 so 的操作
     */
    internal fun install() {
        // Blocks the caller until installation planning is done, and throws if preInit has not
        // assigned appContext.
        runBlocking {
            Logger.get().info(TAG, "install")
            if (!isInitialized) {
                throw IllegalArgumentException("SoLoader is not initialized properly")
            }

            // Wait for init job and records loaded
            if (initJob.isActive) initJob.join()

            SoInstaller.preInstall()

            Logger.get().info(TAG, "init job done records=$records")
            // Load and check
            if (records.isNotEmpty()) {
                // Records are split by mode into a boot install and a lazy install; a record whose
                // mode is neither value is installed by neither.
                records
                    .filter { it.mode == MODE_BOOT }
                    .takeIf { it.isNotEmpty() }
                    ?.let { SoInstaller.installBoot(it) }

                records
                    .filter { it.mode == MODE_LAZY }
                    .takeIf { it.isNotEmpty() }
                    ?.let { SoInstaller.installLazy(it) }
            }
        }
    }

    /**
     * "libfoo.so" stays as it is; "libfoo" becomes "foo" and then "libfoo.so"; "foo" goes through
     * the else branch to the same "libfoo.so".
     */
    private fun mapToFileName(libraryName: String): String {
        return when {
            libraryName.startsWith("lib") && libraryName.endsWith(".so") -> libraryName
            libraryName.startsWith("lib") ->
                libraryName.substring(libraryName.indexOf("lib") + 3, libraryName.length)
                    .let {
                        // Map library name to actual system library name using the proper naming
                        // strategy.
                        System.mapLibraryName(it)
                    }
            else -> System.mapLibraryName(libraryName)
        }
    }

    /**
     * Runs on initJob after SoInstaller.init. A missing asset leaves configLoaded false and still
     * calls deleteUselessSo with the current records, which are empty on the first run.
     */
    private fun loadConfig() {
        val inputStream = try {
            appContext.assets.open(CONFIG_FILE_NAME)
        } catch (e: FileNotFoundException) {
            Logger.get().warning(TAG, "Config file $CONFIG_FILE_NAME not exits")
            SoInstaller.deleteUselessSo(records)
            configLoaded = false
            return
        }
        try {
            // Expects an object with a "records" array of objects holding name, url, md5, xxHash
            // and mode, plus an optional boolean "experimental"; unknown keys are skipped.
            val reader = JsonReader(InputStreamReader(inputStream))

            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "records" -> {
                        // 解析records
                        reader.beginArray()
                        while (reader.hasNext()) {
                            // 解析record
                            var name: String? = null
                            var url: String? = null
                            var md5: String? = null
                            var xxHash: String? = null
                            // Records without a "mode" key default to lazy install.
                            var mode = MODE_LAZY
                            reader.beginObject()
                            while (reader.hasNext()) {
                                when (reader.nextName()) {
                                    "name" -> {
                                        name = reader.nextString()
                                    }

                                    "url" -> {
                                        url = reader.nextString()
                                    }

                                    "md5" -> {
                                        md5 = reader.nextString()
                                    }

                                    "xxHash" -> {
                                        xxHash = reader.nextString()
                                    }

                                    "mode" -> {
                                        mode = reader.nextInt()
                                    }

                                    else -> reader.skipValue()
                                }
                            }
                            // name, url, md5 and xxHash are required; a missing one throws here,
                            // and the catch below rethrows it as an IllegalStateException out of
                            // initJob.
                            records.add(SoRecord(name!!, url!!, md5!!, mode, xxHash!!))
                            reader.endObject()
                        }
                        reader.endArray()
                    }
                    "experimental" -> {
                        experimentalEnabled = reader.nextBoolean()
                    }

                    else -> reader.skipValue()
                }
            }
            // Set before endObject, so configLoaded can be true even if the closing brace later
            // fails to parse.
            configLoaded = true
            SoInstaller.deleteUselessSo(records)
            // 将 libs 目录加入 native 库搜索路径
            if (records.isNotEmpty()) {
                val classLoader = appContext.applicationContext.classLoader
                // Adds the app-private "libs" directory to the class loader's native search path,
                // so System.loadLibrary by name can find files there; this is done only when there
                // are records.
                UltronLoadLibrary.installNativeLibraryPath(classLoader, appContext.getDir("libs", Context.MODE_PRIVATE))
            }
            reader.endObject()
        } catch (e: Exception) {
            // Every parse error, including missing required fields, is wrapped here with the cause
            // kept.
            throw IllegalStateException("Failed to parse config", e)
        } finally {
            inputStream.close()
        }
    }

    /**
     * Assumes a three-letter prefix and a three-letter suffix: "libz.so" becomes "z".
     */
    private fun unmapLibraryName(mappedLibraryName: String): String =
        mappedLibraryName.substring(3, mappedLibraryName.length - 3)

    internal fun preInit(ctx: Context) {
        // Only the first call has an effect; later calls, including the one from init, keep the
        // first context and the first initJob.
        if (isInitialized) return
        // appContext is assigned before the coroutine starts so that SoInstaller.init and
        // loadConfig can read it; isInitialized is already true while the config is still being
        // parsed.
        Logger.get().info(TAG, "preInit")
        // 使用全局上下文
        appContext = ctx.applicationContext
        // 协程异步初始化
        initJob = GlobalScope.launch(Dispatchers.IO) {

            // Install init
            SoInstaller.init(appContext)

            // Load configs
            loadConfig()
        }
    }
}
