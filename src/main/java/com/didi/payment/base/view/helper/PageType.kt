/*
 * Lists the pages whose dialog-shown state ShowStatusHelper tracks.
 */
package com.didi.payment.base.view.helper

enum class PageType {
    PAGE_WALLET_HOME,
    PAGE_PIX_HOME,
    PAGE_BOLETO_HOME,
    PAGE_CDI_HOME,
    PAGE_INSTALLMENT_HOME
}
