/*
 * Carries another exception in originException while being catchable as a TypeCastException.
 */
package com.didi.onehybrid.prerequest

import kotlin.TypeCastException

class ValueOperationException(val originException: java.lang.Exception) :
    TypeCastException()
