/*
 * A marker class with no data. Only its type carries meaning.
 */
package com.didi.payment.wallet.global.common

class PixOrderDetailRefreshEvent
