/*
 * Fetches a library file into a directory and verifies it against an xxHash. The string-based
 * download returns at once when the target file already matches. Otherwise it takes exclusive
 * access on "<name>.tmp" and calls downloadAndVerify, which checks the target again, streams the
 * URL into the temp file, compares hashes and renames the file into place. Each outcome updates
 * SoLoader.downlowdedLibraries and, on success, notifies UltronInitializer.downloadListeners.
 * download(TaskInfo) wraps this in up to maxAttempts tries and reports the result.
 */
package com.didi.tools.ultron.loader.download

import androidx.annotation.RestrictTo
import com.didi.tools.ultron.loader.LibStatus
import com.didi.tools.ultron.loader.SoLoader
import com.didi.tools.ultron.loader.UltronInitializer
import com.didi.tools.ultron.loader.util.closeQuietly
import com.didi.tools.ultron.loader.util.getFileHashByXxHash
import com.didi.tools.ultron.loader.util.reportDownloadSoInfo
import com.didi.tools.ultron.loader.util.s
import com.tools.ultron.soloader_library.Logger
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal object FileDownloader {
  private val logTag: String = Logger.tagWithPrefix("FileDownloader")
  private const val bufferSize = 10 * 1024
  /**
   * Progress is published once per 1 MiB received, plus when the total reaches the content length.
   */
  private const val progressStepBytes = 1024 * 1024
  private const val connectTimeoutMillis = 15 * 1000
  private const val readTimeoutMillis = 15 * 1000
  private const val maxAttempts = 5

  fun interface ProgressListener {
    fun downloadStatusChanged(address: URL, contentLength: Long, downloaded: Long)
  }

  /**
   * Runs while holding exclusive access to tmp, so the destination is checked again: another
   * holder may have completed it while this caller waited.
   */
  private fun downloadAndVerify(
    dest: File,
    xxHash: String,
    name: String,
    url: String,
    tmp: File
  ) {
    if (dest.exists()) {
      val destHash = getFileHashByXxHash(dest.inputStream())
      if (destHash == xxHash) {
        Logger.get().debug(logTag, "file $dest already exists, no need to download")
        SoLoader.downlowdedLibraries[name] = LibStatus.EXIST

        UltronInitializer.downloadListeners.forEach {
          it.onLibDownloadSuccess(name)
        }
        return
      }
    }
    Logger.get().debug(logTag, "Start downloading $url to $dest")
    // Overwrites any leftover temp file and passes no progress listener.
    download(URL(url), tmp)
    val hash = getFileHashByXxHash(FileInputStream(tmp))
    Logger.get().debug(logTag, "Url $url download success ($hash) （$name）")
    // On a mismatch, both tmp and dest are deleted, so a stale dest with a wrong hash is removed
    // as well; the thrown exception leaves any retrying to the callers.
    if (hash != xxHash) {
      //校验不通过 删除文件
      deleteFiles(tmp, dest)
      SoLoader.downlowdedLibraries[name] = LibStatus.NOT_EXIST
      throw RuntimeException("Verification of download file $name failed! expect xxHash $xxHash but was $hash")
    }
    tmp.renameTo(dest)
    SoLoader.downlowdedLibraries[name] = LibStatus.EXIST
    UltronInitializer.downloadListeners.forEach {
      it.onLibDownloadSuccess(name)
    }
  }

  private fun deleteFiles(vararg files: File) {
    files.forEach { it.delete() }
  }

  /**
   * Streams address into destination, truncating it first. An interrupt is checked after each read
   * and aborts with IOException. Both streams are closed in finally, whether the copy succeeds or
   * fails.
   */
  internal fun download(address: URL, destination: File, listener: ProgressListener? = null) {
    var input: InputStream? = null
    var output: BufferedOutputStream? = null
    try {
      val conn = address.openConnection()
      conn.connectTimeout = connectTimeoutMillis
      conn.readTimeout = readTimeoutMillis
      output = BufferedOutputStream(FileOutputStream(destination))
      input = conn.getInputStream()
      val data = ByteArray(bufferSize)
      var count: Int
      var total: Long = 0
      var progress: Long = 0
      // This is -1 when the server sends no length; the total then never equals it, and only the 1
      // MiB steps publish.
      val contentLength = conn.contentLength.toLong()
      while (true) {
        count = input.read(data)
        if (count == -1) {
          break
        }
        if (Thread.currentThread().isInterrupted) {
          throw IOException("Download was interrupted.")
        }
        if (listener != null) {
          total += count.toLong()
          progress += count.toLong()
          // publishing the progress....
          if (progress / progressStepBytes > 0 || total == contentLength) {
            progress -= progressStepBytes.toLong()
            listener.downloadStatusChanged(address, contentLength, total)
          }
        }
        output.write(data, 0, count)
      }
    } finally {
      closeQuietly(input)
      closeQuietly(output)
    }
  }

  data class TaskInfo(val dir: File, val filename: String, val url: String, val md5: String, val xxHash: String)

  /**
   * Tries up to maxAttempts times with no delay between tries, catching any Throwable. The first
   * success is reported with the number of earlier failures.
   */
  fun download(info: TaskInfo): Result<Boolean> {
    var error: Throwable? = null
    var retryCount = 0
    while (retryCount < maxAttempts) {
      try {
        val startTime = System.currentTimeMillis()
        download(info.url, info.xxHash, info.dir, info.filename)
        val stopTime = System.currentTimeMillis()
        Logger.get().info(
          "so_download",
          "filename:${info.filename}, costTime:${stopTime - startTime} ms, downloadStatus:success, retryCount:$retryCount, info: null"
        )
        reportDownloadSoInfo(
          SoLoader.reporter,
          info.filename,
          stopTime - startTime,
          "success",
          retryCount,
          null
        )
        return Result.success(true)
      } catch (e: Throwable) {
        error = e
        retryCount++
      }
    }

    Logger.get().error(
      "so_download",
      "filename:${info.filename}, costTime:0, downloadStatus:fail, retryCount:$maxAttempts, info: ${
        error?.message ?: error
      }"
    )
    reportDownloadSoInfo(
      SoLoader.reporter,
      info.filename,
      0,
      "fail",
      maxAttempts,
      error
    )
    /**
     * Never null here, because the loop ran at least once and every failed pass set error.
     */
    return Result.failure(error!!)
  }

  /**
   * 多进程下载文件，同步块
   */
  internal fun download(url: String, xxHash: String, dir: File, name: String) {
    // This is the final destination file, despite its name.
    val exists = File(dir, name)
    //判断so文件存在且hash一致
    if (exists.exists()) {
      val destHash = getFileHashByXxHash(FileInputStream(exists))
      if (destHash == xxHash) {
        Logger.get().debug(logTag, "Download $url success, file exist")
        SoLoader.downlowdedLibraries[name] = LibStatus.EXIST
        UltronInitializer.downloadListeners.forEach {
          it.onLibDownloadSuccess(name)
        }
        return
      }
    }
    val tmp = File(dir, "$name.tmp")
    Logger.get().debug(logTag, "Trying download $url $name")
    // The check above runs without exclusive access; only the download, hash check and rename run
    // inside it.
    ExclusiveFileAccessManager(10.s, 200).access(tmp) {
      downloadAndVerify(exists, xxHash, name, url, tmp)
    }
  }
}
