package com.didi.soda.customer.foundation.crash

/**
 * Crash 类型。
 */
enum class ExceptionKind {

    /**
     * 可预知异常
     */
    EXPECTED,

    /**
     * 不可预知异常
     */
    UNEXPECTED,
}
