/*
 * Implements the delegate an RN bundle calls for global parameters, the logged-in user's phone,
 * token and uid, and coupon selection. Coupon selection is posted to the UI handler and an empty
 * map is returned at once, so the caller never sees the outcome. On the UI thread, doSelectCoupon
 * reads loosely typed values with defaults. It then either forwards the raw params to the Flutter
 * cart API or builds a CouponInfoEntity for CouponService.
 */
package com.didi.soda.customer.rn

import com.didi.rlab.uni_customer_business.UBUniAPI
import com.didi.rlab.uni_customer_business.business.cart.CustomerCartServicesFlutter
import com.didi.soda.customer.foundation.rpc.entity.cart.CouponInfoEntity
import com.didi.soda.customer.foundation.util.LogUtil
import com.didi.soda.customer.foundation.util.LoginUtil
import com.didi.soda.customer.foundation.util.StringUtils
import com.didi.sdk.util.UiThreadHandler
import com.didi.soda.customer.h5.hybird.CustomerGlobalJsBridge
import com.didi.soda.manager.CustomerManagerLoader
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.drnsodaturbomodule.SodaModuleDelegate

import logging.AppLogger

import coupon.CouponService

// 用于给 RN bundle 提供全局参数、用户信息和选择优惠券
@ServiceProvider(SodaModuleDelegate::class)
class SodaTurboModule : SodaModuleDelegate {

    // 获取全局参数
    override fun getGlobalParams(): Map<String, Any?>? {
        return CustomerGlobalJsBridge.getGlobalParams()
    }

    // 返回包含用户登录信息的 map
    override fun getUserInfo(): Map<String, Any?>? {
        val userInfoMap: Map<String, Any?> = mapOf(
            "phone" to LoginUtil.getPhone(),
            "token" to LoginUtil.getToken(),
            "uid" to LoginUtil.getUid(),
        )
        return userInfoMap
    }


    // RN bundle 调用选择优惠券
    override fun selectCoupon(params: Map<String, Any>?): Map<String, Any?>? {
        UiThreadHandler.post { doSelectCoupon(params) }
        return mutableMapOf<String, Any?>()
    }


    companion object {

        private fun doSelectCoupon(params: Map<String, Any>?) {
            // A null map is dropped without logging, so nothing is selected.
            if (params == null) return

            AppLogger.e("SodaTurboModule", params.toString())

            val couponId = optString(params, "coupon_id");
            // -1 marks a missing or unparsable value; selectCoupon turns any value of 0 or below
            // into 1.
            val selected = optInt(params, "selected", -1);
            val fromNativePage = optString(params, "fromNativePage");
            val shopId = optString(params, "shopId");
            val skip_auto_close = optInt(params, "skip_auto_close", 0);
            val bill_coupon_type = optInt(params, "bill_coupon_type", 0);
            val bill_coupon_subtype = optInt(params, "bill_coupon_subtype", 0);
            val bill_relate_id = optString(params, "relate_id");

            // Only the exact value cartInShopFlutterPage goes to Flutter; any other or missing
            // fromNativePage takes the native CouponService path.
            if (!StringUtils.isEmpty(fromNativePage) && fromNativePage == "cartInShopFlutterPage") {
                val ubAPI = UBUniAPI.get(CustomerCartServicesFlutter::class.java)
                // Sends Kotlin's Map.toString() text, for example {coupon_id=12, selected=1}, not
                // JSON.
                ubAPI.onSelectDiscountCouponChange(params.toString())
            } else {
                selectCoupon(couponId,shopId,bill_coupon_type,bill_coupon_subtype,bill_relate_id,selected,skip_auto_close)
            }
        }

        /**
         * Falls back to defaultVal when the key is absent or toInteger yields null, for example
         * for "abc" or a Boolean.
         */
        private fun optInt(map: Map<String, Any>, key: String, defaultVal: Int): Int {
            val value = toInteger(map[key])
            return value ?: defaultVal
        }

        /**
         * Any non-String value, including a number such as 12, becomes an empty string.
         */
        private fun optString(map: Map<String, Any>, key: String): String {
            val value = map[key]
            return if (value is String) value
            else ""
        }

        fun selectCoupon(
            couponId: String?,
            businessId: String?,
            billCouponType: Int,
            subBillCouponType: Int,
            relateId: String,
            selectId: Int,
            skipAutoClose: Int
        ) {
            val couponInfoEntity = CouponInfoEntity(
                couponId, if (selectId > 0) selectId else 1,
                null, null, 0, null, null, billCouponType, relateId, subBillCouponType, 0
            )
            CustomerManagerLoader.getManager(CouponService::class.java).updateSelectedCoupon(couponInfoEntity)
        }

        /**
         * Ints pass through and other Numbers are truncated by toInt, so 3.9 gives 3 and an
         * out-of-range Long wraps. Strings convert only when they parse fully as decimal integers,
         * so "3.0" is logged and yields null.
         */
        fun toInteger(value: Any?): Int? {
            return when (value) {
                is Int -> value
                is Number -> value.toInt()
                is String -> {
                    try {
                        value.toInt()
                    } catch (e: NumberFormatException) {
                        LogUtil.log("value: $value can not convert to int ")
                        null
                    }
                }
                else -> null
            }

        }
    }
}
