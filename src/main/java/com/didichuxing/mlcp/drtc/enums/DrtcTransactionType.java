/*
 * Session transaction kinds; a detach reports detach, a plugin message reports null.
 */
package com.didichuxing.mlcp.drtc.enums;

/**
 * 信令事务类型，名字即请求里的消息类型
 */
public enum DrtcTransactionType {
    create,
    attach,
    detach,
    claim,
    keepalive
}
