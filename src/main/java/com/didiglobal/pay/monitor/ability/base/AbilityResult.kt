/*
 * Pairs a result name with its collected values in a mutable string-keyed map.
 */
package com.didiglobal.pay.monitor.ability.base

import java.io.Serializable

data class AbilityResult(var name: String? = null,var data: MutableMap<String, Any> = mutableMapOf()) : Serializable
