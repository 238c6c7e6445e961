package com.didi.onehybrid

import android.content.Context
import com.didi.onehybrid.jsbridge.module.GlobalFKNetPreRequestModule
import com.didi.onehybrid.jsbridge.module.GlobalFKOfflinePkgModule
import com.didi.onehybrid.jsbridge.module.offlinePkgModuleName
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap

/**
 * The hybrid engine's process-wide state: the bridge modules exported under their JS names, the
 * host's [BusinessAgent], and the local storage (MMKV) that H5 pages share. The application
 * context comes from [init] or from the first container created.
 */
object FusionEngine {

    private const val STORAGE_ID = "fusion_local_storage"
    private val exportModules = ConcurrentHashMap<String, Class<*>>().apply {
        // the engine's own modules
        put(offlinePkgModuleName, GlobalFKOfflinePkgModule::class.java)
        // named as its sibling is: the class name without "Global"
        put("FKNetPreRequestModule", GlobalFKNetPreRequestModule::class.java)
    }
    private var businessAgent: BusinessAgent = BusinessAgent()

    @Volatile
    private var appContext: Context? = null
    private var mmkv: MMKV? = null

    @JvmStatic
    @JvmOverloads
    fun init(context: Context, agent: BusinessAgent? = null) {
        appContext = context.applicationContext ?: context
        agent?.let { businessAgent = it }
    }

    @JvmStatic
    fun attach(context: Context) {
        if (appContext == null) appContext = context.applicationContext ?: context
    }

    @JvmStatic
    fun getContext(): Context? = appContext

    /** Makes [module] callable from pages as [name]; a later export under the same name wins. */
    @JvmStatic
    fun export(name: String, module: Class<*>) {
        exportModules[name] = module
    }

    @JvmStatic
    fun getExportModule(name: String): Class<*>? = exportModules[name]

    @JvmStatic
    fun getBusinessAgent(): BusinessAgent = businessAgent

    @JvmStatic
    @Synchronized
    fun getMMKV(): MMKV {
        mmkv?.let { return it }
        val context = appContext ?: throw IllegalStateException("FusionEngine has no context yet")
        MMKV.initialize(context)
        return MMKV.mmkvWithID(STORAGE_ID, MMKV.MULTI_PROCESS_MODE).also { mmkv = it }
    }
}
