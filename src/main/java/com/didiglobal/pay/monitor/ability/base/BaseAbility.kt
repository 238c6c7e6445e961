/*
 * Base for context-bound abilities, where subclasses supply enablement, a name and a suspending
 * result, and durationStrike defaults to null.
 */
package com.didiglobal.pay.monitor.ability.base

import android.content.Context

abstract class BaseAbility(val context: Context) {

  abstract fun enable(): Boolean

  abstract fun name(): String

  abstract suspend fun strike(): AbilityResult?

  open fun durationStrike(timeTrigger: Long): AbilityResult?{return null}

  /**
   * Keeps the text before the first match of name(), e.g. "xAbc" with name "Abc" gives "x", and
   * with no match returns the whole key.
   */
  fun split(key: String): String{
    return key.substringBefore(name())
  }
}
