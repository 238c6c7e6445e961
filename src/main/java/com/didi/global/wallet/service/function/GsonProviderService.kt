/*
 * Contract for a component that returns a Gson instance on request.
 */
package com.didi.global.wallet.service.function

import com.google.gson.Gson

interface GsonProviderService {
    fun provideGson(): Gson
}
