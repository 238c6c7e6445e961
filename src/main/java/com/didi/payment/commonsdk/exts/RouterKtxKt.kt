/*
 * Stores a RouterLoading under the extra "loading" and returns this request.
 */
package com.didi.payment.commonsdk.exts

import com.didi.drouter.router.Request

fun Request.setLoading(): Request =
        this.also { putExtra("loading", RouterKtx.RouterLoading(this.context)) }
