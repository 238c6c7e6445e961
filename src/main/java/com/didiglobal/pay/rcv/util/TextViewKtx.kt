/*
 * Server texts mark the words to stress with braces ("Pay {R$ 10} now"): shown without the braces,
 * the marked words in the highlight colour.
 */
package com.didiglobal.pay.rcv.util

import android.widget.TextView
import com.didi.payment.base.utils.TextHighlightUtil

/** Shows [text] with its {marked} parts highlighted; null shows nothing. */
fun TextView?.setHighlightText(text: String?) {
    this ?: return
    this.text = TextHighlightUtil.highlight(context, text, 0)
}
