/*
 * Stands in for the face-liveness vendor SDK (MegLive, not served by any registry): the settings
 * of one liveness scan.
 */
package com.megvii.lv5.sdk.manager;

public class MegLiveDetectConfig {
    private String bizToken;
    private String host;
    private String language;
    private boolean mute;
    private TipsShowMode tipsMode = TipsShowMode.MODE_LONG;

    public void setBizToken(String bizToken) { this.bizToken = bizToken; }
    public String getBizToken() { return bizToken; }
    public void setHost(String host) { this.host = host; }
    public String getHost() { return host; }
    public void setLanguage(String language) { this.language = language; }
    public String getLanguage() { return language; }
    public void setMute(boolean mute) { this.mute = mute; }
    public boolean isMute() { return mute; }
    public void setTipsMode(TipsShowMode tipsMode) { this.tipsMode = tipsMode; }
    public TipsShowMode getTipsMode() { return tipsMode; }
}
