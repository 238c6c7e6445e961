/*
 * Defines the four copy-code status values, 1 to 4, in a Java-visible class of fixed name.
 */
@file:JvmName("PixCodeVMKt")

package com.didi.global.fintech.cashier.core.vm

const val PIX_COPY_CODE_INIT = 1
const val PIX_COPY_CODE_LOADING = 2
const val PIX_COPY_CODE_SUCCESS = 3
const val PIX_COPY_CODE_FAIL = 4
