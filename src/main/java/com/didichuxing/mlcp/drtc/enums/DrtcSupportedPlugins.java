package com.didichuxing.mlcp.drtc.enums;

/**
 * 媒体服务器支持的插件：音频会议桥（语音通话）与 SIP 网关（VoIP 外呼）
 */
public enum DrtcSupportedPlugins {
    SATURN_AUDIO_BRIDGE("saturn.plugin.audiobridge", "audiobridge"),
    SATURN_AUDIO_VOIP("saturn.plugin.sip", "sip");

    private final String pluginId;
    private final String eventTag;

    DrtcSupportedPlugins(String pluginId, String eventTag) {
        this.pluginId = pluginId;
        this.eventTag = eventTag;
    }

    /**
     * Field of a plugin's signalling message that carries its event (or its result body).
     */
    public static String pluginEventTag(DrtcSupportedPlugins plugin) {
        return plugin.eventTag;
    }

    /**
     * The plugin id sent in an attach request.
     */
    @Override
    public String toString() {
        return pluginId;
    }
}
