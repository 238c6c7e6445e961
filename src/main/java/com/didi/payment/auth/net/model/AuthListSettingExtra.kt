/*
 * Serializable extra details of an authorization setting; every field is nullable and defaults to
 * null.
 */
package com.didi.payment.auth.net.model

import java.io.Serializable

data class AuthListSettingExtra(
    val authStatus: Boolean? = null,
    val clientId: String? = null,
    val scopeType: String? = null,
) : Serializable
