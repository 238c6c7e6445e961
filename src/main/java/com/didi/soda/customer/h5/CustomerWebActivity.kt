/*
 * The customer app's web screen (the soda web screen); pages that need more extend it.
 */
package com.didi.soda.customer.h5

import com.didi.soda.web.activity.SodaWebActivity

open class CustomerWebActivity : SodaWebActivity()
