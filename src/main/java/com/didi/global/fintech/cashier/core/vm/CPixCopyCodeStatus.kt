/*
 * Source-only marker annotation for parameters, locals, properties and types; it is discarded at
 * compile time and checks nothing.
 */
package com.didi.global.fintech.cashier.core.vm

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.LOCAL_VARIABLE,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.TYPE
)
annotation class CPixCopyCodeStatus
