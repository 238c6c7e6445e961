/*
 * Bridges a tip-fee edit request, which arrives as a JSON string, to a native edit page, and
 * carries that page's result back to the caller. requestTipsFeeEdit parses the JSON into a
 * parameter map and hands it to a request listener. openTipsFeeEditPage reads the keys of that
 * same map to build the route and stores the result listener. handlePageResult later forwards the
 * value the page returns to the stored listener. The single shared instance holds one result
 * listener at a time, so each open replaces the previous one until clearResultListener drops it.
 */
package com.didi.soda.order.manager

import android.os.Bundle
import android.text.TextUtils

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.bill.model.datamodel.BillTipModel
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.order.model.TipsFeeEditFlutterModel

import reporting.ExceptionReporter
import logging.AppLogger
import n7.TipsFeeDefaults

import java.util.HashMap

class CustomerTipsFeeEditManager private constructor() {

    private val mLogTag: String = "CustomerTipsFeeEditManager"

    private var mResultListener: OnTipsFeeEditResultListener? = null

    companion object {

        /**
         * Every caller goes through this instance, built once in Holder, because the constructor
         * is private; callers therefore share the stored result listener.
         */
        val INSTANCE: CustomerTipsFeeEditManager = Holder.holder
    }

    object Holder {
        var holder = CustomerTipsFeeEditManager()
    }

    fun openTipsFeeEditPage(scopeContext: ScopeContext?, params: Map<String, Any?>?, listener: OnTipsFeeEditResultListener?) {
        if (params != null) {
            // The edit page is only opened when a selected fee and the tip data are present
            if (params["key_bill_tip_fee_selected_fee"] != null && params["tipFeeData"] != null) {
                // The keys read here are the ones requestTipsFeeEdit writes. The selected fee is
                // cast to Long and platformFrom to Int, so the map must carry exactly those types.
                AppRouter.build(scopeContext)
                        .path("billTipFeeEditPage")
                        .setFromPage(scopeContext)
                        .putString("key_bill_tip_fee_currency", params["key_bill_tip_fee_currency"] as? String)
                        .putLong("key_bill_tip_fee_selected_fee", params["key_bill_tip_fee_selected_fee"] as Long)
                        .putSerializable("key_bill_tip_fee_model", params["tipFeeData"] as BillTipModel)
                        .putString("cartid", params["cartid"] as? String)
                        .putString("shopid", params["shopid"] as? String)
                        .putInt("platformFrom", params["platformFrom"] as Int)
                        .open()
            }
            // The listener is stored whenever params is non-null, whether or not the page was
            // opened above.
            mResultListener = listener
        }
    }

    fun requestTipsFeeEdit(pageParamsJson: String?, onTipsFeeEditRequestListener: OnTipsFeeEditRequestListener?) {
        AppLogger.info(mLogTag, "showBillTipEditPage param is  $pageParamsJson")
        // Null or empty input returns without calling the request listener.
        if (TextUtils.isEmpty(pageParamsJson)) {
            return
        }
        try {
            val model = GsonUtil.fromJson(pageParamsJson, TipsFeeEditFlutterModel::class.java)
            if (model != null) {
                val params = HashMap<String, Any?>()
                params["cartid"] = model.cartId
                params["shopid"] = model.shopId
                params["platformFrom"] = model.platformFrom
                params["key_bill_tip_fee_currency"] = model.currency
                // A non-positive value such as 0 or -5 becomes TipsFeeDefaults.DEFAULT_FEE, while
                // a value of 300 passes through unchanged.
                params["key_bill_tip_fee_selected_fee"] = if (model.otherSelectedFeeValue <= 0) TipsFeeDefaults.DEFAULT_FEE else model.otherSelectedFeeValue
                params["tipFeeData"] = BillTipModel().convertModelV2(model.tipFeeData)
                onTipsFeeEditRequestListener?.onTipsFeeEditRequest(params)
            }
        } catch (e: Exception) {
            // A parse or conversion failure is reported and logged, and the request listener is
            // not called.
            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
            AppLogger.e(mLogTag, "showBillTipEditPage parse data error param is $pageParamsJson")
        }
    }

    fun handlePageResult(data: Bundle?) {
        if (data != null) {
            // The result is read as a Serializable and passed on as a String; a value of any other
            // type reaches the listener as null.
            val feeResult = data.getSerializable("tipFeeInputData")
            if (feeResult != null) {
                try {
                    mResultListener?.onTipsFeeEditResult(feeResult as? String)
                } catch (e: Exception) {
                    ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
                    AppLogger.e(mLogTag, "onPageResult parse Data failed origin data is $feeResult")
                }
            }
        }
    }

    /**
     * Once this runs, results from handlePageResult go nowhere until openTipsFeeEditPage stores a
     * new listener.
     */
    fun clearResultListener() {
        mResultListener = null
    }

    interface OnTipsFeeEditRequestListener {
        fun onTipsFeeEditRequest(params: MutableMap<String, Any?>)
    }

    interface OnTipsFeeEditResultListener {
        fun onTipsFeeEditResult(result: String?)
    }
}
