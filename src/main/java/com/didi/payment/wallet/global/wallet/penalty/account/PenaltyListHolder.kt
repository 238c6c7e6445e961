/*
 * Holds the four views of one penalty list row, looked up by id once when the holder is built, so
 * binding code can set them without repeated findViewById calls.
 */
package com.didi.payment.wallet.global.wallet.penalty.account

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.didi.payment.home.R
import com.didi.payment.wallet_ui.text.WalletText

class PenaltyListHolder(v: View) : RecyclerView.ViewHolder(v) {

    var itemTitleView: WalletText = v.findViewById(R.id.item_title_view)
    var itemSubTitleView:WalletText = v.findViewById(R.id.item_subtitle_view)
    var goAdditionalBtn: ImageView = v.findViewById(R.id.go_additional_btn)
    var itemStatusView: WalletText = v.findViewById(R.id.item_status_view)

}
