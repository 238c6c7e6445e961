/*
 * Timing and Glide thread-pool snapshots taken around one image load (PerformanceUtils,
 * PreDrawListener).
 */
package com.didi.app.nova.skeleton.image.performance;

/**
 * Plain public fields with no logic. Each Before field is paired with an After field, and the
 * three times mark points of the same load. Any field left unset reads as 0 or null.
 */
public class ImagePerformance {

    public long startTime;
    public long fixStartTime;
    public long endTime;

    public GlideExecutorInfo sourceExecutorInfoBefore;
    public GlideExecutorInfo sourceExecutorInfoAfter;
    public GlideExecutorInfo cacheExecutorInfoBefore;
    public GlideExecutorInfo cacheExecutorInfoAfter;
    public GlideExecutorInfo sourceUnlimitedExecutorInfoBefore;
    public GlideExecutorInfo sourceUnlimitedExecutorInfoAfter;
    public GlideExecutorInfo animationExecutorInfoBefore;
    public GlideExecutorInfo animationExecutorInfoAfter;

    /**
     * The counters of one executor at a single moment. Comparing a Before copy with its After copy
     * shows how much that pool's load changed while the image loaded.
     */
    public static class GlideExecutorInfo {
        public int corePoolSize;
        public int maxPoolSize;
        public int activeCount;
        public long taskCount;
        public long completedTask;
        public int queueSize;
    }
}
