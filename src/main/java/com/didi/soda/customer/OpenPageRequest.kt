/*
 * A page to open later through DelayOpenPageRepo: its route, the parameters to pass and the page
 * it is opened from, when known.
 */
package com.didi.soda.customer

import android.os.Bundle

class OpenPageRequest(val path: String, val params: Bundle? = null, val fromPage: String? = null)
