/*
 * Defines two top-level integer constants that number steps one and two.
 */
package com.didi.payment.nequi

const val STEP_ONE = 1

const val STEP_TWO = 2
