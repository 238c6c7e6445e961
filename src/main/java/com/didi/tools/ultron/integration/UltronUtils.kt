/*
 * Keeps a shared-preferences copy of the Apollo lazy-init toggle, so the next init can choose sync
 * or async without waiting for Apollo. isEnableAsync opens the preferences, returns the stored
 * flag and registers Apollo listeners. Those listeners then copy the current toggle into storage,
 * which affects only later init calls.
 */
package com.didi.tools.ultron.integration

import android.content.Context
import android.content.SharedPreferences
import com.didi.sdk.logging.Logger
import com.didi.sdk.logging.LoggerFactory
import com.didichuxing.apollo.sdk.Apollo

object UltronUtils {
    const val SP_NAME = "ultron_sp"
    const val ENABLE_INIT_TYPE_KEY = "enable_init_type"
    const val LAZY_INIT_TOGGLE_KEY = "ultron_lazy_init"
    /**
     * Set only by isEnableAsync; because these are lateinit, calling syncEnableAsyncCache before
     * it throws.
     */
    private lateinit var sp: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor
    private var listenersRegistered = false
    private val logger =
        LoggerFactory.getLogger("Ultron", "ultron")

    fun onToggleStateChanged() {
        logger.info("apollo addToggleStateChangeListener execute...")
        syncEnableAsyncCache()
    }

    fun onCacheLoaded() {
        logger.info("apollo addCacheLoadedListener execute...")
        syncEnableAsyncCache()
    }

    fun registerApolloListeners() {
        Apollo.addToggleStateChangeListener {
            onToggleStateChanged()
        }
        Apollo.addCacheLoadedListener {
            onCacheLoaded()
        }
    }

    fun syncEnableAsyncCache (){

        // A missing entry reads as true, matching the default in isEnableAsync.
        val enableInitTypeCache = sp.getBoolean(ENABLE_INIT_TYPE_KEY,true)

        val isEnableAsync =  Apollo.getToggle(LAZY_INIT_TOGGLE_KEY).allow()
        logger.info("apollo isEnableAsync cache is $isEnableAsync")
        logger.info("sp isEnableAsync cache is $enableInitTypeCache")

        // Writes only when the values differ; for example, stored true with the toggle now off
        // stores false. commit writes synchronously.
        if(enableInitTypeCache !== isEnableAsync){
            logger.info("after update sp cache:$isEnableAsync")
            editor.putBoolean(ENABLE_INIT_TYPE_KEY,isEnableAsync)
            editor.commit()
        }
    }
    @JvmStatic
    fun ultronIsAsyncInit() :Boolean{
        return UltronIntegration.initAsyncParame && UltronIntegration.enableAsync
    }

    internal fun isEnableAsync(context: Context) : Boolean {
        //获取是否使用异步的方式加载数据
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        editor = sp.edit()

        val enableInitTypeCache = sp.getBoolean(ENABLE_INIT_TYPE_KEY,true)
        logger.info("use sp cache is $enableInitTypeCache")

        //注册apollo配置监听
        if (!listenersRegistered) {
            listenersRegistered = true
            registerApolloListeners()
        }

        return enableInitTypeCache
    }


}
