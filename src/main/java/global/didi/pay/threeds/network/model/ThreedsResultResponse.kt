/*
 * String constants for the success, pending and fail API status values.
 */
package global.didi.pay.threeds.network.model

const val API_STATUS_SUCCESS = "success"

const val API_STATUS_PENDING = "pending"

const val API_STATUS_FAIL = "fail"
