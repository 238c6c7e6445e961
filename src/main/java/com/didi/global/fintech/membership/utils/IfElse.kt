package com.didi.global.fintech.membership.utils

/**
 * One of two values by a condition; as lambdas, runs one of them.
 * The receiver forms read the same and only scope the call.
 */
fun <T> ifElse(condition: Boolean, ifTrue: T, ifFalse: T): T = if (condition) ifTrue else ifFalse

fun ifElse(condition: Boolean, ifTrue: () -> Unit, ifFalse: () -> Unit) = if (condition) ifTrue() else ifFalse()

/**
 * The same, called with the scope as first argument.
 */
@JvmName("ifElseIn")
fun <R> ifElse(scope: Any?, condition: Boolean, ifTrue: R, ifFalse: R): R = if (condition) ifTrue else ifFalse

fun <T, R> T.ifElse(condition: Boolean, ifTrue: R, ifFalse: R): R = if (condition) ifTrue else ifFalse

@JvmName("ifElseBy")
fun <T, R> T.ifElse(condition: () -> Boolean, ifTrue: R, ifFalse: R): R = if (condition()) ifTrue else ifFalse

fun <T> T.ifElse(condition: Boolean, ifTrue: () -> Unit, ifFalse: () -> Unit) = if (condition) ifTrue() else ifFalse()

@JvmName("ifElseThis")
fun Boolean.ifElse(ifTrue: () -> Unit, ifFalse: () -> Unit) = if (this) ifTrue() else ifFalse()
