package com.didichuxing.omega.sdk.common;

/**
 * Omega 运行配置：由宿主设置的城市提供者与远端开关
 */
public final class OmegaConfig {

    /** Supplies the current city id; set by the host app. */
    public interface IGetCityId {
        int getCityId();
    }

    public static volatile IGetCityId iGetCityId;

    public static volatile boolean SWITCH_OMEGA_TRACKER_SESSION = false;

    public static volatile boolean SWITCH_OMEGA_TRACKER_NEWEDITION = false;

    public static volatile boolean DEBUG_MODEL = false;

    private OmegaConfig() {
    }

    public static boolean isDebugModel() {
        return DEBUG_MODEL;
    }
}
