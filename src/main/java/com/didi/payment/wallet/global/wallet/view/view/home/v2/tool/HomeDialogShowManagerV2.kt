/*
 * Builds and shows the wallet home pop-ups described by a WalletPopUpWindowResp payload, and wires
 * each button to routing, tracking and follow-up work. showCommonDialog is the entry point: its
 * style string picks one of three private builders, and a builder may return null to suppress the
 * pop-up. A dialog that is built then gets a type-specific exposure event and a generic exposure
 * event, then componentUpload, and is shown. Click handlers share getNewPopUpOmgMap as the base
 * for their click events, then dismiss the dialog. PIX_KEY_PASTE confirmation runs verifyPixKey2
 * after the dialog has gone, so its callbacks own the loading indicator.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.tool

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.didi.drouter.api.DRouter
import com.didi.payment.app.AppButton
import com.didi.payment.base.event.KycFinishEvent
import com.didi.payment.base.exts.ApplicationContextProvider
import com.didi.payment.base.proxy.LoadingProxyHolder
import com.didi.payment.base.service.pix.IPullVerifySdkService
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.GlideUtils
import com.didiglobal.fintech.foundation.utils.FntServiceLoaderUtil
import com.didi.payment.base.utils.TextHighlightUtil
import com.didi.payment.base.utils.WalletCommonParamsUtil
import com.didi.payment.base.utils.ktx.GsonKtx
import com.didi.payment.base.view.activity.FinTechResourcesDialogHandler
import com.didi.payment.base.view.helper.popHasShown
import com.didi.payment.base.widget.click
import com.didi.payment.base.widget.wrapClickListener
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.commonsdk.net.PixKeyVerifyResp
import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.commonsdk.utils.NWHttpUtil
import com.didi.payment.commonsdk.utils.PixAutoInputUtil
import com.didi.payment.fintech.FintechDrawer
import com.didi.payment.home.R
import com.didi.payment.wallet.global.model.WalletPageModel
import com.didi.payment.wallet.global.model.resp.WalletAccountStatus
import com.didi.payment.wallet.global.model.resp.WalletPopUpWindowResp
import com.didi.payment.wallet.global.utils.ColorsUtils
import com.didi.payment.commonsdk.utils.WalletPopupUtils
import com.didi.payment.wallet.global.wallet.view.view.WalletHomePageModel
import com.didi.payment.wallet.global.wallet.view.view.home.v4.util.getDefaultHighlightColor
import com.didi.payment.wallet.global.wallet.view.view.home.v4.util.getRatioWidth
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.dialog.VerticalButtonLayout
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.dialog.WalletDrawer
import com.didi.payment.wallet_ui.dialog.WalletOperationV2Content
import com.didi.payment.wallet_ui.dialog.WalletSystemContent
import com.didi.payment.wallet_ui.text.WalletText
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.gone
import com.didi.payment.wallet_ui.visibilityOrGone
import com.didiglobal.pay.paysecure.OpenCertificationListener
import com.didiglobal.pay.paysecure.PaySecure
import com.didiglobal.pay.paysecure.SetPwdResultListener
import com.didiglobal.pay.utils.isNotEmptyAndBlank
import com.didichuxing.foundation.rpc.RpcService
import org.greenrobot.eventbus.EventBus
import java.io.IOException

object HomeDialogShowManagerV2 {

    /**
     * Returns the shown dialog, or null when nothing was built. RED_ENVELOPE_STYLE also returns
     * null, even though a dialog is displayed through WalletPopupUtils.
     */
    fun showCommonDialog(context: Context, data: WalletPopUpWindowResp.Data): Dialog? {
        // A missing newPopUpData or inner data returns before any style lookup, so none of these
        // pop-ups fires tracking or componentUpload.
        val bizData: WalletPopUpWindowResp.NewPopUpDataInfo = data.newPopUpData ?: return null
        if (bizData.data == null) {
            return null
        }
        val dialog: WalletDialog?
        when (bizData.style) {
            "MARKETING_IMAGE_STYLE" -> {
                dialog = createMarketingImageDialog(context, bizData)
            }
            "CENTER_POP_UP_STYLE" -> {
                dialog = createCenterPopDialog(context, bizData)
            }
            "DRAWER_POP_UP_STYLE" -> {
                dialog = createBottomDrawerDialog(context, false, bizData)
            }
            "DRAWER_AGREEMENT_POP_UP_STYLE" -> {
                dialog = createBottomDrawerDialog(context, true, bizData)
            }
            "RED_ENVELOPE_STYLE" -> {
                // This branch passes the outer data, not bizData, and returns at once. It skips
                // the exposure events, componentUpload and show() below.
                WalletPopupUtils.showWalletHomeRedPacketDialog(context, data)
                return null
            }
            else -> {
                // An unknown style leaves dialog null, so the run block is skipped and the caller
                // gets null with nothing tracked.
                dialog = null
            }
        }
        // Runs only when a builder returned a dialog. The marketing and center builders can return
        // null for their own reasons, so suppressed pop-ups are neither tracked nor uploaded.
        dialog?.run {
            when (bizData.type) {
                "PIX_CODE_PASTE" -> {
                    // For an auto-detected QR code (isAutoPixQrCode true), the clipboard exposure
                    // event is not sent. Only the generic event below fires.
                    if (!isAutoPixQrCode(bizData)) {
                        val key = bizData.data?.qrCode?.key ?: ""
                        FinOmegaSDK.trackEventV2(
                            "ibt_didipay_pix_clipboard_sw",
                            getClipboardOmgMap(key)
                        )
                    }
                }
                "PIX_KEY_PASTE" -> {
                    FinOmegaSDK.trackEventV2(
                        "fin_pix_transfer_copy_paste_authority_popup_sw",
                        getPixKeyOmgMap()
                    )
                }
                "PAYMENT_PASSWORD" -> {
                    FinOmegaSDK.trackEvent("ibt_password_popup_sw")
                }
                "QUICK_KYC_SUBMIT" -> {
                    // LinkedHashMap keeps these keys in insertion order. The same four-key shape
                    // appears in the close, agreement and confirm handlers, with button_name added
                    // there.
                    val map: MutableMap<String, Any> = LinkedHashMap<String, Any>()
                    map["if_enter_wallet_trigger"] = "Y"
                    map["kyc_status"] = bizData.data?.kycTrackingStatus ?: ""
                    map["risk_tag"] = bizData.data?.quickKycRiskTag ?: ""
                    FinOmegaSDK.trackEventV2("fin_kyc_payment_sign_popup_sw", map)
                }
            }
            // Every built dialog gets this generic exposure event, whatever its type, after any
            // type-specific event above.
            FinOmegaSDK.trackEventV2(
                "fin_wallet_popup_reach_component_sw",
                getNewPopUpOmgMap(bizData)
            )
            // Marks the pop-up as shown and reports it before show() runs, so the flag and the
            // upload do not depend on the window actually appearing.
            componentUpload(context, bizData)
            show()
        }
        return dialog
    }

    //主页弹框
    private fun createBottomDrawerDialog(
        context: Context,
        isTerm: Boolean,
        bizData: WalletPopUpWindowResp.NewPopUpDataInfo
    ): WalletDialog {
        val bottomDialog = WalletDialog.createDrawer(context, false, false)
        val walletDrawer: WalletDrawer = FintechDrawer(context)
        //title bar icon
        if (isNotEmptyAndBlank(bizData.data?.icon) || bizData.type == "QUICK_KYC_SUBMIT") {
            // For QUICK_KYC_SUBMIT the argument is false and for every other type it is true.
            // Either way the click goes to handleDrawerCloseClick.
            walletDrawer.addCloseBtn(bizData.type != "QUICK_KYC_SUBMIT")
                .click { handleDrawerCloseClick(bizData, bottomDialog, it) }
        }
        //top icon
        if (isNotEmptyAndBlank(bizData.data?.icon)) {
            // Here the top image is added only when the icon is non-blank. The center dialog, by
            // contrast, always loads its icon.
            GlideUtils.with2load2into(context, bizData.data?.icon, walletDrawer.addTopImage(false))
        }
        val viewContainer =
            LayoutInflater.from(context).inflate(R.layout.common_bottom_drawer_pop, null)
        val titleView = viewContainer.findViewById<WalletText>(R.id.title_view)
        val contentDescriptionView =
            viewContainer.findViewById<WalletText>(R.id.content_description_view)
        val contentBgIv = viewContainer.findViewById<ImageView>(R.id.content_bg_iv)
        val llBottomTerm = viewContainer.findViewById<LinearLayout>(R.id.ll_bottom_term)
        val agreementTv = viewContainer.findViewById<WalletText>(R.id.tv_agreement_title)
        // 内容
        val defaultHighlightColor = getDefaultHighlightColor()
        // 标题
        if (isNotEmptyAndBlank(bizData.data?.title?.text)) {
            titleView.visibility = View.VISIBLE
            titleView.text = TextHighlightUtil.highlight(
                bizData.data?.title?.text,
                ColorsUtils.parseColor(bizData.data?.title?.textColor, "#0B0B0D"),
                defaultHighlightColor
            )
            // The title is capped at three lines, the same cap the center dialog uses.
            titleView.maxLines = 3
        } else {
            titleView.gone()
        }
        if (isNotEmptyAndBlank(bizData.data?.content?.text)) {
            contentDescriptionView?.visibility = View.VISIBLE
            val contentDescText = TextHighlightUtil.highlight(
                bizData.data?.content?.text,
                ColorsUtils.parseColor(bizData.data?.content?.textColor, "#0B0B0D"),
                defaultHighlightColor
            )
            contentDescriptionView?.text = contentDescText
        } else {
            contentDescriptionView.gone()
        }
        // The content image is shown only when contentIcon is non-blank. The null check below
        // guards against a layout that lacks content_bg_iv.
        if (isNotEmptyAndBlank(bizData.data?.contentIcon)) {
            if (contentBgIv != null) {
                contentBgIv.visibility = View.VISIBLE
                // Loads the image as a Bitmap through a CustomTarget rather than straight into the
                // view, so the view can be resized to the image's aspect ratio before the bitmap
                // is set.
                val requestBuilder: RequestBuilder<Bitmap> = Glide.with(context).asBitmap()
                requestBuilder.load(bizData.data?.contentIcon)
                    .into(object : CustomTarget<Bitmap?>() {
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // A failed load hides the image view, so no empty area is left in the
                            // drawer.
                            contentBgIv.gone()
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            // Uses doubles so height/width keeps its fraction before scaling.
                            val width = resource.width.toDouble()
                            val height = resource.height.toDouble()
                            val ratioWidth = getRatioWidth()
                            val layoutParams = contentBgIv.layoutParams
                            layoutParams.width = ratioWidth
                            // Scales height to keep the aspect ratio. For example, a 600x300
                            // bitmap with ratioWidth 900 gives 900 * (300 / 600) = 450.
                            layoutParams.height = (ratioWidth * (height / width)).toInt()
                            contentBgIv.setImageBitmap(resource)
                        }

                        override fun onLoadStarted(placeholder: Drawable?) {
                        }
                    })
            }
        } else {
            contentBgIv.gone()
        }

        // The agreement row appears only for the DRAWER_AGREEMENT_POP_UP_STYLE path (isTerm true),
        // and only when the term title is non-blank. Otherwise the row is hidden.
        if (isTerm && bizData.data?.term != null && bizData.data?.term?.title
                ?.let { isNotEmptyAndBlank(it) } == true
        ) {
            agreementTv?.text = bizData.data?.term?.title
            // Assigning flags replaces every existing paint flag with the underline flag alone.
            // Anti-aliasing therefore has to be switched back on in the next step.
            agreementTv?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
            agreementTv?.paint?.isAntiAlias = true
            llBottomTerm?.run {
                visibility = View.VISIBLE
                // The agreement click routes to the term link but does not dismiss the drawer.
                click { handleAgreementClick(bizData, context, it) }
            }
        } else {
            llBottomTerm?.gone()
        }
        // The inflated content sits between the optional close button and top image added above
        // and the button layout added below.
        walletDrawer.addInsertView(viewContainer)
        //按钮
        val bottomButtonLayout: VerticalButtonLayout = walletDrawer.addVerticalButtonLayout()
        val primaryText = bizData.data?.confirmButton?.text
        // Drawer buttons are added only when their text is non-blank. The center dialog instead
        // always adds both buttons and hides empty ones.
        if (isNotEmptyAndBlank(primaryText)) {
            bottomButtonLayout.addWalletButton(
                primaryText
            ) { v: View -> handleDrawerConfirmClick(bizData, context, bottomDialog, v) }
        }
        val secondaryText = bizData.data?.cancelButton?.text
        if (isNotEmptyAndBlank(secondaryText)) {
            bottomButtonLayout.addWalletButton(
                secondaryText,
                false
            ) { v: View -> handleCancelButtonClick(bizData, context, bottomDialog, v) }
        }
        // The drawer view becomes the dialog content, and the dialog is returned unshown.
        // showCommonDialog calls show() after tracking.
        bottomDialog.setContentView(walletDrawer)
        return bottomDialog
    }

    private fun createCenterPopDialog(
        context: Context,
        bizData: WalletPopUpWindowResp.NewPopUpDataInfo
    ): WalletDialog? {
        // For PIX_CODE_PASTE, when the cached freeze ids contain 1, returns null. showCommonDialog
        // then neither shows nor tracks the pop-up.
        if (bizData.type == "PIX_CODE_PASTE"
            && WalletAccountStatus.skuFreezeIdsCache?.contains(1) == true
        ) {
            return null
        }
        // 内容
        val defaultHighlightColor = getDefaultHighlightColor()
        val dialog = WalletDialog.createSystem(context, false, false)
        val systemContent = WalletSystemContent(context)
        // The icon is passed to GlideUtils even when it is null or blank. Unlike the drawer, there
        // is no presence check here.
        GlideUtils.with2load2into(context, bizData.data?.icon, systemContent.addTopImage(false))
        if (isNotEmptyAndBlank(bizData.data?.title?.text)) {
            systemContent.addTitle().apply {
                text = TextHighlightUtil.highlight(
                    bizData.data?.title?.text,
                    ColorsUtils.parseColor(bizData.data?.title?.textColor, "#0B0B0D"),
                    defaultHighlightColor
                )
                maxLines = 3
                gravity = Gravity.START
            }
        }
        if (isNotEmptyAndBlank(bizData.data?.subtitle?.text)) {
            systemContent.addContent().apply {
                text = TextHighlightUtil.highlight(
                    bizData.data?.subtitle?.text,
                    ColorsUtils.parseColor(bizData.data?.subtitle?.textColor, "#0B0B0D"),
                    defaultHighlightColor
                )
                gravity = Gravity.START
            }
        }
        // 按钮
        val buttonLayout = systemContent.addVerticalButtonLayout()
        // The horizontal padding and the 16dp bottom padding frame both buttons. The 5dp top
        // padding separates them from the text above.
        buttonLayout.setPadding(dp2pxInt(16f), dp2pxInt(5f), dp2pxInt(16f), dp2pxInt(16f))
        val newLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Only the secondary button uses these params, so only that button gets the 10dp gap below
        // the primary.
        newLayoutParams.topMargin = dp2pxInt(10f)
        // 主按钮
        AppButton(context).let {
            val primaryText = bizData.data?.confirmButton?.text
            // The primary button is always created and added. It is collapsed when the confirm
            // text is null or blank, so the secondary button can end up alone.
            it.visibilityOrGone(isNotEmptyAndBlank(primaryText))
            it.setText(primaryText)
            it.level = 1
            it.type = 3
            it.click { v: View ->
                handlePrimaryAction(
                    bizData,
                    context,
                    dialog,
                    v
                )
            }
            buttonLayout.addView(it)
        }
        // 次按钮
        AppButton(context).let {
            val secondaryText = bizData.data?.cancelButton?.text
            // Like the primary, the secondary button is always added and collapsed when the cancel
            // text is null or blank.
            it.visibilityOrGone(isNotEmptyAndBlank(secondaryText))
            it.setText(secondaryText)
            it.level = 2
            it.type = 3
            it.click { v: View ->
                handleSecondaryAction(
                    bizData,
                    context,
                    dialog,
                    v
                )
            }
            buttonLayout.addView(it, newLayoutParams)
        }
        dialog.setContentView(systemContent)
        return dialog
    }

    private fun createMarketingImageDialog(
        context: Context,
        bizData: WalletPopUpWindowResp.NewPopUpDataInfo
    ): WalletDialog? {
        // Without an image URL the marketing pop-up is not built at all. A blank string passes
        // this check, since only null or empty is rejected.
        if (bizData.data?.icon.isNullOrEmpty()) {
            return null
        }
        val dialog = WalletDialog.createOperation(context)
        val marketingBuilder: WalletOperationV2Content.Builder =
            WalletOperationV2Content.Builder().apply {
                imageUrl = bizData.data?.icon
                btnTitle = bizData.data?.confirmButton?.text
                // Close, image and button clicks are each wrapped and sent to their own handlers.
                // All three dismiss the dialog after tracking.
                onCloseClick = wrapClickListener({ v: View ->
                    handleOperationCloseClick(bizData, dialog, v)
                })
                // An image click is tracked as button_one and routes to data.linkUrl, not to the
                // confirm button's link.
                imageClickListener = wrapClickListener({ v: View ->
                    handleImageClick(bizData, context, dialog, v)
                })
                // The button click is tracked as button_two and routes to confirmButton.link
                // before dismissing.
                btnClickListener = wrapClickListener({ v: View ->
                    // dismiss 在这被调用了...
                    handleConfirmButtonClick(bizData, context, dialog, v)
                })
            }
        dialog.setContentView(marketingBuilder.build(context))
        return dialog
    }

    private fun handleOperationCloseClick(
        bizData: WalletPopUpWindowResp.NewPopUpDataInfo,
        dialog: WalletDialog,
        v: View
    ) {
        // Each call gets a fresh map from getNewPopUpOmgMap, so adding button_name never leaks
        // into other events.
        val map = getNewPopUpOmgMap(bizData).apply { put("button_name", "close") }
        FinOmegaSDK.trackEventV2("fin_wallet_popup_reach_component_ck", map)
        dialog.dismiss()
    }

    private fun handleImageClick(
        bizData: WalletPopUpWindowResp.NewPopUpDataInfo,
        context: Context,
        dialog: WalletDialog,
        v: View
    ) {
        val map = getNewPopUpOmgMap(bizData).apply { put("button_name", "button_one") }
        FinOmegaSDK.trackEventV2("fin_wallet_popup_reach_component_ck", map)
        // The route is started before dismiss, so navigation begins while the pop-up is still
        // attached.
        DRouter.build(bizData.data?.linkUrl).start(context, RouterKtx.WalletRouterCallBack())
        dialog.dismiss()
    }

    private fun handleConfirmButtonClick(
        bizData: WalletPopUpWindowResp.NewPopUpDataInfo,
        context: Context,
        dialog: WalletDialog,
        v: View
    ) {
        val map = getNewPopUpOmgMap(bizData).apply { put("button_name", "button_two") }
        FinOmegaSDK.trackEventV2("fin_wallet_popup_reach_component_ck", map)
        DRouter.build(bizData.data?.confirmButton?.link).start(
            context,
            RouterKtx.WalletRouterCallBack()
        )
        dialog.dismiss()
    }

    private fun handleDrawerCloseClick(
        bizData: WalletPopUpWindowResp.NewPopUpDataInfo,
        dialog: WalletDialog,
        v: View
    ) {
        // For QUICK_KYC_SUBMIT, the KYC click event with button_name off is sent before the
        // generic close event.
        if (bizData.type == "QUICK_KYC_SUBMIT") {
            val map: MutableMap<String, Any> = LinkedHashMap<String, Any>()
            map["if_enter_wallet_trigger"] = "Y"
            map["button_name"] = "off"
            map["kyc_status"] = bizData.data?.kycTrackingStatus ?: ""
            map["risk_tag"] = bizData.data?.quickKycRiskTag ?: ""
            FinOmegaSDK.trackEventV2("fin_kyc_payment_sign_popup_ck", map)
        }
        val map = getNewPopUpOmgMap(bizData).apply { put("button_name", "close") }
        FinOmegaSDK.trackEventV2("fin_wallet_popup_reach_component_ck", map)
        dialog.dismiss()
    }


    /**
     * 点击同意协议
     * @param bizData
     * @param v
     */
    private fun handleAgreementClick(
        bizData: WalletPopUpWindowResp.NewPopUpDataInfo,
        context: Context,
        v: View
    ) {
        // For QUICK_KYC_SUBMIT this sends the KYC click event as agreement, then the generic
        // event, then opens the term link.
        if (bizData.type == "QUICK_KYC_SUBMIT") {
            val map: MutableMap<String, Any> = LinkedHashMap<String, Any>()
            map["if_enter_wallet_trigger"] = "Y"
            map["button_name"] = "agreement"
            map["kyc_status"] = bizData.data?.kycTrackingStatus ?: ""
            map["risk_tag"] = bizData.data?.quickKycRiskTag ?: ""
            FinOmegaSDK.trackEventV2("fin_kyc_payment_sign_popup_ck", map)
        }
        val map = getNewPopUpOmgMap(bizData).apply { put("button_name", "agreement") }
        FinOmegaSDK.trackEventV2("fin_wallet_popup_reach_component_ck", map)
        DRouter.build(bizData.data?.term?.linkUrl)
            .start(context, RouterKtx.WalletRouterCallBack())
    }


    /**
     * 首选按钮
     * @param bizData
     * @param v
     */
    private fun handleDrawerConfirmClick(
        bizData: WalletPopUpWindowResp.NewPopUpDataInfo,
        context: Context,
        dialog: WalletDialog,
        v: View
    ) {
        // The sign-and-submit request runs asynchronously, and the dialog is dismissed below
        // without waiting for it. KycFinishEvent(2) is posted only on success. A failure shows a
        // failure toast.
        if (bizData.type == "QUICK_KYC_SUBMIT") {
            // 发送签名
            WalletHomePageModel(context).signAndSubmit(object :
                    RpcService.Callback<WBaseResp?> {
                    // Runs after the drawer has already been dismissed. Listeners of
                    // KycFinishEvent react to it, not this dialog.
                    override fun onSuccess(value: WBaseResp?) {
                        EventBus.getDefault().post(KycFinishEvent(2))
                    }

                    override fun onFailure(e: IOException?) {
                        // A null exception passes a null message to the failure toast.
                        WalletToast.toastFail(context, e?.message)
                    }
                })
            // 埋点
            val map: MutableMap<String, Any> = LinkedHashMap<String, Any>()
            map["if_enter_wallet_trigger"] = "Y"
            map["button_name"] = "continue"
            map["kyc_status"] = bizData.data?.kycTrackingStatus ?: ""
            map["risk_tag"] = bizData.data?.quickKycRiskTag ?: ""
            FinOmegaSDK.trackEventV2("fin_kyc_payment_sign_popup_ck", map)
        } else {
            // 路由
            DRouter.build(bizData.data?.confirmButton?.link).start(
                context,
                RouterKtx.WalletRouterCallBack()
            )
        }
        // The generic click is recorded as button_one for both QUICK_KYC_SUBMIT and ordinary
        // confirm routing.
        val map = getNewPopUpOmgMap(bizData).apply { put("button_name", "button_one") }
        FinOmegaSDK.trackEventV2("fin_wallet_popup_reach_component_ck", map)
        dialog.dismiss()
    }


    /**
     * 次选按钮
     * @param bizData
     * @param v
     */
    private fun handleCancelButtonClick(
        bizData: WalletPopUpWindowResp.NewPopUpDataInfo,
        context: Context,
        dialog: WalletDialog,
        v: View
    ) {
        // The drawer secondary button always routes to cancelButton.link. Unlike
        // handleSecondaryAction, it has no type-specific branches.
        val map = getNewPopUpOmgMap(bizData).apply { put("button_name", "button_two") }
        FinOmegaSDK.trackEventV2("fin_wallet_popup_reach_component_ck", map)
        DRouter.build(bizData.data?.cancelButton?.link).start(
            context,
            RouterKtx.WalletRouterCallBack()
        )
        dialog.dismiss()
    }


    /**
     * 首选按钮
     * @param bizData
     * @param v
     */
    private fun handlePrimaryAction(
        bizData: WalletPopUpWindowResp.NewPopUpDataInfo,
        context: Context,
        dialog: WalletDialog,
        v: View
    ) {
        // Each type branch does its own work. Every path then falls through to the shared
        // button_one event and the dismiss at the end.
        when (bizData.type) {
            "PAYMENT_PASSWORD" -> {
                FinOmegaSDK.trackEvent("ibt_password_popup_set_ck")
                // Starts password setup separately from this dialog, which is dismissed right
                // after.
                showPasswordDialog(context)
            }
            "PIX_CODE_PASTE" -> {
                // An auto-detected QR code opens the QR code's own linkUrl with the whole qrCode
                // object. Otherwise the PIX transfer page opens with clipboard source extras.
                if (isAutoPixQrCode(bizData)) {
                    val bundle = Bundle().apply {
                        putSerializable("detected_qrcode", bizData.data?.qrCode)
                    }
                    // source_page is set to paste_pupup here, while the manual path uses
                    // clipboard_copy. Tracking downstream can tell the two apart.
                    DRouter.build(bizData.data?.qrCode?.linkUrl).putExtras(bundle)
                        .putExtra("resource_id", "")
                        .putExtra("source_page", "paste_pupup")
                        .start(context, RouterKtx.WalletRouterCallBack())
                } else {
                    // A null key becomes an empty string before going into the clipboard tracking
                    // map.
                    val keyInQRCode = (bizData.data?.qrCode?.key ?: "")
                    FinOmegaSDK.trackEventV2(
                        "ibt_didipay_pix_clipboard_copy_ck",
                        getClipboardOmgMap(keyInQRCode)
                    )
                    val bundle = Bundle().apply {
                        putSerializable("detected_qrcode", bizData.data?.qrCode)
                        putString("source_page", "clipboard_copy")
                        putString(
                            "entry",
                            "HomePageClipboard"
                        )
                        putString(
                            "product_process",
                            "Key_Clipboard"
                        )
                    }
                    DRouter.build("99pay://one/pix_transfer")
                        .putExtras(bundle).start(context)
                }
                // Runs for both PIX_CODE_PASTE paths once routing has started.
                PixAutoInputUtil.clearClipboardAndCount(context)
            }
            "PIX_KEY_PASTE" -> {
                FinOmegaSDK.trackEventV2(
                    "fin_pix_transfer_copy_paste_authority_popup_ck",
                    getPixKeyOmgMap("confirm")
                )
                // The clipboard is cleared before the key is verified. The key to verify comes
                // from the subtitle text, not from the clipboard.
                PixAutoInputUtil.clearClipboardAndCount(context)
                // The loading indicator is left showing after the dialog is dismissed. Every exit
                // of verifyPixKey2 ends it except a verification-SDK hand-off, which ends it
                // later.
                showLoading2()
                // A missing subtitle passes an empty key. The first call carries no eventLinkId,
                // token or sessionId, since those come only from a verification-SDK retry.
                verifyPixKey2(context, bizData.data?.subtitle?.text ?: "")
            }
            else -> {
                DRouter.build(bizData.data?.confirmButton?.link).start(
                    context,
                    RouterKtx.WalletRouterCallBack()
                )
            }
        }
        val map = getNewPopUpOmgMap(bizData).apply { put("button_name", "button_one") }
        FinOmegaSDK.trackEventV2("fin_wallet_popup_reach_component_ck", map)
        // The dismiss happens right away, even for PIX_KEY_PASTE whose network check is still
        // running.
        dialog.dismiss()
    }

    /**
     * 次选按钮
     * @param bizData
     * @param v
     */
    private fun handleSecondaryAction(
        bizData: WalletPopUpWindowResp.NewPopUpDataInfo,
        context: Context,
        dialog: WalletDialog,
        v: View
    ) {
        when (bizData.type) {
            "PIX_CODE_PASTE" -> {
                // The back-click event is sent only for manually pasted QR codes, mirroring the
                // exposure rule in showCommonDialog.
                if (!isAutoPixQrCode(bizData)) {
                    val keyInQRCode = bizData.data?.qrCode?.key ?: ""
                    FinOmegaSDK.trackEventV2(
                        "ibt_didipay_pix_clipboard_back_ck",
                        getClipboardOmgMap(keyInQRCode)
                    )
                }
                // Both paste types report the cancel to PixAutoInputUtil, and neither starts a
                // route.
                PixAutoInputUtil.pixKeyDialogCancel(context)
            }
            "PIX_KEY_PASTE" -> {
                FinOmegaSDK.trackEventV2(
                    "fin_pix_transfer_copy_paste_authority_popup_ck",
                    getPixKeyOmgMap("cancel")
                )
                PixAutoInputUtil.pixKeyDialogCancel(context)
            }
            else -> {
                // Any other type routes to cancelButton.link. The generic click below is then
                // recorded as button_two.
                DRouter.build(bizData.data?.cancelButton?.link).start(
                    context,
                    RouterKtx.WalletRouterCallBack()
                )
            }
        }
        val map = getNewPopUpOmgMap(bizData).apply { put("button_name", "button_two") }
        FinOmegaSDK.trackEventV2("fin_wallet_popup_reach_component_ck", map)
        dialog.dismiss()
    }

    fun isAutoPixQrCode(bizData: WalletPopUpWindowResp.NewPopUpDataInfo?): Boolean {
        // True only when journeyType and linkUrl are both non-null and non-empty. If either is
        // null or empty, the code is handled as a manual clipboard paste.
        return !TextUtils.isEmpty(bizData?.data?.qrCode?.journeyType) && !TextUtils.isEmpty(
            bizData?.data?.qrCode?.linkUrl
        )
    }

    fun componentUpload(
        context: Context,
        bizData: WalletPopUpWindowResp.NewPopUpDataInfo?
    ) {
        // popHasShown is set before the request and whether or not it succeeds. Success and
        // failure callbacks below are empty, so the upload result is ignored.
        popHasShown = true
        // Uses the application context rather than the passed one, so the request does not hold
        // onto the dialog's context.
        val applicationContext = ApplicationContextProvider.getContext()
        // Sends scene and popUpId plus the whole bizData serialized to JSON. A null bizData still
        // makes the call with null fields.
        WalletPageModel(applicationContext).getComponentUpload(
            bizData?.scene,
            bizData?.popUpId,
            GsonKtx.toJson(bizData),
            object : RpcService.Callback<WBaseResp> {
                override fun onSuccess(result: WBaseResp) {}
                override fun onFailure(e: IOException?) {}
            })
    }

    fun getNewPopUpOmgMap(bizData: WalletPopUpWindowResp.NewPopUpDataInfo?): MutableMap<String, Any?> {
        // Returns a new mutable map on each call. Values may be null, and callers add button_name
        // to their own copy.
        val map = HashMap<String, Any?>()
        map["reach_type"] = bizData?.category
        map["reach_name"] = bizData?.name
        map["from_id"] = bizData?.fromId
        map["reach_id"] = bizData?.popUpId
        return map
    }
    /**
     * 通用埋点参数
     */
    private fun getClipboardOmgMap(keyInQRCode: String?): MutableMap<String, Any?> {
        // Fixed clipboard fields plus the payee key. The caller passes an empty string when the QR
        // code has no key.
        val map = HashMap<String, Any?>()
        map["entry"] = "HomePageClipboard"
        map["product_process"] = "Key_Clipboard"
        map["pix_payee_key"] = keyInQRCode
        map["popup_type"] = "pix_qrcode"
        return map
    }

    /**
     * 弹出设置密码弹框
     */
    private fun showPasswordDialog(mContext: Context?) {
        // When no OpenCertificationListener is loaded, nothing happens and no password flow
        // starts.
        val openListener = FntServiceLoaderUtil.getInstance()
            .load(OpenCertificationListener::class.java)
        // Gives pub_uid from WalletCommonParamsUtil and product_id as the string "0".
        val map: MutableMap<String, String> = mutableMapOf(
            "pub_uid" to WalletCommonParamsUtil.getUID(
                mContext
            ),
            "product_id" to 0.toString()
        )
        openListener?.let {
            PaySecure.createPayPassword("HOME_PAGE", map, openListener, object :
                    SetPwdResultListener {
                    // Both result callbacks are empty, so this manager does not react to the
                    // password setup result.
                    override fun onSuccess(payInfo: String) {
                    }

                    override fun onFailure(errorCode: String, errorMsg: String) {}
                }
            )
        }
    }

    private fun showLoading2() {
        // Both loading helpers do nothing when no proxy is registered.
        LoadingProxyHolder.getProxy()?.showLoading()
    }

    private fun dismissLoading2() {
        LoadingProxyHolder.getProxy()?.dismissLoading()
    }

    private fun verifyPixKey2(
        mContext: Context,
        pixKey: String,
        eventLinkId: String? = null,
        token: String? = null,
        sessionId: String? = null
    ) {
        // The second argument is always true here. The last three arguments are null on the first
        // call and filled only when the verification SDK calls back for a retry.
        WalletHomePageModel(mContext).verifyPixKey(
            pixKey,
            true,
            eventLinkId,
            token,
            sessionId,
            object : RpcService.Callback<PixKeyVerifyResp?> {
                override fun onSuccess(value: PixKeyVerifyResp?) {
                    // data carries eventLinkId and atoDomain for the verification SDK, plus
                    // notExistLabel and keyList for the result.
                    val pixKeyList = value?.data
                    val service = DRouter.build(IPullVerifySdkService::class.java).getService()
                    // judgeAndPullVerifySdk is called only when both data and the service exist.
                    // If it returns true, this callback stops and leaves loading showing, and the
                    // lambda finishes the flow.
                    if (pixKeyList != null && service != null && service.judgeAndPullVerifySdk(pixKeyList.eventLinkId, pixKeyList.atoDomain,
                            { token, sessionId, isSuccess ->
                            if (isSuccess) {
                                // On SDK success the same key is verified again with the returned
                                // token and sessionId. This recursion repeats as long as the SDK
                                // keeps taking over.
                                verifyPixKey2(mContext, pixKey, pixKeyList.eventLinkId, token, sessionId)
                            } else {
                                // On SDK failure only the loading indicator is closed. No toast
                                // and no routing follow.
                                dismissLoading2()
                            }
                        })
                    ) {
                        return
                    }

                    dismissLoading2()

                    // When NWHttpUtil.isRespValid rejects the response, its errmsg is shown as a
                    // failure toast, and the key list is not read.
                    if (!NWHttpUtil.isRespValid(value)) {
                        WalletToast.toastFail(mContext, value?.errmsg)
                        return
                    }
                    if (pixKeyList != null) {
                        // A non-empty notExistLabel is shown as the failure message and stops the
                        // flow.
                        if (!TextUtils.isEmpty(pixKeyList.notExistLabel)) {
                            WalletToast.toastFail(mContext, pixKeyList.notExistLabel)
                            return
                        }
                        pixKeyList.keyList?.let {
                            if (it.isNotEmpty()) {
                                // Only the first matching key is used. An empty list ends quietly
                                // with loading already closed.
                                val data = it[0]
                                val bundle = Bundle().apply {
                                    putSerializable("pix_account", data)
                                    putString("source_page", "clipboard_copy")
                                    putString(
                                        "product_process",
                                        "Pix_Key_Clipboard"
                                    )
                                    putString("entry", "HomePageClipboard")
                                }
                                // Opens the transfer page with that account and the key-clipboard
                                // extras.
                                DRouter.build("99pay://one/pix_transfer")
                                    .putExtras(bundle).start(mContext, RouterKtx.WalletRouterCallBack())
                            }
                        }
                    }
                }

                override fun onFailure(e: IOException?) {
                    // A network failure closes loading and shows the exception message, which may
                    // be null.
                    dismissLoading2()
                    WalletToast.toastFail(mContext, e?.message)
                }
            })
    }

    private fun getPixKeyOmgMap(name: String? = null): MutableMap<String, Any> {
        // LinkedHashMap keeps popup_type ahead of button in iteration order.
        val map: MutableMap<String, Any> = java.util.LinkedHashMap<String, Any>()
        map["popup_type"] = "pix_key"
        // Exposure calls pass no name, so button is added only for confirm or cancel clicks.
        name?.let {
            map["button"] = name
        }
        return map
    }

    fun showFinSysPopDailog(
        context: Context,
        bizData: WalletPopUpWindowResp.NewPopUpDataInfo?
    ) {
        // Without resourceData the method returns early. It then neither routes, caches a dialog
        // nor calls componentUpload.
        val resourceData = bizData?.resourceData
        if (resourceData == null) {
            return
        } else {
            // The resource page is opened by route with the resource fields as extras. The generic
            // reach map goes along as an addition for marketing tracking.
            DRouter.build("99OneTravel://one/fintech_resources_page")
                .putExtra("resourceId", resourceData.resCode)
                .putExtra("planId", resourceData.planId)
                .putExtra("title", resourceData.material?.description)
                .putExtra("link", resourceData.material?.infos?.imageLink)
                .putExtra("image", resourceData.material?.infos?.imageUrl)
                .putExtra("showContextActivity", true)
                .putAddition("marketing_logData", resourceData.logData)
                .putAddition("marketing_counterId", resourceData.extraInfo?.counterIds)
                .putAddition(
                    "marketing_reach_logData",
                    getNewPopUpOmgMap(bizData)
                )
                .start(context)
            // Reads the dialog reference held by FinTechResourcesDialogHandler after the route has
            // started. A missing reference yields a null dialog.
            val dialogRef = FinTechResourcesDialogHandler.getDialogRef()
            var dialog: Dialog? = null
            dialog = if (dialogRef != null) dialogRef.get() as Dialog? else null
            // Passes the dialog, possibly null, to HomeDialogShowManager.cacheDialog.
            HomeDialogShowManager.cacheDialog(dialog)
            // The upload runs only on the non-null path, after routing, and marks popHasShown like
            // the dialog pop-ups do.
            componentUpload(context, bizData)
        }
    }
}
