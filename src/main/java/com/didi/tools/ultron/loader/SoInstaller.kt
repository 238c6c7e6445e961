package com.didi.tools.ultron.loader

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.annotation.RestrictTo
import androidx.lifecycle.Observer
import androidx.work.BackoffPolicy
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.DirectExecutor
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.didi.tools.ultron.loader.data.SoRecord
import com.didi.tools.ultron.loader.download.DownloadWorker
import com.didi.tools.ultron.loader.download.FileDownloader
import com.didi.tools.ultron.loader.download.WorkManagerWorkaround
import com.didi.tools.ultron.loader.util.getFileHashByXxHash
import com.tools.ultron.soloader_library.Logger
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

@RestrictTo(RestrictTo.Scope.LIBRARY)
@SuppressLint("StaticFieldLeak")
object SoInstaller {
    private val logTag = Logger.tagWithPrefix("SoInstaller")
    /**
     * Set by init to the chosen ABI; stays null when no APK ABI matches, so findBestMatchRecord
     * yields null for every lib and nothing is installed.
     */
    private var currentAbi: String? = null

    lateinit var workaroundLibDir: File
    const val LIB_DIR = "libs"
    private lateinit var workManager: WorkManager
    private lateinit var context: Context

    internal fun installLazy(records: List<SoRecord>) {
        // A lib may have one record per ABI; grouping by libName lets exactly one candidate per
        // lib be chosen below.
        val grouped = records.groupBy { it.libName }.also {
            it.forEach { e -> Logger.get().verbose(logTag, "Scheduling install lazy record: lib=${e.key} candidates=${e.value}") }
        }
        val needDownload = mutableListOf<FileDownloader.TaskInfo>()
        // Libraries whose local file already passes the hash check are skipped; each remaining one
        // is both enqueued as WorkManager work and collected into the list handed to
        // WorkManagerWorkaround.
        grouped.entries.mapNotNull { e -> findBestMatchRecord(e) }.filter { r -> !checkLocalRecord(r) }.forEach { r ->
            enqueueDownload(r)
            needDownload.add(FileDownloader.TaskInfo(workaroundLibDir, r.libName, r.url, r.md5, r.xxHash))
        }
        WorkManagerWorkaround.downloadIfNeed(needDownload)
    }

    /**
     * runBlocking waits for every child launched in its scope, so the caller is blocked until all
     * boot downloads finish.
     */
    internal fun installBoot(records: List<SoRecord>) = runBlocking(Dispatchers.IO) {
        val grouped = records.groupBy { it.libName }
        records.onEach { Logger.get().verbose(logTag, "install records: $it") }
        grouped.entries.mapNotNull { e -> findBestMatchRecord(e) }.filter { r -> !checkLocalRecord(r) }.forEach { r ->
            launch(Dispatchers.IO) { downloadNormally(r) }
        }
    }

    private fun downloadNormally(record: SoRecord) =
            FileDownloader.download(FileDownloader.TaskInfo(workaroundLibDir, record.libName, record.url, record.md5, record.xxHash))

    private fun enqueueDownload(record: SoRecord) {
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val input = arrayOf("dir" to workaroundLibDir.absolutePath, "filename" to record.libName, "url" to record.url, "md5" to record.md5, "xxHash" to record.xxHash)
            .fold(Data.Builder()) { builder, pair -> builder.put(pair.first, pair.second) }.build()
        val request = OneTimeWorkRequestBuilder<DownloadWorker>()
            .setInputData(input)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
            .setConstraints(constraints).build()
        // The URL is the unique work name, which install later queries; KEEP leaves unfinished
        // work with the same URL in place instead of adding a duplicate.
        workManager.enqueueUniqueWork(record.url, ExistingWorkPolicy.KEEP, request)
        Logger.get().info(logTag, "Enqueue download work ${record.url}")
    }

    /**
     * Returns true only when the file exists and its xxHash equals record.xxHash; every branch
     * also records EXIST or NOT_EXIST in SoLoader.downlowdedLibraries.
     */
    private fun checkLocalRecord(record: SoRecord): Boolean {
        val soLibFile = File(workaroundLibDir, record.libName)
        if (!soLibFile.exists()) {
            Logger.get().info(logTag, "${record.libName} not exist will be downloaded immediately...")

            SoLoader.downlowdedLibraries[record.libName] = LibStatus.NOT_EXIST
            return false
        } else {
            val start=System.currentTimeMillis()
            val hash=getFileHashByXxHash(FileInputStream(soLibFile))
            val end=System.currentTimeMillis()
            Logger.get().info(logTag,"check file ${record.libName} xxhash total cost ${end-start} ms")
            if (hash != record.xxHash) {
                Logger.get().info(logTag, "Found invalid record ${record.name} (${record.xxHash}:${hash})")
                SoLoader.downlowdedLibraries[record.libName] = LibStatus.NOT_EXIST
                return false
            } else {
                Logger.get().info(logTag, "Found valide record ${record.name}")
                SoLoader.downlowdedLibraries[record.libName] = LibStatus.EXIST
                // Listeners are told of success even when no download happened, so an already
                // valid file is reported the same way as a fresh one.
                UltronInitializer.downloadListeners.forEach { it.onLibDownloadSuccess(record.libName) }
                return true
            }
        }
    }

    private fun findBestMatchRecord(record: Map.Entry<String, List<SoRecord>>): SoRecord? {
        // Only currentAbi is tried, with no fallback to other ABIs; with abi arm64-v8a and key
        // libfoo.so the record must be named exactly lib/arm64-v8a/libfoo.so.
        val found = currentAbi?.let { abi -> record.value.find { it.name == "lib/${abi}/${record.key}" } }
        Logger.get().info(logTag, "Found best match record ${found?.name} for ${record.key}")
        return found
    }

    /**
     * Deletes downloaded .so files (and their lock files) that no given record refers to.
     */
    internal fun deleteUselessSo(records: List<SoRecord>): Boolean? {
        val libNames = records.mapNotNull { it.libName }
        // Any file name ending in the letters so is a candidate; names present among the records'
        // libName values are kept.
        workaroundLibDir.listFiles().toList().filter { it.name.endsWith("so") }.map { it.name }
            .filter { !libNames.contains(it) }.forEach { name ->
                val uselessFile = File(workaroundLibDir, name)
                if (uselessFile.exists()) {
                    Logger.get().info(logTag, "Try to delete uselessFile ${uselessFile.absolutePath}")
                    uselessFile.delete()
                }
                // The companion lock file is named after the library, so libfoo.so pairs with
                // libfoo.so.tmp.lck.
                val lockFile = File(workaroundLibDir, "$name.tmp.lck")
                if (lockFile.exists()) {
                    Logger.get().info(logTag, "Try to delete uselessFile ${lockFile.absolutePath}")
                    lockFile.delete()
                }
            }
        // Always returns true once the loop completes.
        return true
    }

    internal fun init(context: Context) {
        this.context = context
        // The libs directory lives in app-private storage; the mkdirs call covers the case where
        // it is missing.
        workaroundLibDir = context.getDir(LIB_DIR, Context.MODE_PRIVATE)
        if (!workaroundLibDir.exists()) {
            workaroundLibDir.mkdirs()
        }
        val supportedAbi = getSupportedAbis()
        val list = getApkPaths(context).map { pth ->
            ZipFile(pth).use { zf ->
                val seq = zf.entries().asSequence()
                // On Android File.separatorChar is '/', matching the separator used in zip entry
                // names.
                seq.filter { it.name.startsWith("lib${File.separatorChar}") }
                    .map { it.name }.mapNotNull {
                        // Each lib entry maps to the first supported ABI whose pattern it matches,
                        // so the list collects which ABIs the APKs actually ship.
                        supportedAbi.find { abi -> it.matches(Regex("lib/$abi/.*\\.so")) }
                    }.distinct().toList()
            }
        }.flatten().distinct().toList()
        // SUPPORTED_ABIS is ordered by device preference, so the most preferred shipped ABI wins:
        // a device listing arm64-v8a, armeabi-v7a with an APK shipping only armeabi-v7a gives
        // armeabi-v7a.
        currentAbi = getSupportedAbis().find { list.contains(it) }
    }

    internal fun getWorkaroundLibFile(library: String): File {
        // mapLibraryName turns foo into libfoo.so on Android, matching the libName used when
        // checking and downloading files.
        return File(workaroundLibDir, System.mapLibraryName(library))
    }

    internal fun getWorkaroundLibPath(library: String): String? {
        if (currentAbi == null) return null
        // Unlike getWorkaroundLibFile, no name mapping is applied here, so library is expected
        // already in libfoo.so form.
        return "lib/${currentAbi}/$library"
    }

    private fun getSupportedAbis(): Array<String> {
        if (Build.SUPPORTED_ABIS.isNotEmpty()) {
            return Build.SUPPORTED_ABIS
        }
        // Fallback for builds where SUPPORTED_ABIS is empty: CPU_ABI comes first and CPU_ABI2 is
        // added only when non-empty.
        Build.CPU_ABI2.takeIf { !TextUtils.isEmpty(it) }?.let { return arrayOf(Build.CPU_ABI, it) }
        return arrayOf(Build.CPU_ABI)
    }

    private fun getApkPaths(applicationContext: Context): Array<String> {
        val applicationInfo = applicationContext.applicationInfo
        val splitSourceDirs = applicationInfo.splitSourceDirs
        if (splitSourceDirs != null && splitSourceDirs.isNotEmpty()) {
            // Split APKs are scanned too, so libraries shipped only in a split still count toward
            // the ABI choice.
            return arrayOf(applicationInfo.sourceDir, *splitSourceDirs)
        }
        return arrayOf(applicationInfo.sourceDir)
    }

    /**
     * Bridges WorkManager's ListenableFuture to a suspending call, returning at once when the
     * future has already completed.
     */
    private suspend fun getDownloadWorkInfos(uniqueWorkName: String): List<WorkInfo>? {
        val future = workManager.getWorkInfosForUniqueWork(uniqueWorkName)
        try {
            // Normal case where the future is already done.
            if (future.isDone) {
                return future.get()
            }

            return suspendCancellableCoroutine { continuation ->
                future.addListener(
                    Runnable {
                        try {
                            continuation.resume(future.get())
                        } catch (throwable: Throwable) {
                            // The cause is unwrapped so callers see the underlying failure rather
                            // than the wrapper.
                            val cause = throwable.cause ?: throwable
                            if (throwable is CancellationException) {
                                continuation.cancel(cause)
                            } else {
                                continuation.resumeWithException(cause)
                            }
                        }
                    },
                    DirectExecutor.INSTANCE
                )
            }
        } catch (throwable: ExecutionException) {
            // Unroll ExecutionException's cause if available
            throw throwable.cause ?: throwable
        }
    }

    @SuppressLint("SetWorldReadable")
    suspend fun install(record: SoRecord): Result<Boolean> {
        Logger.get().info(logTag, "Try install record name=${record.name} url=${record.url} md5=${record.md5}")
        // A SUCCEEDED job returns success immediately. ENQUEUED, FAILED, CANCELLED or BLOCKED sets
        // enquired, which leads to a direct download. RUNNING, no job, or a query error yields
        // false, so the code waits on the LiveData below. With no job that wait ends in the
        // can't-find-workInfo error.
        val enquired = try {
            getDownloadWorkInfos(record.url)?.firstOrNull()?.let { workInfo ->
                if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                    return Result.success(true)
                } else {
                    Logger.get().info(logTag, "Task ${record.url} state ${workInfo.state}")
                }
                return@let workInfo.state == WorkInfo.State.ENQUEUED
                        || workInfo.state == WorkInfo.State.FAILED
                        || workInfo.state == WorkInfo.State.CANCELLED
                        || workInfo.state == WorkInfo.State.BLOCKED
            } ?: false
        } catch (e: Exception) {
            Logger.get().error(logTag, "Get ${record.url} download info failed", e)
            false
        }

        if (enquired) {
            Logger.get().info(logTag, "Task ${record.url} invalid, retry download normally")
            return downloadNormally(record)
        }
        // observeForever must be called on the main thread, hence the Main dispatcher for
        // registering the observer.
        return withContext(Dispatchers.Main) {
            suspendCancellableCoroutine { continuation ->
                val liveData = workManager.getWorkInfosForUniqueWorkLiveData(record.url)
                val observer: Observer<List<WorkInfo>> = object : Observer<List<WorkInfo>> {
                    override fun onChanged(workInfos: List<WorkInfo>) {
                        val workInfo = workInfos.firstOrNull()
                        if (workInfo != null) {
                            if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                                continuation.resume(Result.success(true))
                            }
                            // The worker's err output is put in the message so the failure reason
                            // reaches the caller.
                            if (workInfo.state == WorkInfo.State.FAILED) {
                                continuation.resumeWithException(RuntimeException("Download err ${workInfo.outputData.getString("err")}"))
                            }
                            if (workInfo.state == WorkInfo.State.CANCELLED) {
                                continuation.resumeWithException(RuntimeException("Download err: work cancelled"))
                            }
                            // Removing the observer once the state is finished stops later
                            // emissions from trying to resume the continuation again.
                            if (workInfo.state.isFinished) {
                                liveData.removeObserver(this)
                            }
                        } else {
                            liveData.removeObserver(this)
                            continuation.resumeWithException(RuntimeException("Download err: can't find workInfo"))
                        }
                    }
                }
                liveData.observeForever(observer)
                continuation.invokeOnCancellation {
                    Handler(Looper.getMainLooper()).post { liveData.removeObserver(observer) }
                }
            }
        }
    }

    internal fun preInstall() {
        Logger.get().info(logTag, "preInstall")
        Logger.get().info(logTag, "application isInstanceOf Configuration.Provider: ${context is Configuration.Provider}")
        // workManager is lateinit and context comes from init, so init, then preInstall, must run
        // before enqueueDownload or install.
        workManager = WorkManager.getInstance(context)
        WorkManagerWorkaround.init(context, workManager, UltronInitializer.getConfiguration().networkCheckUrl)
    }
}
