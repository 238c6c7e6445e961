/*
 * Reads a Serializable from a Bundle, typed on API 33 and later, untyped before; a wrong type
 * yields null.
 */
package com.didiglobal.pay.ktx

import android.os.Build
import android.os.Bundle

import java.io.Serializable

/**
 * 获取bundle存储的序列化数据
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : Serializable> Bundle.getSerializableCompat(
	key: String
): T? {
	return (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
		getSerializable(key, T::class.java)
	} else {
		getSerializable(key)
	}) as? T
}
