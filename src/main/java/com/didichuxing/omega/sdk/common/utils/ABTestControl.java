/*
 * Carries one remote switch into OmegaConfig through a local cache. writeABTest stores the
 * service's current answer, and readABTest loads the cached value into
 * SWITCH_OMEGA_TRACKER_SESSION only once per process, so a later write takes effect only in a
 * process that has not read yet.
 */
package com.didichuxing.omega.sdk.common.utils;

import com.didichuxing.omega.sdk.common.OmegaConfig;
import com.didichuxing.omega.sdk.common.perforence.ServiceConfig;

public class ABTestControl {


    /**
     * 是否已读取AB配置
     */
    private static volatile boolean isReadABTestControl = false;

    /**
     * 读取AB测试配置开关，动态加载
     */
    public static void readABTest() {
        // After the first read, later calls leave the flag unchanged even if the cache was
        // rewritten.
        if (isReadABTestControl) {
            return;
        }
        OmegaConfig.SWITCH_OMEGA_TRACKER_SESSION = ServiceConfig.getInstanse().getBooleanValue("omega_tracker_session_android_global", false);

        isReadABTestControl = true;
    }

    /**
     * 将AB开关写入缓存
     */
    public static void writeABTest(IOmegaApolloService iOmegaApolloService) {

        ServiceConfig.getInstanse().setBooleanValue("omega_tracker_session_android_global", iOmegaApolloService.allow("omega_tracker_session_android_global"));

    }
}
