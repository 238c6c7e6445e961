/*
 * Holds shared integer channel IDs and one extra-key name.
 */
package com.didi.payment.creditcard.mealvoucher

const val MEAL_VOUCHER_CHANNEL_ID = 30001

const val MEAL_PLUXEE_CHANNEL_ID = 257

const val MEAL_TICKET_CHANNEL_ID = 258

const val PARAM_TRANS_EXTRA_INFO = "param_trans_extra_info"
