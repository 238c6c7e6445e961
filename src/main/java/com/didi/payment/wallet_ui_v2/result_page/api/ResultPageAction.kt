package com.didi.payment.wallet_ui_v2.result_page.api

/** 结果页向宿主发出的动作。 */
sealed interface ResultPageAction {
    /** 用户点击了主按钮；具体路由由宿主决定。 */
    object PrimaryActionClicked : ResultPageAction
}
