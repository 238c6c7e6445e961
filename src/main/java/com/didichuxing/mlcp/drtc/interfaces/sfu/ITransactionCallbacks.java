package com.didichuxing.mlcp.drtc.interfaces.sfu;

import com.didichuxing.mlcp.drtc.enums.DrtcTransactionType;

import org.json.JSONObject;

/**
 * 事务的回调
 */
public interface ITransactionCallbacks {

    /**
     * 事务类型
     * @return
     */
    DrtcTransactionType getTransactionType();

    /**
     * 事务的应答
     * @param responseJson
     */
    void onTransactionResponse(JSONObject responseJson);

    /**
     * 事务已发送
     */
    default void onTransactionSend() {

    }

    /**
     * 释放
     */
    default void dispose() {

    }
}
