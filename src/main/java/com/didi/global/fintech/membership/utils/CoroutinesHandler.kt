package com.didi.global.fintech.membership.utils

import com.didi.payment.ut.log.FinLogUT
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The exception handler of the membership's lifecycle coroutines: an exception a launched block
 * throws is logged instead of ending the process.
 */
object CoroutinesHandler {

    private val globalExceptionHandler = CoroutineExceptionHandler { _, exception ->
        FinLogUT.logInfo("fintech_membership_coroutine", mapOf("error" to exception.toString()))
    }

    fun getGlobalExceptionHandler(): CoroutineExceptionHandler = globalExceptionHandler
}
