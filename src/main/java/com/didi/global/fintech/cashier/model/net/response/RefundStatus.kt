/*
 * Declares a marker annotation for values that hold a refund status.
 */
package com.didi.global.fintech.cashier.model.net.response

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * Because retention is SOURCE, the annotation never reaches bytecode and has no effect at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.TYPE,
    AnnotationTarget.LOCAL_VARIABLE,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.PROPERTY
)
annotation class RefundStatus
