package com.didi.global.fintech.membership

import com.didi.global.fintech.membership.state.ActionType

/**
 * 标记登陆流程信息的返回数据。
 * */
class ActionHandleResult(val actionType: Int) {

    /** A result of no particular action type that only says whether the action succeeded. */
    constructor(result: Boolean) : this(ActionType.UNKNOWN.value) {
        this.result = result
    }

    /*
    * action 回调标记。
    * */
    var result: Boolean? = null

    /*
    * extra 额外的信息。
    * */
    var extra: MutableMap<String, Any?> = mutableMapOf()

    /*
    * 从 extra 中取出 key 对应的字符串参数，
    * 不是字符串时返回 null
    * */
    operator fun get(key: String): String? {
        val value = extra[key]
        return if (value is String) {
            value
        } else {
            null
        }
    }

    companion object {
        /**
         * EMPTY is one shared instance with mutable result and extra, so any change to it is seen
         * by every holder.
         */
        var EMPTY = ActionHandleResult(ActionType.UNKNOWN.value)
    }
}
