package com.didi.payment.wallet.global.wallet.view.view.home.v2

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.didi.payment.wallet.global.model.resp.WalletPopUpWindowResp
import com.didi.payment.wallet.global.wallet.view.view.home.v2.tool.HomeDialogShowManager

/**
 * The wallet home's popup (legacy type 3) as a dialog fragment: the popup's title, picture and
 * lines in a drawer.
 */
open class WalletHomeDialog(private val data: WalletPopUpWindowResp.Data? = null) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        HomeDialogShowManager.buildLegacyDrawer(requireContext(), data, null, null)
}
