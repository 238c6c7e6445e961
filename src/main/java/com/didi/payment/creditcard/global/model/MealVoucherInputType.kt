/*
 * Four input modes: CPF with name, name only, CPF only, or none.
 */
package com.didi.payment.creditcard.global.model

enum class MealVoucherInputType {
    TYPE_CPF_NAME,
    TYPE_NAME,
    TYPE_CPF,
    TYPE_NONE
}
