/*
 * Holds display data parsed from JSON: an icon, a text, a dynamic icon and an activation flag.
 * Each one is null when its key is absent.
 */
package com.didi.soda.customer.foundation.rpc.entity

import com.google.gson.annotations.SerializedName

data class TimePromise(
        /**
         * 图标
         */
        val icon: String? = null,

        /**
         * 文案
         */
        val text: String? = null,

        val dynamicIcon: String? = null,

        @SerializedName("isActivate")
        val isActivate: Boolean? = null

): IEntity {

    // Equality is by identity, not by the fields
    override fun equals(other: Any?): Boolean {
        // Since the fields are ignored, two instances parsed from identical JSON compare unequal.
        return super.equals(other)
    }

    companion object {

        /**
         * A const in a companion compiles to a static field on TimePromise, which is where Java
         * serialization reads a version number.
         */
        private const val serialVersionUID: Long = -4973137052388625143L
    }
}
