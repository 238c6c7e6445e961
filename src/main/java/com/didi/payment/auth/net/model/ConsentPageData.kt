/*
 * Response extending BaseFinAuthResponse with consent-page title, header image, paragraph items,
 * agreement and button, all nullable.
 */
package com.didi.payment.auth.net.model

data class ConsentPageData(
    val title: String? = null,
    val headImageUrl: String? = null,
    val paragraphs: List<ConsentPageInfoItem>? = null,
    val agreement: ConsentPageAgreement? = null,
    val button: FinAuthButton? = null,
) : BaseFinAuthResponse()
