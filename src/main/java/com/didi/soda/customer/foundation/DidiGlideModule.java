/*
 * Tunes Glide's thread pools when Glide builds its singleton. If GlideConfig reports executor mode
 * 1, the source-loading pool is replaced by one sized from the processor count. If disk-cache mode
 * is also 1, the disk-cache pool is replaced by one sized by GlideConfig. In every other case
 * Glide keeps its own default executors.
 */
package com.didi.soda.customer.foundation;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.module.AppGlideModule;
import com.didi.soda.customer.foundation.util.GlideConfig;

@Keep
@GlideModule
public class DidiGlideModule extends AppGlideModule {

    private static final String CUSTOMER_GLIDE_SOURCE_EXECUTOR_NAME = "glide-source-didi";
    private static final String CUSTOMER_GLIDE_CACHE_EXECUTOR_NAME = "glide-cache-didi";
    /**
     * Caps only the processor-based part of the size; a larger GlideConfig minimum still wins in
     * the max below.
     */
    private static final int MAX_THREAD_COUNT = 8;

    private int availableProcessors() {
        return Runtime.getRuntime().availableProcessors();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);

        int executorMode = GlideConfig.getExecutorMode();
        int diskCacheMode = GlideConfig.getDiskCacheMode();
        // Disk-cache mode is read above but is only acted on inside this branch, so with executor
        // mode not 1 both pools stay default.
        if (executorMode == 1) {

            // For example, with minimum 2 and 4 cores the size is max(2, min(8, 4)) = 4; with 16
            // cores it is max(2, 8) = 8; with minimum 10 and 4 cores it is 10.
            int preferredSourceThreadCount =
                    Math.max(GlideConfig.getMinThreadCount(), Math.min(MAX_THREAD_COUNT, availableProcessors()));

            builder.setSourceExecutor(GlideExecutor.newSourceExecutor(preferredSourceThreadCount,
                    CUSTOMER_GLIDE_SOURCE_EXECUTOR_NAME,
                    GlideExecutor.UncaughtThrowableStrategy.DEFAULT));
            // The disk-cache pool size comes from GlideConfig rather than from the core count, so
            // it does not scale with the device.
            if (diskCacheMode == 1) {
                // 磁盘缓存
                builder.setDiskCacheExecutor(GlideExecutor.newDiskCacheExecutor(
                        GlideConfig.getDiskCacheThreadCount(),
                        CUSTOMER_GLIDE_CACHE_EXECUTOR_NAME, GlideExecutor.UncaughtThrowableStrategy.DEFAULT));
            }
        }
    }
}
