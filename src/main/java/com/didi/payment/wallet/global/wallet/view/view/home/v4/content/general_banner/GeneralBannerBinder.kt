/*
 * Renders a wallet home banner card from the JSON in a CardInfo, using one of two layouts: a
 * full-width image for style "60" or "70", or a text row with an icon, a title, a subtitle and
 * either an inline button label or an end arrow. transCardInfo parses the card and keeps the
 * CardInfo. onBindCardData stores the parsed data in bannerData and builds the views. onExposure
 * and the click paths then read bannerData for tracking and for the optional component upload. The
 * binder holds only the most recently bound banner, and onUpdateData only reacts to pause
 * payloads.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.content.general_banner

import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.didi.drouter.api.DRouter
import com.didi.payment.base.exts.ApplicationContextProvider
import com.didi.payment.base.finResource.FinResourceRequest
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.utils.TextHighlightUtil
import com.didi.payment.base.utils.UIUtil
import com.didi.payment.base.utils.ktx.GsonKtx
import com.didi.payment.base.widget.click
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.home.R
import com.didi.payment.wallet.global.model.WalletPageModel
import com.didi.payment.wallet.global.utils.ColorsUtils
import com.didi.payment.wallet.global.wallet.view.view.home.common.HomeItemViewHolder
import com.didi.payment.wallet.global.wallet.view.view.home.common.HomeScrollContentAdapter
import com.didi.payment.wallet.global.wallet.view.view.home.v3.content.ContentItemPayLoads
import com.didi.payment.wallet.global.wallet.view.view.home.v4.HomeV4TracerManager
import com.didi.payment.wallet.global.wallet.view.view.home.v4.content.CardUtilsV4
import com.didi.payment.wallet.global.wallet.view.view.home.v4.content.HomeBinderV4
import com.didi.payment.wallet.global.wallet.view.view.home.v4.resp.CardInfo
import com.didi.payment.wallet.global.wallet.view.view.home.v4.util.getDefaultHighlightColor
import com.didi.payment.wallet.global.wallet.view.view.home.v4.util.getRatioHeight
import com.didi.payment.wallet.global.wallet.view.view.home.v4.util.getRatioWidth
import com.didi.payment.wallet_ui.bubble.bindBubble
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.gone
import com.didi.payment.wallet_ui.visibilityOrGone
import com.didi.payment.wallet_ui.visible
import com.didiglobal.pay.utils.isNotEmptyAndBlank
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

/**
 * 通用卡片样式（只有文案和点击行为）
 */
class GeneralBannerBinder : HomeBinderV4<GeneralBannerData>() {

    // CardInfo
    private var cardInfo:CardInfo? = null
    
    /**
     * Set on each successful bind and read by onExposure, componentUpload and buildLogData. While
     * it is null, exposure sends only the generic event, with an empty map.
     */
    private var bannerData: GeneralBannerData? = null

    /**
     * Created once per binder with the application context. It is used only to report the KYC
     * highlight record during binding.
     */
    private val resourceRequest = FinResourceRequest(ApplicationContextProvider.context)

    override fun getContentView(parent: ViewGroup, viewType: Int, inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.wallet_v_home_common_banner, parent, false)
    }

    /**
     * Leaves a 7dp gap below the card.
     */
    override fun getItemBottomMargin(): Int {
        return dp2pxInt(7f)
    }

    /**
     * The order is: a type-specific exposure event for new_freeze or new_kyc, then the generic
     * reach-component event for every type, then componentUpload. Any other banner type gets only
     * the generic event.
     */
    override fun onExposure(holder: HomeItemViewHolder<CardInfo, HomeScrollContentAdapter<CardInfo>>) {
        super.onExposure(holder)

        if (bannerData?.bannerType == "new_freeze") {
            FinOmegaSDK.trackEventV2("fin_wallet_top_banner_sw", buildTrackParams(bannerData))
        } else if(bannerData?.bannerType == "new_kyc") {
            HomeV4TracerManager.trackNewKycSW(bannerData)
        }
        FinOmegaSDK.trackEventV2("fin_wallet_top_banner_reach_component_sw", buildLogData())

        componentUpload()
    }

    override fun onBindCardData(holder: HomeItemViewHolder<CardInfo, HomeScrollContentAdapter<CardInfo>>, data: GeneralBannerData?, position: Int, adapter: HomeScrollContentAdapter<CardInfo>) {
        // A null here, for example after transCardInfo fails to parse, leaves the views showing
        // whatever was bound before.
        if (data == null) {
            return
        }
        bannerData = data

        val cardView = holder.getView(R.id.cardView)
        val flContainer = holder.getView(R.id.fl_container)
        val rlContainer = holder.getView(R.id.rl_container)
        val center_layout = holder.getView(R.id.center_layout)
        val end_layout = holder.getView(R.id.end_layout)
        val iv_bg = holder.getView(R.id.iv_bg) as? ImageView
        val iconIv = holder.getView(R.id.iconIv) as? ImageView
        val titleTv = holder.getView(R.id.titleTv) as? TextView
        val subTitleTv = holder.getView(R.id.subTitleTv) as? TextView
        val endArrowIv = holder.getView(R.id.endArrowIv) as? ImageView

        // 长条背景图
        if (data.style == "60" || data.style == "70") {
            // Resets the height to wrap_content first. The image then either gets an explicit
            // ratio size below or is hidden when there is no icon.
            if (iv_bg != null) {
                iv_bg.setLayoutParams((iv_bg.getLayoutParams() as FrameLayout.LayoutParams).apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                })
            }

            // Hiding the text row and clearing the item listener leaves the image as the only tap
            // target. Otherwise a click set by an earlier text-layout bind would still fire.
            rlContainer?.gone()
            holder.itemView.setOnClickListener(null)

            if (isNotEmptyAndBlank(data.icon)) {
                if (iv_bg != null) {
                    iv_bg.visibility =  View.VISIBLE
                    iv_bg.layoutParams?.let {
                        it.width = getRatioWidth()
                        // Style "60" asks getRatioHeight for 240, and any other long style (here
                        // "70") asks for 304. The width comes from getRatioWidth.
                        it.height = getRatioHeight(height = if (data.style == "60") 240f else 304f)
                        iv_bg.setLayoutParams(it)
                    }

                    // A tap on the image sends only the generic click event before routing to
                    // link. Unlike handleBannerClick, it sends no type-specific event.
                    iv_bg.click {
                        FinOmegaSDK.trackEventV2("fin_wallet_top_banner_reach_component_ck", buildLogData())
                        DRouter.build(data.link).start(it.context, RouterKtx.WalletRouterCallBack())
                    }

                    GlideUtils.with2load2into(iv_bg.context, data.icon, iv_bg)
                }
            } else {
                iv_bg?.gone()
            }
        } else {
            // Shows the text row again in case a long-image bind hid it on this recycled view.
            if (rlContainer != null) {
                rlContainer.visible()
            }
            // A long-image bind left its click on iv_bg; here the whole item takes the tap.
            iv_bg?.isClickable = false

            // Forces the container to 80dp for the text layout. The background is applied in a
            // posted runnable, so it runs on a later main-thread pass after these layout params
            // are set.
            if (flContainer != null) {
                flContainer.layoutParams = flContainer.layoutParams.apply {
                    height = dp2pxInt(80f)
                }
                flContainer.post {
                    applyBackground(data, flContainer, cardView, iv_bg, iconIv)
                }
            }

            if (data.bannerType == "new_kyc") {
                val lottieKycHighLight = holder.getView(R.id.lv_kyc_high_light) as? LottieAnimationView
                if (lottieKycHighLight != null) {
                    // Only a highlight hit shows and plays the animation, with 9 extra repeats, so
                    // it plays 10 times in all. The record request is sent on every such bind, and
                    // its result is ignored.
                    if (data.highlightInfo?.hitHighlight == true) {
                        lottieKycHighLight.visibility = View.VISIBLE
                        lottieKycHighLight.repeatCount = 9
                        lottieKycHighLight.playAnimation()

                        val extraParams = data.highlightInfo?.extraParams
                        resourceRequest.notifyRecord(extraParams?.resourceId, extraParams?.planId, extraParams?.activityId, otherKey = extraParams?.otherKey, callback = object : RpcService.Callback<Any> {

                            override fun onSuccess(t: Any?) {
                            }

                            override fun onFailure(e: IOException?) {
                            }

                        })
                    } else {
                        lottieKycHighLight.visibility = View.GONE
                    }
                }
                val bubbleView = holder.itemView
                // Uses the CardInfo stored by the latest transCardInfo call, not the data passed
                // in. A bubble is bound only when that card carries a bubbleEntry.
                cardInfo?.functionComponent?.bubbleEntry?.let {
                    bubbleView.bindBubble(
                        entry = it, module = "wallet-home-v4", fillParent = true,
                        offsetY = dp2pxInt(-15f),
                        logData = CardUtilsV4.getBubbleLogData()
                    )
                }
            }

            if (iconIv != null) {
                // With an icon, the center text block sits 10dp from the left; without one, 20dp.
                // This only adjusts when iconIv exists.
                iconIv.visibility = if (data.icon.isNullOrBlank().not()) View.VISIBLE else View.GONE
                (center_layout!!.layoutParams as RelativeLayout.LayoutParams).let {
                    if (data.icon.isNullOrBlank().not()) {
                        it.leftMargin = dp2pxInt(10f)
                    } else {
                        it.leftMargin = dp2pxInt(20f)
                    }
                }
            }
            // Called even when the icon is blank or iconIv is null. The view's visibility was
            // already set above.
            GlideUtils.with2load2into(iconIv?.context, data.icon, iconIv)

            // Keeps the text within three lines: no title gives the subtitle 3 lines, and a title
            // takes 1 line and leaves the subtitle 2.
            if (data.title?.text.isNullOrEmpty()) {
                if(titleTv != null) titleTv.visibility = View.GONE
                subTitleTv?.maxLines = 3
            } else {
                if(titleTv != null) titleTv.visibility = View.VISIBLE
                titleTv?.maxLines = 1
                subTitleTv?.maxLines = 2
            }

            // Parses data.color with a fallback that depends on the type, so new_freeze, new_kyc
            // and other banners each get a different default. The result colours freeze banner
            // text and tints the end arrow.
            val bgColor = ColorsUtils.parseColor(data.color, if(data.bannerType == "new_freeze") "#FF4060" else if(data.bannerType == "new_kyc") "#754D00" else "#000000")
            val defaultHighlight = getDefaultHighlightColor()

            if (titleTv != null) {
                // For new_freeze the title uses bgColor instead of title.textColor. It is bold
                // only when isBold is the string "1". The highlight colour falls back to
                // getDefaultHighlightColor.
                titleTv.text = TextHighlightUtil.highlight(
                    data.title?.text,
                    if(data.bannerType == "new_freeze") bgColor else ColorsUtils.parseColor(data.title?.textColor, "#000000"),
                    ColorsUtils.parseColor(data.title?.highColor, defaultHighlight),
                    data.title?.isBold == "1",
                    -1
                )
            }

            if (subTitleTv != null) {
                // The subtitle and the optional button label are built into one spannable, so they
                // render in the same TextView.
                val content = SpannableStringBuilder()
                if (isNotEmptyAndBlank(data.subtitle?.text)) {
                    subTitleTv.visibility = View.VISIBLE
                    content.append(
                        TextHighlightUtil.highlight(
                            data.subtitle?.text,
                            if(data.bannerType == "new_freeze") bgColor else ColorsUtils.parseColor(data.subtitle?.textColor, "#0B0B0D"),
                            ColorsUtils.parseColor(data.subtitle?.highColor, defaultHighlight),
                            data.subtitle?.isBold == "1",
                            -1
                        )
                    )
                } else {
                    subTitleTv.visibility = View.GONE
                }

                // When both a link and button text exist, the label is appended after two spaces,
                // wrapped in braces, and passed to highlight. The end arrow area is hidden and the
                // right margin becomes 20dp. Otherwise the end area shows, with the arrow visible
                // only when a link exists.
                if (isNotEmptyAndBlank(data.link) && isNotEmptyAndBlank(data.button?.text)) {
                    content.append("  ")
                    content.append(TextHighlightUtil.highlight("{${data.button?.text}}", ColorsUtils.parseColor(data.subtitle?.textColor, "#0B0B0D"), -1, true, true))
                    end_layout?.gone()
                    (center_layout!!.layoutParams as RelativeLayout.LayoutParams).let {
                        it.rightMargin = dp2pxInt(20f)
                    }
                } else {
                    end_layout?.visible()
                    endArrowIv?.visibilityOrGone(isNotEmptyAndBlank(data.link))
                    endArrowIv?.setColorFilter(bgColor)
                }

                // Assigned even when the subtitle branch hid the view, so the visibility set above
                // decides whether the text shows.
                subTitleTv.text = content
            }

            // The whole item routes through handleBannerClick. This binder is passed in so its
            // current log data is used.
            holder.itemView.click {
                handleBannerClick(data, this, it)
            }
        }
    }

    /**
     * For new_kyc and new_freeze, the container gets a solid fill from bgColor with a
     * type-specific fallback. The background image is hidden, and cardView gets the same colour
     * with 20dp corners, parsed without a fallback. For other types, bgIcon is loaded into
     * imageView (iv_bg at the call site) using bgIv's context, or imageView is hidden when bgIcon
     * is blank.
     */
    private fun applyBackground(data: GeneralBannerData, container: View, cardView: View?, imageView: ImageView?, bgIv:ImageView?) {
        if(data.bannerType == "new_kyc" || data.bannerType == "new_freeze") {
            val drawable = GradientDrawable().apply {
                setColor(ColorsUtils.parseColor(data.bgColor, if(data.bannerType == "new_kyc") "#181818" else "#FFFFFF"))
            }
            container.background = drawable
            imageView?.gone()
            if (cardView != null) {
                val radiusDrawable = GradientDrawable().apply {
                    setColor(ColorsUtils.parseColor(data.bgColor))
                    cornerRadius = UIUtil.dp2pxF(20f)
                }
                cardView.background = radiusDrawable
            }
        } else if (isNotEmptyAndBlank(data.bgIcon)) {
            imageView?.visible()
            GlideUtils.with2load2into(bgIv?.context, data.bgIcon, imageView)
        } else {
            imageView?.gone()
        }

    }

    /**
     * 上报tracker
     */
    fun componentUpload() {
        // Runs on every exposure, but only when isNeedUpLoad is true. It sends banner_id from
        // logData as a string plus the whole bannerData as JSON. Success and failure are both
        // ignored.
        if(bannerData?.isNeedUpLoad == true) {
            val model = WalletPageModel(ApplicationContextProvider.context)
            model.getComponentUpload("homepage_banner", bannerData?.logData?.get("banner_id")?.toString(),GsonKtx.toJson(bannerData), object : RpcService.Callback<WBaseResp> {

                override fun onFailure(e: IOException?) {

                }
                override fun onSuccess(result: WBaseResp) {
                }

            })
        }
    }

    fun buildLogData(): MutableMap<String, Any> {
        // toMutableMap returns a new map, so callers that add keys do not change bannerData's
        // logData. A missing banner or missing logData yields an empty map.
        return bannerData?.logData?.toMutableMap() ?: mutableMapOf()
    }

    /**
     * 处理点击跳转卡片
     */
    private fun handleBannerClick(data: GeneralBannerData, binder: GeneralBannerBinder, view:View) {
        // The order is: a type-specific click event, then the generic reach-component click event
        // for every type, then navigation to link through DRouter.
        when (data.bannerType) {
            "new_freeze" -> {
                FinOmegaSDK.trackEventV2("fin_wallet_top_banner_ck", binder.buildTrackParams(data))
            }

            "new_kyc" -> {
                HomeV4TracerManager.trackNewKycCK(data)
            }
        }
        FinOmegaSDK.trackEventV2("fin_wallet_top_banner_reach_component_ck", binder.buildLogData())
        DRouter.build(data.link).start(view.context, RouterKtx.WalletRouterCallBack())
    }

    /**
     * Missing title, subtitle or link are sent as empty strings. The parameter is banner data,
     * despite its name matching the CardInfo field.
     */
    fun buildTrackParams(cardInfo: GeneralBannerData?) = hashMapOf<String, Any>().apply {
        this["maintitle_copy"] = cardInfo?.title?.text ?: ""
        this["subtitle_copy"] = cardInfo?.subtitle?.text ?: ""
        this["url"] = cardInfo?.link ?: ""
    }

    override fun transCardInfo(cardInfo: CardInfo?): GeneralBannerData? {
        // The CardInfo is kept even when parsing fails. A null data field or any Gson exception
        // returns null, which makes onBindCardData return early.
        this.cardInfo = cardInfo
        return cardInfo?.data?.let {
            try {
                GsonKtx.gson.fromJson(it, GeneralBannerData::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    override fun onUpdateData(holder: HomeItemViewHolder<CardInfo, HomeScrollContentAdapter<CardInfo>>, data: CardInfo?, position: Int, payloads: MutableList<Any>, adapter: HomeScrollContentAdapter<CardInfo>) {
        // Only the pause payload is handled. The animation is paused and hidden only if it is
        // running, and it plays again only on a later bind with a highlight hit.
        payloads.forEach { payload ->
            if (payload == ContentItemPayLoads.payLoadViewPause) {
                val lottieKycHighLight = holder.getView(R.id.lv_kyc_high_light) as? LottieAnimationView
                if (lottieKycHighLight?.isAnimating == true) {
                    lottieKycHighLight.pauseAnimation()
                    lottieKycHighLight.visibility = View.GONE
                }
            }
        }
    }
}
