/*
 * Configures the privacy-disclosure library for this app with a fixed app id, a default cap on how
 * often a disclosure is shown, and a location description built from a string resource with the
 * app's name filled in from the held Context.
 */
package com.didi.soda.customer.privacy

import android.content.Context

import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.util.CustomerSystemUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didiglobal.privacy.disclosure.PrivacyTypeEnum
import com.didiglobal.privacy.disclosure.param.GlobalPassengerGlobalInitParam

class PrivacyInitParam(
    private val context: Context
) : GlobalPassengerGlobalInitParam() {
    override fun getAppId(): Int {
        return 50014
    }

    override fun getMostDisclosureTimesApolloDefaultValue(): Int {
        return 4
    }

    override fun getPrivacyTypeIdDescMap(): MutableMap<String, String> {
        // Only the location type gets a description; other privacy types have no entry in the map.
        val map = HashMap<String, String>()
        map[PrivacyTypeEnum.LOCATION.typeId] = ResourceUtils.getString(R.string.FoodC_tips_iCIK_UXKc, CustomerSystemUtil.getAppName(context))
        return map
    }
}
