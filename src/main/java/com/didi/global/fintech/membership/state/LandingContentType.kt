package com.didi.global.fintech.membership.state

import java.io.Serializable

/**
 * Ids start at 1, so each id is its ordinal plus one and no entry has 0.
 */
enum class LandingContentType(val id: Int) : Serializable {
    STEP(1),       // 步骤
    ACCOUNT(2),    // 账号
    IDENTITY(3),   // 身份证
    APPEAL_LIST(4),// 申诉列表
    DELETE_LIST(5) // 销户列表
}
