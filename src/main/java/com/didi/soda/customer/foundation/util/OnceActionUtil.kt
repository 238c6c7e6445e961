/*
 * Runs an action once for its keys: within an ActionPool (for example one a page keeps while it
 * shows) or, through runOnce, once for the whole run of the app. An action's keys are the values
 * it is built with; an action with the same keys as one already run is skipped, until the pool
 * is reset.
 */
package com.didi.soda.customer.foundation.util

object OnceActionUtil {

    abstract class AbstractOnceAction(vararg keys: Any?) : Runnable {
        val key: String = keys.joinToString("|") { it?.toString() ?: "null" }
    }

    class ActionPool {
        private val done = HashSet<String>()

        @Synchronized
        fun doAction(vararg actions: AbstractOnceAction) {
            for (action in actions) {
                if (done.add(action.key)) {
                    action.run()
                }
            }
        }

        @Synchronized
        fun reset() {
            done.clear()
        }
    }

    private val appPool = ActionPool()

    @JvmStatic
    fun runOnce(action: AbstractOnceAction) = appPool.doAction(action)
}
