/*
 * An empty or error state as a page shows it: a picture, a title, a subtitle and a button whose
 * tap the caller gives (reload, sign in).
 */
package com.didi.soda.customer.widget.abnormal.topgun

import android.view.View

class TopGunAbnormalViewModel(
    val imgId: Int,
    val title: String?,
    val subtitle: String?,
    val btnText: String?,
    val btnClickListener: View.OnClickListener?
)
