/*
 * With null data, open() returns false, so intercept passes immediately.
 */
package com.didi.global.fintech.membership.interceptor

class TerminalRouterAdapter : BaseRouterAdapter<Unit>(null, "")
