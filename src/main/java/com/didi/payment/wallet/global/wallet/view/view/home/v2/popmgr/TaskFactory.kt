package com.didi.payment.wallet.global.wallet.view.view.home.v2.popmgr

/**
 * The wallet home's popup tasks by id.
 */
object TaskFactory {

    /** The server's home popup (WalletPageModel.getPopUpWindowInfo). */
    const val TASK_POP_UP_API = 1

    /** The penalty centre's address collection popup, whose data the penalty flow pushes. */
    const val TASK_PENALTY_ADDRESS = 2

    @JvmStatic
    fun create(taskId: Int): PopTask<*>? = when (taskId) {
        TASK_POP_UP_API -> PopUpApiTask(taskId)
        TASK_PENALTY_ADDRESS -> PenaltyAddressPopTask(taskId)
        else -> null
    }
}
