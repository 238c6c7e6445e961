package com.didi.payment.auth.net.model

import java.io.Serializable

/**
 * Common part of every authorization answer's data: the step's result and, when it failed, what
 * the reject page shows.
 */
open class BaseFinAuthResponse(
    val result: FinAuthResult? = null,
    val failureResultData: FinAuthRequestError? = null
) : Serializable
