package com.didi.onefloat.fusion

import com.didi.onefloat.OneFloat
import org.json.JSONObject

/**
 * A single instance is held in FloatWebHelper.decorator. decorate returns the builder so callers
 * can chain show().
 */
abstract class FloatDecorator(val type: String) {

    /**
     * 处理悬浮的UI展示, 需要支持H5外部传入不同参数;
     * note: param可能为null
     */
    abstract fun decorate(param: JSONObject?, builder: OneFloat.Builder): OneFloat.Builder

    /**
     * 处理更新, 需要支持H5外部传入不同参数;
     * 由{@link com.didi.onefloat.fusion.GlobalFloatingWindowModule}调用
     * param可为null
     */
    abstract fun update(param: JSONObject?)

    /**
     * 点击关闭之后, 处理销毁, 需要支持H5外部传入不同参数;
     * 由{@link com.didi.onefloat.fusion.GlobalFloatingWindowModule}调用
     * param可为null
     */
    abstract fun dismiss(param: JSONObject?)
}
