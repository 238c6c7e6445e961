package com.didichuxing.mlcp.drtc.enums;

/**
 * 信令消息类型，名字即消息里的文本
 */
public enum DrtcMessageType {
    message,
    trickle,
    detach,
    destroy,
    keepalive,
    create,
    attach,
    event,
    error,
    ack,
    success,
    webrtcup,
    hangup,
    detached,
    media,
    slowlink,
    timeout,
    call,
    update,
    register;

    /**
     * The type a message text names; an unknown text is read as an error.
     */
    public static DrtcMessageType fromString(String type) {
        for (DrtcMessageType t : values()) {
            if (t.name().equals(type)) {
                return t;
            }
        }
        return error;
    }
}
