/*
 * Reports map rendering problems as Omega analytics events; each call builds a fresh parameter map
 * and sends it under a fixed event name.
 */
package com.didi.hawaii.mapsdkv2;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class HawaiiOptOmegaUtils {
  public static void checkBitmapShow(String tag, int index) {
    Map<String, Object> params = new HashMap<>();
    params.put("timestamp", System.currentTimeMillis());
    params.put("bitmap_name", tag);
    params.put("error_code", index);
    Omega.trackEvent("tech_hawaii_map_bitmap_show_error", params);
  }

  public static void onThreadError(String holdThread, String currThread) {
    Map<String, Object> params = new HashMap<>();
    params.put("timestamp", System.currentTimeMillis());
    params.put("hold_thread", holdThread);
    params.put("current_thread", currThread);
    Omega.trackEvent("tech_hawaii_map_thread_error", params);
  }

  /**
   * Unlike the other two reports, this one carries no timestamp, and delay is sent exactly as the
   * caller gives it.
   */
  public static void trackGLThreadDelay(long delay, String taskName) {
    Map<String, Object> params = new HashMap<>();
    params.put("delay_time", delay);
    params.put("trace", taskName);
    Omega.trackEvent("tech_hawaii_map_glthread_rendertask_monitor", params);
  }
}
