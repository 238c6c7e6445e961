package com.didi.global.fintech.cashier.estimate.consts

/**
 * 没有禁用
 */
const val PAY_METHOD_ENABLE = 0

/**
 * 禁用
 */
const val PAY_METHOD_DISABLE = 1

/**
 * 选中状态 -- 带清分支付 其他
 */
const val PAY_METHOD_SELECTED = 1

/**
 * 未选中状态 -- 带清分支付 其他
 */
const val PAY_METHOD_UNSELECTED = 0

/**
 * 签约状态 -- 带清分支付 充值
 */
const val PAY_METHOD_SIGNED = 1

/**
 * 未签约状态 -- 带清分支付 充值
 */
const val PAY_METHOD_UNSIGNED = 0
