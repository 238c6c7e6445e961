/*
 * Sizes the text it covers in dp.
 */
package com.didi.soda.customer.foundation.util

import android.text.style.AbsoluteSizeSpan

class DpSizeSpan(sizeDp: Int) : AbsoluteSizeSpan(sizeDp, true)
