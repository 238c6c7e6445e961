/*
 * Holds the text, identifiers, button label and link, and icon for the address popup; Serializable
 * so it fits in a route extra.
 */
package com.didi.payment.base.penalty

import java.io.Serializable

data class AddressPopupInfo(
    var title: String? = null,
    var subTitle: String? = null,
    var externalId: String? = null,
    var governanceId: String? = null,
    var button: String? = null,
    var buttonLink: String? = null,
    var icon: String? = null
) : Serializable
