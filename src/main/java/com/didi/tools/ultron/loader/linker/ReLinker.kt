/*
 * Loads a native library the installer may have failed to unpack: the system loader first; when it
 * cannot find the library, the library's file is taken out of the app's APK (lib/<abi>/lib<name>.so,
 * for the first of the device's ABIs the APK has it for) into the app's "relinker" folder and
 * loaded from there.
 */
package com.didi.tools.ultron.loader.linker

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import java.io.File
import java.util.zip.CRC32
import java.util.zip.ZipFile

object ReLinker {

    @JvmStatic
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    fun loadLibrary(context: Context, libraryName: String) {
        try {
            System.loadLibrary(libraryName)
            return
        } catch (error: UnsatisfiedLinkError) {
            val fileName = System.mapLibraryName(libraryName)
            val target = File(context.getDir("relinker", Context.MODE_PRIVATE), fileName)
            ZipFile(context.applicationInfo.sourceDir).use { apk ->
                val entry = Build.SUPPORTED_ABIS.asSequence()
                    .mapNotNull { apk.getEntry("lib/$it/$fileName") }
                    .firstOrNull() ?: throw error
                if (!target.exists() || target.length() != entry.size || crcOf(target) != entry.crc) {
                    apk.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
                }
            }
            System.load(target.absolutePath)
        }
    }

    private fun crcOf(file: File): Long {
        val crc = CRC32()
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read >= 0) {
                crc.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        return crc.value
    }
}
