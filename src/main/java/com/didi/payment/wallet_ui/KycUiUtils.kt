/*
 * Renders protocol text into a TextView with clickable link ranges. showRichView builds a
 * SpannableString from the title and attaches one CustomClickableSpan per PosAndLink. It then sets
 * LinkMovementMethod so that taps reach the spans. Each span colors its own range, drops the
 * underline, notifies the listener and routes to its URL through DRouter.
 */
package com.didi.payment.wallet_ui

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.didi.drouter.api.DRouter
import com.didi.payment.commonsdk.exts.RouterKtx

object KycUiUtils {


    fun showRichView(context: Context?, view: TextView?, protocolInfo: ProtocolInfo?,listener: ClickTermListener?) {
        if (context==null){
            return
        }
        if(view==null){
            return
        }
        if (protocolInfo==null){
            return
        }
        // The view is made visible before any validation of the ranges, so an early return below
        // leaves it shown with its old text.
        view.visibility = View.VISIBLE
        val spannableString =SpannableString(protocolInfo.title?:"")
        val posAndLinks = protocolInfo.posAndLinks
        if (posAndLinks != null) {
            for (posAndLink in posAndLinks) {
                // A range that ends past the title aborts the whole render: for example, end 12 on
                // a 10-character title stops before the text is set.
                if((posAndLink.end?:0)>(protocolInfo.title?.length ?:0)){
                    return
                }
                val customClickableSpan = CustomClickableSpan(context,Color.parseColor("#FF8040"),posAndLink.linkUrl,listener)
                // A null start or end falls back to 0.
                spannableString.setSpan(customClickableSpan, posAndLink.start?:0,posAndLink.end?:0,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // Text, transparent background and link handling are applied only when posAndLinks is
            // non-null.
            view.text = spannableString
            view.setBackgroundColor(Color.parseColor("#00000000"))
            view.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    class CustomClickableSpan(private val context: Context, private val textColor: Int, private val urlLink: String?, private val listener: ClickTermListener?) : ClickableSpan() {

        /**
         * A null urlLink makes the click do nothing.
         */
        override fun onClick(widget: View) {
            urlLink?.let {
                listener?.click(it)
                DRouter.build(it).start(context,RouterKtx.WalletRouterCallBack())
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = textColor
            ds.isUnderlineText = false
        }
    }
}
