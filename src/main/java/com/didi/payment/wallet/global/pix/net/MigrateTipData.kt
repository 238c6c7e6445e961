/*
 * Serializable texts for a migration prompt, holding a title, a subtitle and two button labels,
 * each defaulting to empty.
 */
package com.didi.payment.wallet.global.pix.net

import java.io.Serializable

data class MigrateTipData(val migrateTitle: String? = "",
                         val migrateSubTitle: String? = "",
                         val migrateButton: String? = "",
                         val cancelButton: String? = "") : Serializable
