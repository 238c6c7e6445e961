/*
 * Stands in for the Ultron so-loader library's path installer (com.tools.ultron.soloader_library,
 * not served by a registry): puts a folder of downloaded native libraries first on the app class
 * loader's native search path (the nativeLibraryDirectories of a BaseDexClassLoader's path list),
 * so that System.loadLibrary finds them; a class loader without that list (as on the JVM) is left
 * as it is.
 */
package com.tools.ultron.soloader_library

import java.io.File

object UltronLoadLibrary {

    @JvmStatic
    fun installNativeLibraryPath(classLoader: ClassLoader, folder: File) {
        val pathList = generateSequence<Class<*>>(classLoader.javaClass) { it.superclass }
            .mapNotNull { runCatching { it.getDeclaredField("pathList") }.getOrNull() }
            .firstOrNull()?.apply { isAccessible = true }?.get(classLoader) ?: return
        val field = runCatching { pathList.javaClass.getDeclaredField("nativeLibraryDirectories") }.getOrNull() ?: return
        field.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        val directories = field.get(pathList) as? MutableList<File> ?: return
        if (directories.firstOrNull() != folder) {
            directories.remove(folder)
            directories.add(0, folder)
        }
    }
}
