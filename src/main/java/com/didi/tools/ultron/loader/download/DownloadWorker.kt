/*
 * Runs one library download as a WorkManager worker. It reads dir, filename, url and xxHash from
 * its input data and hands them to FileDownloader.download. It then opens the saved file's
 * permissions. A success is logged and reported with its elapsed time and runAttemptCount. A
 * failure asks WorkManager to retry until the attempt count passes maxRetries, then logs, reports
 * and fails with the error message under "err".
 */
package com.didi.tools.ultron.loader.download

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.RestrictTo
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.didi.tools.ultron.loader.SoLoader
import com.didi.tools.ultron.loader.util.reportDownloadSoInfo
import com.tools.ultron.soloader_library.Logger
import java.io.File

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class DownloadWorker(appContext: Context, workerParams: WorkerParameters) :
  Worker(appContext, workerParams) {
  /**
   * Retry is returned while runAttemptCount is at most 30; the count starts at 0, so the 32nd
   * failed run is the first to fail outright.
   */
  private val maxRetries = 30
  private val logTag: String = Logger.tagWithPrefix("DownloadWorker")
  @SuppressLint("SetWorldReadable")
  override fun doWork(): Result {
    Logger.get().info(logTag, "doWork: $inputData")
    // A missing key throws here, before runCatching, so it takes neither the retry nor the
    // reporting path below.
    val dir = inputData.getString("dir")!!
    val file = File(dir)
    val filename = inputData.getString("filename")!!
    val url = inputData.getString("url")!!
    val md5 = inputData.getString("md5")!!
    val xxHash = inputData.getString("xxHash")!!
    // These stay 0 when the download throws, which is why the failure path reports a cost of 0.
    var startTime = 0L
    var stopTime = 0L
    kotlin.runCatching {
      startTime = System.currentTimeMillis()
      FileDownloader.download(url, xxHash, file, filename)
      stopTime = System.currentTimeMillis()
      //这里将文件设置为所有用户可读
      val fff = File(file, filename)
      // Readable and executable by every user; setWritable(true) keeps write access owner-only by
      // default.
      fff.setReadable(true, false)
      fff.setExecutable(true, false)
      fff.setWritable(true)
    }.onSuccess {
      Logger.get().info(
        "so_download",
        "filename:$filename, costTime:${stopTime - startTime} ms, downloadStatus:success, retryCount:$runAttemptCount, info: null"
      )
      reportDownloadSoInfo(
        SoLoader.reporter,
        filename,
        stopTime - startTime,
        "success",
        runAttemptCount.toInt(),
        null
      )
      // Returns from doWork, since onSuccess takes an inline lambda.
      return Result.success()
    }.onFailure {
      val loadSoInfo = it
      // A transient failure on an early run is left to WorkManager's own retry scheduling.
      if (runAttemptCount <= maxRetries) {
        return Result.retry()
      } else {
        Logger.get().error(
          "so_download",
          "filename:$filename, costTime:0, downloadStatus:fail, retryCount:$maxRetries, info: ${
            it.message ?: it
          }"
        )
        // Reports maxRetries as the retry count rather than the actual runAttemptCount.
        reportDownloadSoInfo(
          SoLoader.reporter,
          filename,
          0,
          "fail",
          maxRetries,
          loadSoInfo
        )
        // The message may be null, in which case "err" carries no value.
        val data = Data.Builder().put("err", loadSoInfo.message).build()
        return Result.failure(data)
      }
    }
    return Result.success()
  }
}
