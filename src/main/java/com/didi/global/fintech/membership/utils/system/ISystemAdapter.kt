package com.didi.global.fintech.membership.utils.system

/**
 * Marks a class that carries the calls of one Android version (e.g. TiramisuAdapter for API 33).
 */
interface ISystemAdapter
