package com.didi.payment.wallet_ui.web

/**
 * Supplies the parameters that the wallet adds to the URLs of its web pages; an app registers one
 * through DRouter.
 */
interface IFintechWeb {
    fun params(): Map<String, Any?>
}
