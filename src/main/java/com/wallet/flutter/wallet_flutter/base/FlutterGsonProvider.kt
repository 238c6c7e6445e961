/*
 * Supplies Gson to callers of GsonProviderService by returning FlutterHelper.gson. It is
 * registered through DRouter's service annotation.
 */
package com.wallet.flutter.wallet_flutter.base

import com.didi.drouter.annotation.Service
import com.didi.global.wallet.service.function.GsonProviderService
import com.google.gson.Gson

@Service(function = [GsonProviderService::class])
class FlutterGsonProvider : GsonProviderService {

    override fun provideGson(): Gson {
        return FlutterHelper.gson
    }
}
