package com.didi.global.fintech.cashier.core.api

/**
 * What the cashier presenter registers under one of its processor interfaces (registerProcessor)
 * and hands its calls to.
 */
interface ICashierBaseProcessor
