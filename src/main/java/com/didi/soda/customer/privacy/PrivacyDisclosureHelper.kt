/*
 * Sets up and opens a location disclosure dialog through the privacy disclosure library.
 * initPrivacy registers an init parameter object with PrivacyDisclosureBaseManager that supplies a
 * fixed app id, a default disclosure-count value and a description map.
 * openPrivacyDisclosureDialog asks the PrivacyDisclosureManager singleton to show the dialog for
 * the location type, then relays the dialog's negative or positive result to the caller's
 * callback.
 */
package com.didi.soda.customer.privacy

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.util.CustomerSystemUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didiglobal.privacy.disclosure.PositiveResultReason
import com.didiglobal.privacy.disclosure.PrivacyDisclosureBaseDialog
import com.didiglobal.privacy.disclosure.PrivacyDisclosureBaseManager
import com.didiglobal.privacy.disclosure.PrivacyDisclosureManager
import com.didiglobal.privacy.disclosure.PrivacyTypeEnum
import com.didiglobal.privacy.disclosure.param.GlobalPassengerGlobalInitParam

class PrivacyDisclosureHelper {

    /**
     * Mirrors the dialog's two outcomes; only the positive outcome carries a library reason.
     */
    interface IPrivacyDisclosureActionCallback {
        fun onNegativeResult()
        fun onPositiveResult(reason: PositiveResultReason)
    }

    companion object {
        const val REGION_CODE: String = "CO"

        fun initPrivacy(context: Context) {
            PrivacyDisclosureBaseManager.init(object : GlobalPassengerGlobalInitParam() {
                override fun getAppId(): Int {
                    return 50014
                }

                override fun getMostDisclosureTimesApolloDefaultValue(): Int {
                    return 4
                }

                // Only the location type id gets an entry, built from a string resource that takes
                // the app name from the context captured in initPrivacy.
                override fun getPrivacyTypeIdDescMap(): MutableMap<String, String> {
                    val map = mutableMapOf<String, String>()
                    map[PrivacyTypeEnum.LOCATION.getTypeId()] =
                        ResourceUtils.getString(
                            R.string.FoodC_tips_iCIK_UXKc,
                            CustomerSystemUtil.getAppName(context)
                        )
                    return map
                }
            })
        }

        /**
         * The callback may be null, in which case both results are silently dropped by the safe
         * calls.
         */
        fun openPrivacyDisclosureDialog(activity: FragmentActivity,callback: IPrivacyDisclosureActionCallback?){
            PrivacyDisclosureManager.getInstance().openPrivacyDisclosureDialog(
                activity,
                PrivacyTypeEnum.LOCATION,
                object :PrivacyDisclosureBaseDialog.Callback{
                    override fun onNegativeResult() {
                        callback?.onNegativeResult()
                    }

                    override fun onPositiveResult(reason: PositiveResultReason) {
                        callback?.onPositiveResult(reason)
                    }
                }
            )
        }
    }
}
