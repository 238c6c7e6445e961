/*
 * Source-retained marker for card type strings on parameters, variables, properties and types; it
 * adds no runtime checks.
 */
package com.didi.payment.creditcard.global.constant

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * 绑定卡类型
 */
@Retention(AnnotationRetention.SOURCE)
@Target(
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.LOCAL_VARIABLE,
        AnnotationTarget.PROPERTY,
        AnnotationTarget.TYPE
)
annotation class BankCardType
