package com.didi.payment.creditcard

/**
 * Intent keys, request codes, sources and sign types shared by the card/sign pages and the
 * cashier that starts them.
 */
object CreditCardConstant {

    /** Request code of the add-card page. */
    const val REQ_CODE_ADD_CARD = 1001

    const val PARAM_DATA_SOURCE_FROM = "param_data_source_from"
    const val PARAM_DATA_SIGN_EXTRA_INFO = "param_data_sign_extra_info"
    const val PARAM_DATA_ADD_CARD = "param_data_add_card"
    const val PARAM_DATA_SIGN = "param_data_sign"
    const val PARAM_DATA_FROM_CARD_INDEX = "param_data_from_card_index"
    const val PARAM_PAGE_SHOW_STYLE = "param_page_show_style"
    const val PARAM_CHANNEL_ID = "param_channel_id"

    /** Result extras of the sign-list page: which kind of sign finished, and its details. */
    const val KEY_SIGN_TYPE = "key_sign_type"
    const val KEY_NUBANK_AUTH_SUC_DEFAULT_SIGN_INDEX = "key_nubank_auth_suc_default_sign_index"
    const val KEY_NUBANK_AUTH_SUC_DEFAULT_FUNDING_SOURCE = "key_nubank_auth_suc_default_funding_source"

    const val SIGN_TYPE_CARD = "card"
    const val SIGN_TYPE_NUBANK = "nubank"
    const val SIGN_TYPE_MEAL_VOUCHER = "meal_voucher"
    const val SIGN_TYPE_COMMON = "common"
    const val SIGN_TYPE_99PAY = "99pay"

    /** Where the sign-list page was opened from. */
    const val FROM_99_NEW_ESTIMATION = "from_99_new_estimation"
    const val FROM_CASHIER_ADD_NUBANK = "from_cashier_add_nubank"
    const val FROM_PASSENGER_SIDE_BAR = "from_passenger_side_bar"

    /** Marks an Int parameter that carries a sign source id (the server's source_id). */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
    annotation class SourceFrom
}
