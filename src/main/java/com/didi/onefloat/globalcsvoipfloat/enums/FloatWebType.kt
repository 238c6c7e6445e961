/*
 * Pairs each float web type with the fixed string it carries.
 */
package com.didi.onefloat.globalcsvoipfloat.enums

enum class FloatWebType(val value: String) {
    VOIP("kefu_voip"),
    GLOBAL_CS_VOIP("global_cs_voip")
}
