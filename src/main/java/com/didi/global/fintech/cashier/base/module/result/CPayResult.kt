/*
 * Carries a cashier payment outcome as a Serializable value and seeds a mutable map with its error
 * code and service number, which callers may extend; toString prints every field and that map on
 * one line.
 */
package com.didi.global.fintech.cashier.base.module.result

import java.io.Serializable

/**
 * 收银台最终返回值，唯一核心是 [payStatus]
 * @param payStatus 支付结果状态
 * 其他参数均为输出到埋点，可视情况不传或者自行增减
 * @param system 产生该结果的系统
 * @param errCode 最终提示用户的错误码，非最终状态错误码可自行从接口返回和上下文获取并完成埋点输出
 * @param errMsg 最终提示用户的错误信息
 * @param customerServiceCode 最终提示用户的服务号
 */
class CPayResult(
    val payStatus: CPayStatus,
    val system: String,
    val errCode: Int,
    val errMsg: String,
    val customerServiceCode: String
) : Serializable {
    var omegaKV: MutableMap<String, Any> = mutableMapOf()

    /**
     * Runs once at construction, so both keys exist before callers add entries.
     */
    init {
        omegaKV["error_number"] = errCode
        omegaKV["service_id"] = customerServiceCode
    }

    override fun toString(): String {
        var text = ""
        text += "payStatus:${payStatus.name} "
        text += "system:$system "
        text += "errCode:$errCode "
        text += "errMsg:$errMsg "
        text += "customerServiceCode:$customerServiceCode "
        text += "omegaKV:$omegaKV "
        text += "\n"
        return text
    }
}
