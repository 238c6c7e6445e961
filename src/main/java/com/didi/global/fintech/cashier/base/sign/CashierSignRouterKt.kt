/*
 * Request codes for the sign flows, one distinct integer each, exposed to Java as static fields of
 * the CashierSignRouterKt class.
 */
@file:JvmName("CashierSignRouterKt")

package com.didi.global.fintech.cashier.base.sign

const val REQ_CODE_ADD_CARD = 99900001
const val REQ_CODE_DETAIL_CARD = 99900002
const val REQ_CODE_VERIFY_CARD = 99900003
const val REQ_CODE_ADD_PAYPAL = 99900004
const val REQ_CODE_PAYPAL_DETAIL = 99900005
const val REQ_CODE_ENTERPRISE = 99900006
const val REQ_CODE_WALLET_HOME = 99900007
