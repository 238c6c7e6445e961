package com.didichuxing.mlcp.drtc.interfaces.sfu;

/**
 * SFU的通用回调
 */
public interface IDRTCCallbacks {

    /**
     * 获取回调的错误信息
     * @param message
     */
    default void onCallbackError(String message) {

    }

    /**
     * 通用应答
     */
    default void onCommonResp() {

    }

    /**
     * 带数据的通用应答
     * @param data
     */
    default void onCommonResp(Object data) {

    }
}
