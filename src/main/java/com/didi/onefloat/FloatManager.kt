/*
 * Holds FloatController instances keyed by config tag, in insertion order, behind IFloatManager.
 * addController creates a controller only for an Activity context and reports failure through both
 * callbacks otherwise. addController checks neither checkDuplicated nor checkOverload itself.
 */
package com.didi.onefloat

import android.app.Activity
import android.content.Context
import com.didi.onefloat.ability.IFloatController
import com.didi.onefloat.ability.IFloatManager
import com.didi.onefloat.config.FloatConfig

internal object FloatManager : IFloatManager {

    /**
     * With the default of 5, checkOverload turns true once five controllers are held.
     */
    private var capacity = 5

    private val controllers = linkedMapOf<String, IFloatController>()

    override fun addController(context: Context, config: FloatConfig) {
        if (context is Activity) {
            // A controller with a tag already present replaces the old map entry; the old
            // controller is not dismissed here.
            controllers[config.tag] = FloatController(config).apply { create(context) }
        } else {
            config.callback?.createResult(false, "context error, please use activity context")
            config.floatCallback?.builder?.createdResult?.invoke(false, "context error, please use activity context")
        }
    }

    override fun removeController(tag: String) {
        // Only drops the map entry; nothing is dismissed or detached here.
        controllers.remove(tag)
    }

    override fun cleanControllers() {
        controllers.clear()
    }

    override fun getController(tag: String): IFloatController? = controllers[tag]

    /**
     * This is the map's live values view, so removing through it also changes the map.
     */
    override fun allControllers(): MutableCollection<IFloatController> = controllers.values

    override fun checkDuplicated(tag: String): Boolean = controllers.containsKey(tag)

    override fun checkOverload(): Boolean = controllers.size >= capacity

    override fun setCapacity(capacity: Int) {
        this.capacity = capacity
    }
}
