/*
 * Handles router requests to the fintech login entrance. It reads string parameters, stores source
 * and bizLine on Membership, and dispatches on "type" to one membership flow. Each type is matched
 * against the string form of a LoginScene value, and each flow is started with the request's
 * context and a callback. Every callback goes through finishWithResult, which copies the flow's
 * outcome onto the router result and releases the request. An unmatched type is only logged.
 */
package com.didi.global.fintech.membership

import com.didi.drouter.annotation.Router
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.drouter.router.RouterHelper
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.membershiplogin.membership_user.MembershipFacade
import com.didi.membershiplogin.membership_user.MembershipParams
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.membershiplogin.membership_user.model.RetrieveUserInfo
import com.didiglobal.fintech.foundation.log.FntLog

@Router(host = "one", path = "/fintech_login_entrance", scheme = ".*")
class MembershipRouterHandler : IRouterHandler {
    private val logTag = "MembershipRouterHandler"

    override fun handle(request: Request, result: Result) {
        // Absent parameters become empty strings, so the flows below never receive null for these
        // values.
        val type = request.getString("type") ?: ""
        val phone = request.getString("phone") ?: ""
        val countryCallingCode = request.getString("countryCallingCode") ?: ""
        val idNo = request.getString("idNo") ?: ""
        val firstName = request.getString("firstName") ?: ""
        val source = request.getString("source") ?: ""
        val bizLine = request.getString("bizLine") ?: ""
        // These run before the when, so source and bizLine are stored on Membership even when the
        // type matches no branch.
        Membership.setSource(source)
        Membership.bizLine = bizLine
        when {
            // Example: a type equal to LoginScene.MAIN_LOGIN.value rendered as a string starts
            // mainLogin. The params set only the Login flow, and bizLine and source are not added
            // to them here.
            type == LoginScene.MAIN_LOGIN.value.toString() -> {
                MembershipFacade.processorApi().mainLogin(
                    request.context,
                    MembershipParams.Builder(MembershipParams.Flow.Login).build()
                ) { mResult ->
                    finishWithResult(mResult, result, request)
                }
            }
            type == LoginScene.FINTECH_NATIVE_LOGIN.value.toString() -> {
                MembershipFacade.processorApi().nativeLogin(
                    request.context,
                    MembershipParams.Builder(MembershipParams.Flow.Login).build()
                ) { mResult ->
                    finishWithResult(mResult, result, request)
                }
            }
            type == LoginScene.SIGN_OUT.value.toString() -> {
                Membership.logout(request.context, bizLine = bizLine, source = source) { mResult ->
                    finishWithResult(mResult, result, request)
                }
            }
            type == LoginScene.CANCEL.value.toString() -> {
                Membership.deleteAccount(request.context, bizLine, source) { mResult ->
                    finishWithResult(mResult, result, request)
                }
            }
            type == LoginScene.FIRST_SET_PASSWORD.value.toString() -> {
                Membership.setPassword(request.context, bizLine, source) { mResult ->
                    finishWithResult(mResult, result, request)
                }
            }
            type == LoginScene.RESET_PASSWORD.value.toString() -> {
                Membership.resetPassword(request.context, bizLine, source) { mResult ->
                    finishWithResult(mResult, result, request)
                }
            }
            type == LoginScene.SIGN_IN_FORGET_PASSWORD.value.toString() -> {
                Membership.forgetPasswordLogin(request.context, bizLine, source) { mResult ->
                    finishWithResult(mResult, result, request)
                }
            }
            type == LoginScene.FORGET_PASSWORD.value.toString() -> {
                // Only this branch and APPEAL pass phone and countryCallingCode on.
                Membership.forgetPasswordLoggedOut(request.context, phone, countryCallingCode, bizLine, source) { mResult ->
                    finishWithResult(mResult, result, request)
                }
            }
            type == LoginScene.MODIFY_CELL.value.toString() -> {
                Membership.cellChange(request.context, bizLine = bizLine, source = source) { mResult ->
                    finishWithResult(mResult, result, request)
                }
            }
            type == LoginScene.FIND_ACCOUNT.value.toString() -> {
                // This is the only branch that passes firstName and idNo. They are wrapped in
                // RetrieveUserInfo, and bizLine and source are also set on the builder.
                val params = MembershipParams.Builder(MembershipParams.Flow.Retrieve).apply {
                    setBizLine(bizLine)
                    setSource(source)
                    setRetrieveUserInfo(
                        RetrieveUserInfo(
                            firstName = firstName,
                            idNo = idNo,
                        )
                    )
                }.build()
                MembershipFacade.processorApi().retrieve(
                    request.context,
                    params
                ) { mResult ->
                    finishWithResult(mResult, result, request)
                }
            }
            type == LoginScene.APPEAL.value.toString() -> {
                Membership.appeal(request.context, phone, countryCallingCode, bizLine, source) { mResult ->
                    finishWithResult(mResult, result, request)
                }
            }
            else -> {
                // No extras are written and finishWithResult is not called for this type.
                FntLog.e(logTag, "Invalid type: $type")
            }
        }
    }

    /**
     * Writes the outcome flag and error message under "result" and "errorMessage", then calls
     * RouterHelper.release on the request. The extras are written first so they are already on the
     * result when it is released.
     */
    fun finishWithResult(mResult: MembershipResult, result: Result, request: Request) {
        result.putExtra("result", mResult.result)
        result.putExtra("errorMessage", mResult.errorMessage)
        RouterHelper.release(request)
    }
}
