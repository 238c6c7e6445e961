/*
 * Sends analytics events through CashierOmegaSDK for the meal-voucher checkout page and the CPF
 * collection popup. Each method builds one parameter map and fires one event. A click on a channel
 * and a click on the return button share one event name and differ only in button_name.
 */
package com.didi.global.fintech.cashier.mealvoucher.utils

import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.payment.creditcard.global.card.signlist.model.SignItemModel

object MealVoucherUT {

    fun trackMealVoucherCK(itemData: SignItemModel){

        CashierOmegaSDK.trackEvent("fin_checkout_add_meal_voucher_ck", mutableMapOf<String, Any?>(
            "button_name" to itemData.channelId
        ))

    }

    fun trackMealVoucherBackCK(){
        CashierOmegaSDK.trackEvent("fin_checkout_add_meal_voucher_ck", mutableMapOf<String, Any?>(
            "button_name" to "return"
        ))
    }

    /**
     * Collects every channelId in list order and sends the list's toString form, for example "[3,
     * 7]" for channels 3 and 7. A null dataSet gives "[]".
     */
    fun trackMealVoucherPageSW(dataSet:ArrayList<SignItemModel>?,sourceFrom: String){
        val channelList = mutableListOf<Int>()
        dataSet?.forEach{
            channelList.add(it.channelId)
        }

        CashierOmegaSDK.trackEvent("fin_checkout_add_meal_voucher_sw", mutableMapOf<String, Any?>(
            "channel_ids" to channelList.toString(),
            "resource_id" to sourceFrom
        ))
    }


    /**
     * source is sent as an Int, while resource_id on the page event is a String.
     */
    fun trackCpfUpdateSW(source:Int){
        CashierOmegaSDK.trackEvent("fin_cpf_collect_popup_sw",
            mutableMapOf<String, Any?>(
                "source" to source
            )
        )

    }

    /**
     * Pairs the same Int source with the clicked button's name under one click event.
     */
    fun trackCpfUpdateCK(source:Int,buttonName:String){
        CashierOmegaSDK.trackEvent("fin_cpf_collect_popup_ck",
            mutableMapOf<String, Any?>(
                "source" to source,
                "button_name" to buttonName
            )
        )
    }
}
