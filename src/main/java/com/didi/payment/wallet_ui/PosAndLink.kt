/*
 * Character range from start up to end in a title, plus the URL its span opens.
 */
package com.didi.payment.wallet_ui

import java.io.Serializable

data class PosAndLink(var start: Int? = null,var end: Int? = null,var linkUrl: String? = null) : Serializable
