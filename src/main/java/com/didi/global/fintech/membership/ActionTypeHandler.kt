/*
 * Contract for processing an ActionData with an optional LoginScene through three entry points.
 * handle reports a MembershipResult through an optional callback, handleAction reports an
 * ActionHandleResult through an optional callback, and handleActionSuspend returns a nullable
 * ActionHandleResult.
 */
package com.didi.global.fintech.membership

import android.content.Context
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.membershiplogin.membership_user.MembershipResult

/**
 * 各类Action处理类的接口定义
 * */
interface ActionTypeHandler {

    /**
     * Only this method takes newFlowRequired, which defaults to false. scene has no default here,
     * so it must be passed, though it may be null.
     */
    fun handle(
        context: Context, data: ActionData?, scene: LoginScene?,
        newFlowRequired: Boolean = false, callback: ((MembershipResult) -> Unit)? = null
    )

    /**
     * A 接口，处理action后继续跳转
     * 推荐使用此方法。
     * 处理action逻辑
     * */
    fun handleAction(
        context: Context,
        data: ActionData?,
        scene: LoginScene? = null,
        callback: ((result: ActionHandleResult) -> Unit)? = null
    )

    /**
     * 接口B ， 推荐使用。
     * 处理完action逻辑，不内部跳转，返回结果
     * 页面内复用逻辑优先使用此方法
     * */
    suspend fun handleActionSuspend(
        context: Context, data: ActionData?, scene: LoginScene? = null
    ): ActionHandleResult?
}
