/*
 * Supplies the country list to the walletFlutter side through DRouter's CountryListService. A
 * request starts a network fetch in CountryManager. When the server responds, the manager's
 * current countries are turned into a list of maps and passed to the callback.
 */
package com.didi.payment.commonsdk.provider

import com.didi.drouter.annotation.Service
import com.didi.global.wallet.service.callback.IServiceResultCallback
import com.didi.global.wallet.service.function.CountryListService
import com.didi.payment.base.flutter.WalletFlutterHelper
import com.didi.unifylogin.base.net.pojo.response.CountryListResponse
import com.didi.unifylogin.country.CountryManager

import org.json.JSONException

@Service(function = [CountryListService::class], alias = "walletFlutter")
class CountryListProviderF : CountryListService {
    override fun requestCountryList(serviceCallback: IServiceResultCallback<List<Map<String, Any>>?>) {
        val countriesChangeListener =
            object : CountryManager.CountriesChangeListener {
                // Left empty, so the caller is answered only from onServerResponse.
                override fun onChange(countryRules: List<CountryListResponse.CountryRule>) {
                }

                override fun onServerResponse(response: CountryListResponse) {
                    try {
                        // Reads the manager's stored countries, not the response argument. A
                        // JSONException sends null to the caller.
                        serviceCallback.onResult(WalletFlutterHelper.toListMap(CountryManager.getIns().countries))
                    } catch (e: JSONException) {
                        serviceCallback.onResult(null)
                    }
                }
            }
        CountryManager.getIns().getCountriesFromNet(countriesChangeListener)
    }
}
