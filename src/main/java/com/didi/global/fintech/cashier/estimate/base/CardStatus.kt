/*
 * Source-only marker for types, locals, parameters and properties that hold card status values.
 */
package com.didi.global.fintech.cashier.estimate.base

@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.TYPE,
    AnnotationTarget.LOCAL_VARIABLE,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.PROPERTY
)
annotation class CardStatus
