package com.didichuxing.mlcp.drtc.consts;

/**
 * SDK 运行配置：信令协议名、媒体服务器与中继(TURN/STUN)地址、当前应用与通话标识。
 * 服务器地址与通话标识由 SDK 初始化和会话信息填写。
 */
public final class SDKConsts {

    private static final SDKConsts CONFIG = new SDKConsts();

    /** Field of every signalling message that carries its message type. */
    public final String App_Prefix = "saturn";
    /** Sub-protocol of the signalling websocket. */
    public final String WS_Protocol = "saturn-protocol";

    public volatile String Core_Svr_Uri;
    public volatile String Relay_Svr_Uri;
    public volatile String Relay_Svr_Usr;
    public volatile String Relay_Svr_Pwd;
    public volatile String app_id;
    public volatile String call_id;
    public volatile String SDK_trace_id;

    private SDKConsts() {
    }

    public static SDKConsts SDK_Config() {
        return CONFIG;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getSDK_trace_id() {
        return SDK_trace_id;
    }
}
