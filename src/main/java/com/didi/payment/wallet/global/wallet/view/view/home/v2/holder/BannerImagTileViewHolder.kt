/*
 * Binds a BillCenterSection to a tile row in a RecyclerView. The row has a title, a subtitle that
 * shows only when set, left and right images loaded through GlideUtils, and a click that routes to
 * the section's link. The view type is fixed at 10. onCreateViewHolder is empty because the four
 * views are looked up once, when the holder is constructed.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.didi.drouter.api.DRouter
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.widget.click
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.home.R
import com.didi.payment.wallet.global.wallet.view.view.home.v2.WalletHomeHolderData
import com.didi.payment.wallet.global.wallet.view.view.home.v2.resp.BillCenterSection
import com.didi.payment.wallet_ui.text.WalletText
import com.didi.payment.wallet_ui.visibilityOrGone
import com.didiglobal.pay.utils.isNotEmptyAndBlank

class BannerImagTileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IHomeViewHolder<BillCenterSection> {

    private val leftIcon: ImageView = itemView.findViewById(R.id.leftIv)
    private val title: WalletText = itemView.findViewById(R.id.titleTv)
    private val subTitle: WalletText = itemView.findViewById(R.id.subTitleTv)
    private val rightIcon: ImageView = itemView.findViewById(R.id.rightIv)

    override fun getViewType(): Int = 10

    override fun onCreateViewHolder(parent: ViewGroup) {
    }

    override fun onBindViewHolder(info: WalletHomeHolderData<BillCenterSection>) {
        // Without content the method returns early, and the reused holder keeps whatever an
        // earlier bind put in its views.
        val contentObj = info.contentObj ?: return
        title.text = contentObj.title
        // A blank or empty subtitle hides the view; otherwise the view is shown and its text set.
        if(contentObj.subTitle.isNotEmptyAndBlank()) {
            subTitle.visibilityOrGone()
            subTitle.text = contentObj.subTitle
        } else {
            subTitle.visibilityOrGone(false)
        }
        // When a URL is null, no load runs, so a recycled holder can still show the previous row's
        // image here and below.
        contentObj.iconUrl?.let {
            GlideUtils.with2load2into(itemView.context, it, leftIcon)
        }

        contentObj.imgUrl?.let {
            GlideUtils.with2load2into(itemView.context, it, rightIcon)
        }

        // Each bind replaces the listener, so a click always uses the section bound most recently.
        itemView.click {
            openLink(contentObj, this, it)
        }

    }


    private fun openLink(section: BillCenterSection, holder: BannerImagTileViewHolder, view: View) {
        val uri = section.linkUrl

        // linkUrl goes to DRouter unchanged, and RouterKtx.WalletRouterCallBack receives the
        // routing result.
        DRouter.build(uri).start(holder.itemView.context, RouterKtx.WalletRouterCallBack())
    }
}
