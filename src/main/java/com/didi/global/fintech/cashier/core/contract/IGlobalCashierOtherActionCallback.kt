package com.didi.global.fintech.cashier.core.contract

/**
 * The callbacks of the cashier actions that are neither 3DS, card nor password steps
 * (IGlobalCashierActionHandleCallback gathers them all).
 */
interface IGlobalCashierOtherActionCallback
