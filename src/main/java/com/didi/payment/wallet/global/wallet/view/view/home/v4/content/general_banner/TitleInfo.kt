/*
 * Holds a banner title's text, colours, icon, link and nested info entries; every field is
 * nullable and defaults to null.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.content.general_banner

import java.io.Serializable

data class TitleInfo(
    val info: List<InfoData>? = null,
    val color: String? = null,
    val text: String? = null,
    val highColor: String? = null,
    val textColor: String? = null,
    val icon: String? = null,
    val link: String? = null,
    val isBold: String? = null
): Serializable
