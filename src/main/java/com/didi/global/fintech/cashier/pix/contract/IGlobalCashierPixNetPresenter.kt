package com.didi.global.fintech.cashier.pix.contract

import com.didi.global.fintech.cashier.core.contract.IGlobalCashierNetPresenter

/**
 * The server side of the Pix bank pages' presenters (IGlobalCashierPixCorePresenter extends it).
 */
interface IGlobalCashierPixNetPresenter : IGlobalCashierNetPresenter
