/*
 * Turns map entries into report strings: "-1" when missing, and stripAbility gives "1" only for
 * true.
 */
@file:JvmName("PSMonitorDataKt")

package com.didiglobal.pay.monitor

internal fun Map<String, Any>.stripAbility(key: String): String = get(key)?.let {
	when (it) {
		true -> "1"
		else -> "0"
	}
} ?: "-1"

internal fun Map<String, Any>.stripContent(key: String): String =
	get(key)?.toString() ?: "-1"
