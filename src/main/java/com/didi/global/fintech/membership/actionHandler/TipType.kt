/*
 * Serializable enum of tip kinds: ID_NUMBER holds 1, NAME holds 2.
 */
package com.didi.global.fintech.membership.actionHandler

import java.io.Serializable

enum class TipType(val value: Int) : Serializable {
    ID_NUMBER(0x01),
    NAME(0x02),
}
