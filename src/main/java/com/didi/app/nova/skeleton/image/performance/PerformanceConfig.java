package com.didi.app.nova.skeleton.image.performance;

/**
 * Whether image loads record their performance (Fly.sPerformanceConfig); only debug mode does.
 */
public class PerformanceConfig {

    private final boolean debugMode;

    public PerformanceConfig(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }
}
