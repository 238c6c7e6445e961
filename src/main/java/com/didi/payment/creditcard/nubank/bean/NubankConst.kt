/*
 * Top-level compile-time constants for payment channel ids, source ids, business scope strings and
 * error codes. Kotlin inlines each const val at its use sites, so a changed value reaches callers
 * only once they are rebuilt.
 */
package com.didi.payment.creditcard.nubank.bean

/**
 * NuBank常量值
 */
const val CARD_CHANNEL_ID = 150

const val NUBANK_CHANNEL_ID = 229

/**
 * Each NUBANK_SOURCE_ID constant holds the same integer as its name suffix, from 0 to 10.
 */
const val NUBANK_SOURCE_ID_1 = 1
const val NUBANK_SOURCE_ID_2 = 2
const val NUBANK_SOURCE_ID_3 = 3
const val NUBANK_SOURCE_ID_4 = 4
const val NUBANK_SOURCE_ID_5 = 5
const val NUBANK_SOURCE_ID_6 = 6
const val NUBANK_SOURCE_ID_7 = 7
const val NUBANK_SOURCE_ID_8 = 8
const val NUBANK_SOURCE_ID_9 = 9
const val NUBANK_SOURCE_ID_10 = 10
const val NUBANK_SOURCE_ID_0 = 0

const val NUBANK_BIZ_SCOPE_BR_CHUXING = "BR_TRAVEL"
const val NUBANK_BIZ_SCOPE_BR_FOOD = "BR_FOOD"

/**
 * The source id values are not contiguous across these groups, so the names have to be used as
 * they stand.
 */
const val SOURCE_ID_CASHIER_UPGRADE_NUBANK = 38
const val SOURCE_ID_CASHIER_ADD_NUBANK = 39
const val SOURCE_ID_CASHIER_AFTER_TRAVEL_GUIDE = 40

const val SOURCE_ID_CASHIER_NUBANK_EXPIRED = 41

const val SOURCE_ID_PAYMENT_DETAIL_PAGE_EXPIRED_UPDATE = 28
const val SOURCE_ID_PAYMENT_LIST_SECOND_PAGE_SIGN = 26

const val SOURCE_ID_CASHIER_PAYMENT_CARD_UPGRADE = 22
const val SOURCE_ID_CASHIER_PAYMENT_ADD_NEW = 23
const val SOURCE_ID_CASHIER_PAYMENT_SIGN_FOR_FOOD = 24
const val SOURCE_ID_CASHIER_PAYMENT_EXPIRED_UPDATE = 25

const val SOURCE_ID_PAYMENT_DETAIL_PAGE_SIGN = 27


/**
 * Each error code constant holds the same integer as its name.
 */
const val ERROR_CODE_10607 = 10607
const val ERROR_CODE_10608 = 10608
const val ERROR_CODE_10610 = 10610
const val ERROR_CODE_10611 = 10611

const val ERROR_CODE_10006 = 10006
