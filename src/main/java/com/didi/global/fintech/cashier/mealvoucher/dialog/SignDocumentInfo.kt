/*
 * Serializable, all-nullable holder of a payment's name, icon, card index, title and description
 * prefix.
 */
package com.didi.global.fintech.cashier.mealvoucher.dialog

import java.io.Serializable

data class SignDocumentInfo(
    var paymentName: String? = null,
    var iconUrl: String? = null,
    var cardIndex: String? = null,
    var title: String? = null,
    var descriptionPrefix: String? = null
) : Serializable
