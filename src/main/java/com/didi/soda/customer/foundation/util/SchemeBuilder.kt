/*
 * Adds query parameters to an app link; null values are left out.
 */
package com.didi.soda.customer.foundation.util

import android.net.Uri

class SchemeBuilder private constructor(url: String?) {

    private val builder: Uri.Builder = Uri.parse(url ?: "").buildUpon()

    fun addParam(key: String, value: String?): SchemeBuilder {
        if (value != null) {
            builder.appendQueryParameter(key, value)
        }
        return this
    }

    fun build(): String = builder.build().toString()

    companion object {
        @JvmStatic fun create(url: String?): SchemeBuilder = SchemeBuilder(url)
    }
}
