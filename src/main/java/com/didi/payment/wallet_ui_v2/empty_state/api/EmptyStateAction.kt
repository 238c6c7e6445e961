/*
 * Events the view reports; ButtonClicked is the sole case.
 */
package com.didi.payment.wallet_ui_v2.empty_state.api

/** 空状态组件对外抛出的业务 action */
sealed interface EmptyStateAction {
    object ButtonClicked : EmptyStateAction
}
