/*
 * Gathers the 3DS, card, password and other action callbacks into one interface to implement.
 */
package com.didi.global.fintech.cashier.core.contract

interface IGlobalCashierActionHandleCallback : IGlobalCashierThreeDSActionCallback,
    IGlobalCashierCardActionCallback, IGlobalCashierPasswordActionCallback,
    IGlobalCashierOtherActionCallback
