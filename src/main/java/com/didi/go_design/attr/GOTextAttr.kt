/*
 * Holds optional text or string resource plus a click handler; the setText extensions prefer resId
 * over text.
 */
package com.didi.go_design.attr

import android.view.View
import androidx.annotation.StringRes

data class GOTextAttr(
    val text : String? = null,
    @StringRes val resId: Int? = null,
    val onClick: View.OnClickListener? = null)
