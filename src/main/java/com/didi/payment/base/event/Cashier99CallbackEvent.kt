/*
 * Event that carries a nullable, reassignable Bundle as its payload.
 */
package com.didi.payment.base.event

import android.os.Bundle

class Cashier99CallbackEvent (var bundle: Bundle?)
