/*
 * Keeps float-window controllers by tag: addController builds one from a context and FloatConfig;
 * the others find, list, remove or clear controllers and check tags and capacity.
 */
package com.didi.onefloat.ability

import android.content.Context
import com.didi.onefloat.config.FloatConfig

/**
 * 功能：浮窗管理器，按 tag 保存浮窗控制器
 */
interface IFloatManager {

    fun addController(context: Context, config: FloatConfig)

    fun removeController(tag: String)

    fun cleanControllers()

    fun getController(tag: String): IFloatController?

    fun allControllers(): MutableCollection<IFloatController>

    fun checkDuplicated(tag: String): Boolean

    fun checkOverload(): Boolean

    fun setCapacity(capacity: Int)
}
