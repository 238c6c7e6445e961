package com.didi.global.wallet.service.function

import com.didi.global.wallet.service.callback.IServiceResultCallback

/**
 * Country接口
 *
 */
interface CountryListService {
    /**
     * 获取手机Countrylist
     *
     * @param serviceCallback
     */
    fun requestCountryList(serviceCallback: IServiceResultCallback<List<Map<String, Any>>?>)
}
