/*
 * What the host of an ErrorDialog hears after the dialog closed by one of its buttons.
 */
package com.didiglobal.pay.paysecure.ui.view

internal interface ErrorDialogCallback {
    fun onPositiveClicked(dialog: ErrorDialog)

    fun onNegativeClicked(dialog: ErrorDialog)

    fun onCloseDialog(dialog: ErrorDialog)
}
