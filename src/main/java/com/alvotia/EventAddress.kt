/*
 * The postal address of a custom event; every line of it is optional.
 */
package com.alvotia

data class EventAddress(
    val street: String? = null,
    val city: String? = null,
    val state: String? = null,
    val postalCode: String? = null,
    val country: String? = null)
