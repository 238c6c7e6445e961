/*
 * Opens the driver account screens through DRouter by path, passes each screen's inputs as intent
 * extras and registers an activity-result callback for every launch. All methods share one shape:
 * build the route, attach extras, start it from the given context, then hand the returned Intent
 * to the caller's lambda only when the screen finished with RESULT_OK. Cancelled launches and
 * other result codes reach no caller code. No state is kept between calls.
 */
package com.didi.global.fintech.cashier.driver_cuenta.utils

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.didi.drouter.api.DRouter
import com.didi.drouter.router.RouterCallback

object CashierDriverCuentaRouter {

    /**
     * The extra keys must match what the add-card screen reads. isUpdateCard defaults to an empty
     * string while the holder fields default to null, and clabe travels under the holder_clabe
     * key.
     */
    fun go2AddBankAccount(context: Context, isUpdateCard: String? = "", holderName: String? = null, holderAddress: String? = null, clabe: String? = null, callBack: ((Intent?) -> Unit)? = null) {
        DRouter.build("*://one/driver_add_card_page")
                .putExtra("is_update_card", isUpdateCard)
                .putExtra("holder_name", holderName)
                .putExtra("holder_address", holderAddress)
                .putExtra("holder_clabe", clabe)
                .start(context, object : RouterCallback.ActivityCallback() {
                    // callBack is nullable, so a launch without a lambda still opens the screen
                    // and its result is dropped.
                    override fun onActivityResult(resultCode: Int, result: Intent?) {
                        if (resultCode == Activity.RESULT_OK) callBack?.invoke(result)
                    }
                })
    }

    @JvmStatic
    fun go2BankAccountDetail(context: Context, resourceId: String? , callBack: ((Intent?) -> Unit)? = null) {
        DRouter.build("*://one/driver_bank_detail").putExtra("resourceId", resourceId)
                .start(context, object : RouterCallback.ActivityCallback() {
                    override fun onActivityResult(resultCode: Int, result: Intent?) {
                        if (resultCode == Activity.RESULT_OK) callBack?.invoke(result)
                    }
                })
    }

    @JvmStatic
    fun go2CuentaDetail(context: Context, resourceId: String?, callBack: ((Intent?) -> Unit)? = null) {
        DRouter.build("*://one/driver_cuenta_detail").putExtra("resourceId", resourceId)
                .start(context, object : RouterCallback.ActivityCallback() {
                    override fun onActivityResult(resultCode: Int, result: Intent?) {
                        if (resultCode == Activity.RESULT_OK) callBack?.invoke(result)
                    }
                })
    }

    @JvmStatic
    fun go2DriverWithDraw(context: Context, callBack: ((Intent?) -> Unit)? = null) {
        // No extras are attached, so the withdraw screen gets no inputs from this caller.
        DRouter.build("*://one/withdraw").start(context, object : RouterCallback.ActivityCallback() {
            override fun onActivityResult(resultCode: Int, result: Intent?) {
                if (resultCode == Activity.RESULT_OK) callBack?.invoke(result)
            }
        })
    }

    @JvmStatic
    fun go2AccountManege(context: Context, callBack: ((Intent?) -> Unit)? = null) {
        DRouter.build("*://one/bank_account_list").start(context, object : RouterCallback.ActivityCallback() {
            override fun onActivityResult(resultCode: Int, result: Intent?) {
                if (resultCode == Activity.RESULT_OK) callBack?.invoke(result)
            }
        })
    }

  /**
   * withdrawId is the only non-null input. The polling values default to -1, and an explicit null
   * from the caller replaces that default.
   */
  @JvmStatic
  fun go2WithdrawalProgress(context: Context, withdrawId: String, resourceId: String?, pollingInterval: Int? = -1, pollingCount: Int? = -1, callBack: ((Intent?) -> Unit)? = null) {
        DRouter.build("*://one/withdraw_progress")
                .putExtra("withdrawId", withdrawId)
                .putExtra("pollingInterval", pollingInterval)
                .putExtra("pollingCount", pollingCount)
                .putExtra("resourceId", resourceId)
                .start(context, object : RouterCallback.ActivityCallback() {
                    override fun onActivityResult(resultCode: Int, result: Intent?) {
                        if (resultCode == Activity.RESULT_OK) callBack?.invoke(result)
                    }
                })
    }
}
