/*
 * Contract for showing a dialog from optional popup data for a page type, with optional type and
 * style.
 */
package com.didi.payment.base.service.pix

import android.content.Context
import com.didi.payment.base.clip.PageType
import com.didi.payment.wallet.global.model.resp.WalletPopUpWindowResp

interface IBrClipDialogService {
    fun show(context: Context, newClipBoard: WalletPopUpWindowResp.NewPopUpDataInfo?, pageType: PageType, type: String? = null,
             style: String? = null)
}
