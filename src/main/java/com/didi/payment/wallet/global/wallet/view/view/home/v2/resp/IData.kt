package com.didi.payment.wallet.global.wallet.view.view.home.v2.resp

/**
 * Marks the data of one wallet-home item (entry, bill, message), the type a home holder binds.
 */
interface IData
