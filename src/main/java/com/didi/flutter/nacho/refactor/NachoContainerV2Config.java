/*
 * Holds the delay and the bit mask of checks that NachoContainerErrorDetector.detect reads, and
 * compares configs by both values.
 */
package com.didi.flutter.nacho.refactor;

import androidx.annotation.Nullable;

public class NachoContainerV2Config {
  public int detectDelay;//检测延迟
  public int detectConfig;//检测项配置(位标记)

  public NachoContainerV2Config(int detectDelay,int detectConfig) {
    this.detectDelay = detectDelay;
    this.detectConfig = detectConfig;
  }

  /**
   * A null config or a delay of zero or less disables detection, whatever the mask is.
   */
  public static boolean allowDetect(NachoContainerV2Config config) {
    return config != null && config.detectDelay > 0;
  }

  @Override public boolean equals(@Nullable Object that) {
    if (that == null) {
      return false;
    }
    if (that == this) {
      return true;
    }
    // An exact class match is required, so a subclass instance never equals a base instance.
    if (that.getClass() != this.getClass()) {
      return false;
    }

    NachoContainerV2Config configThat = (NachoContainerV2Config) that;
    return configThat.detectDelay == this.detectDelay && configThat.detectConfig == this.detectConfig;
  }

}
