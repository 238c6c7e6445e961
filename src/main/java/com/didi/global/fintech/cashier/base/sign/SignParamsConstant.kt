/*
 * String keys for sign data source, business scope and extra sign info, each equal to its constant
 * name in lowercase.
 */
package com.didi.global.fintech.cashier.base.sign

object SignParamsConstant {

    const val PARAM_DATA_SOURCE_FROM = "param_data_source_from"

    const val PARAM_DATA_BIZ_SCOPE = "param_data_biz_scope"

    const val PARAM_DATA_SIGN_EXTRA_INFO = "param_data_sign_extra_info"
}
