package com.didi.payment.base.sign

/**
 * Marks a page that hosts channel signing: a return from the channel's app (MercadoPago, Zip,
 * ticket vouchers ...) is handed to the sign flow of the top page only when it is such a host.
 */
interface IChannelSignHost
