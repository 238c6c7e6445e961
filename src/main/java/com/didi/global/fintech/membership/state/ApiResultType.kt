/*
 * Integer-coded API outcomes; Serializable so a value can be serialized.
 */
package com.didi.global.fintech.membership.state

import java.io.Serializable

enum class ApiResultType(val value: Int) : Serializable {
    SUCCESS(0),
    FAIL(1),
    ERROR(2)
}
