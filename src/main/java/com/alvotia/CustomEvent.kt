/*
 * Describes a custom event whose fields are all optional. It can be built directly or through a
 * chained builder whose setters each return the same builder.
 */
package com.alvotia

data class CustomEvent(
    val accountId: String? = null,
    val externalId: String? = null,
    val address: EventAddress? = null,
    val tag: String? = null,
    val properties: EventProperties? = null,
    val status: String? = null
) {
  class Builder {
    private var accountId: String? = null
    private var externalId: String? = null
    private var address: EventAddress? = null
    private var tag: String? = null
    private var properties: EventProperties? = null
    private var status: String? = null

    fun accountId(accountId: String) = apply { this.accountId = accountId }
    fun externalId(externalId: String) = apply { this.externalId = externalId }
    fun address(address: EventAddress) = apply { this.address = address }
    fun tag(tag: String) = apply { this.tag = tag }
    fun properties(properties: EventProperties) = apply { this.properties = properties }
    fun status(status: String) = apply { this.status = status }
    /**
     * Never fails: any setter not called leaves its field null, so an empty builder yields an
     * event with every field null.
     */
    fun build() = CustomEvent(accountId, externalId, address, tag, properties, status)
  }
}
