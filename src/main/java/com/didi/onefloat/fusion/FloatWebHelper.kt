/*
 * Process-wide holder for the container class, decorator and callback read by the proxy and bridge
 * module; each stays null until the host assigns it.
 */
package com.didi.onefloat.fusion

import com.didi.onehybrid.FusionEngine
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 帮助悬浮化业务处理相关实现的类;
 * floatWebContainer 就是外部的fusion容器;
 */
object FloatWebHelper {
    private val moduleInitialized = AtomicBoolean(false)
    var floatWebContainer: Class<*>? = null
    var decorator: FloatDecorator? = null
    var floatWebCallback: FloatWebCallback? = null
    fun initModule() {
        // compareAndSet registers the bridge module once, even under concurrent calls.
        if (moduleInitialized.compareAndSet(false, true)) {
            FusionEngine.export("GlobalFloatingWindowModule", GlobalFloatingWindowModule::class.java)
        }
    }
}
