package com.didi.global.fintech.cashier.core.consts

//钱包
const val WALLET_BIND_CARD_URI = "99pay://one/add_credit_card"

/**
 * 钱包信用卡充值页面
 */
const val WALLET_BALANCE_TOP_UP = "99pay://one/credit_card_top_up"

/**
 * 钱包注册充值页面
 */
const val WALLET_BALANCE_SIGN_UP = "99pay://one/dw_balance_top_up"

/**
 * 99钱包余额充值建卡页
 */
const val GLOBAL_99_BALANCE_TOP_UP = "GuaranaOneTravel://one/ddw_top_up"
