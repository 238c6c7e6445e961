/*
 * Gives one entry point to the membership services, each looked up through ServiceLoader when the
 * object is first touched. The processor and device-management services are required, so a missing
 * one makes that first touch fail, while the inner processor, notify and store services may be
 * null. init must succeed once before deviceManagementApi, innerProcessorApi, notifyApi or
 * processorApi are called, or they throw NullPointerException; storeApi can be called at any time.
 */
package com.didi.membershiplogin.membership_user

import android.app.Application
import com.didichuxing.foundation.spi.ServiceLoader
import com.didiglobal.fintech.foundation.log.FntLog

object MembershipFacade {

    private val TAG: String = MembershipFacade::class.java.simpleName

    private val processor: IMembershipProcessor = loadRequiredService(IMembershipProcessor::class.java)
    private val deviceManagement: IWMDeviceManagement = loadRequiredService(IWMDeviceManagement::class.java)
    private val innerProcessor: IMInnerProcessor? = loadOptionalService(IMInnerProcessor::class.java)
    private val notifyApi: IMembershipNotifyApi? = loadOptionalService(IMembershipNotifyApi::class.java)
    private val storeApi: IMembershipStoreApi? = loadOptionalService(IMembershipStoreApi::class.java)
    private var initApi: IMembershipInitApi? = null

    /**
     * initApi is the only initialized flag, and it is set only after a successful init.
     */
    private fun checkInitialized() {
        if (initApi == null) {
            throw NullPointerException("MembershipFacade service must be initialized, please init it before use.")
        }
    }

    /**
     * Turns a null lookup into IllegalStateException, so callers always get a non-null service.
     */
    private fun <S> loadRequiredService(clazz: Class<S>): S {
        val service =  ServiceLoader.load(clazz).get()
        if (service == null) {
            throw IllegalStateException("You must add implementation: implementation \"com.didi.global.fintech:membership:\$version\"")
        }
        return service
    }

    private fun <S> loadOptionalService(clazz: Class<S>): S? {
        return ServiceLoader.load(clazz).get()
    }

    fun deviceManagementApi(): IWMDeviceManagement {
        checkInitialized()
        return deviceManagement!!
    }

    /**
     * 初始化注册登录组件
     */
    fun init(application: Application, theme: ThemeType, config: MmbInitConfig) {
        // A second call is only logged, so its theme and config are never passed on.
        if (initApi != null) {
            FntLog.i(TAG, "Membership Service already initialized.")
            return
        }
        // initApi is assigned only after its init returns. If that init throws, the facade still
        // counts as uninitialized.
        val api = loadRequiredService(IMembershipInitApi::class.java)
        api.init(application, theme, config)
        initApi = api
    }

    @Deprecated(
        message = "使用MembershipServiceHandler替代"
    )
    @JvmStatic
    fun deprecatedNoOp() {}

    @Deprecated(
        message = "使用MembershipServiceHandler替代"
    )
    fun innerProcessorApi(): IMInnerProcessor? {
        checkInitialized()
        return innerProcessor
    }

    fun notifyApi(): IMembershipNotifyApi? {
        checkInitialized()
        return notifyApi
    }

    fun processorApi(): IMembershipProcessor {
        checkInitialized()
        return processor!!
    }

    /**
     * Skips checkInitialized, so it works before init, and it returns null whenever the loader
     * found no service.
     */
    fun storeApi(): IMembershipStoreApi? {
        return storeApi
    }

}
