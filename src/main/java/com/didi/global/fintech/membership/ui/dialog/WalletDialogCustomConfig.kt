/*
 * Pairs a PopUpDisplay with the custom container chosen to render it, and keeps the PopUpDisplay
 * itself as the dialog's data.
 */
package com.didi.global.fintech.membership.ui.dialog

import com.didi.global.fintech.membership.net.membershipResp.displayModel.PopUpDisplay
import com.didi.global.fintech.membership.ui.dialog.container.CustomContainer
import com.didi.global.fintech.membership.ui.dialog.container.FillPhoneNumberCC
import com.didi.global.fintech.membership.ui.dialog.container.LoginAuthCC
import com.didi.global.fintech.membership.ui.dialog.container.RetainCC
import com.didi.global.fintech.membership.ui.dialog.container.UpgradeCC
import java.io.Serializable

class WalletDialogCustomConfig constructor(
    var data: Serializable?,
    var container: CustomContainer?
) : MembershipDialogBaseConfig() {
    companion object {
        fun newInstance(popUpDisplay: PopUpDisplay?): WalletDialogCustomConfig {

            // The first matching check wins, so a popup with both bottomConfirm and inputBox gets
            // RetainCC. Empty values count as absent, and a null popUpDisplay or a popup with no
            // match leaves the container null.
            val container = when {
                popUpDisplay?.bottomConfirm?.isNotEmpty() == true -> {
                    RetainCC()
                }
                popUpDisplay?.topRightPic?.isNotEmpty() == true -> {
                    UpgradeCC()
                }
                popUpDisplay?.bottomPic?.isNotEmpty() == true -> {
                    LoginAuthCC()
                }
                popUpDisplay?.inputBox != null -> {
                    FillPhoneNumberCC()
                }
                else -> null
            }
            // data is the same popUpDisplay that was passed in, even when it is null.
            return WalletDialogCustomConfig(popUpDisplay, container)
        }
    }
}
