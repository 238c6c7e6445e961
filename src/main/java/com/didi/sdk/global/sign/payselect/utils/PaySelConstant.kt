/*
 * Holds one numeric constant, exposed to Java as a static field.
 */
package com.didi.sdk.global.sign.payselect.utils

import kotlin.jvm.JvmField

object PaySelConstant {
    @JvmField
    val OTHER_GROUP_DEFAULT_SHOW_NUM = 2
}
