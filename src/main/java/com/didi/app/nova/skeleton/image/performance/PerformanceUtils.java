/*
 * Copies the live state of Glide's internal thread pools into an ImagePerformance record.
 * attachImageExecutorInfo follows private fields by reflection from the Glide singleton down to
 * the pool behind one named executor. It then hands that pool to attachExecutorInfo, which picks
 * the matching before or after slot on the record and copies six counters into it. The same
 * executor name serves as both the reflected field name and the slot key, so it must fit both.
 * Calling once with isBefore true and once with false fills a pair of slots that can be compared.
 */
package com.didi.app.nova.skeleton.image.performance;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.didi.app.nova.skeleton.image.Fly;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 此处代码功能为通过反射抓取Glide内部的某Executor的线程池状态值，将其记录到ImagePerformance中统一处理。
 */
public class PerformanceUtils {
    /**
     * Records a snapshot of executor in the slot of performance chosen by executorName and
     * isBefore. The slot object is created on first use and reused after that, so a second call
     * with the same pair overwrites the earlier values. For example, ("diskCacheExecutor", false)
     * lands in cacheExecutorInfoAfter.
     */
    public static void attachExecutorInfo(String executorName,
                                           ImagePerformance performance,
                                           ThreadPoolExecutor executor,
                                           boolean isBefore) {
        ImagePerformance.GlideExecutorInfo executorInfo = null;
        if ("sourceExecutor".equals(executorName) && isBefore) {
            if (performance.sourceExecutorInfoBefore == null) {
                performance.sourceExecutorInfoBefore =
                        new ImagePerformance.GlideExecutorInfo();
            }
            executorInfo = performance.sourceExecutorInfoBefore;
        } else if ("sourceExecutor".equals(executorName) && !isBefore) {
            if (performance.sourceExecutorInfoAfter == null) {
                performance.sourceExecutorInfoAfter =
                        new ImagePerformance.GlideExecutorInfo();
            }
            executorInfo = performance.sourceExecutorInfoAfter;
        } else if ("diskCacheExecutor".equals(executorName) && isBefore) {
            if (performance.cacheExecutorInfoBefore == null) {
                performance.cacheExecutorInfoBefore =
                        new ImagePerformance.GlideExecutorInfo();
            }
            executorInfo = performance.cacheExecutorInfoBefore;
        } else if ("diskCacheExecutor".equals(executorName) && !isBefore) {
            if (performance.cacheExecutorInfoAfter == null) {
                performance.cacheExecutorInfoAfter =
                        new ImagePerformance.GlideExecutorInfo();
            }
            executorInfo = performance.cacheExecutorInfoAfter;
        } else if ("sourceUnlimitedExecutor".equals(executorName) && isBefore) {
            if (performance.sourceUnlimitedExecutorInfoBefore == null) {
                performance.sourceUnlimitedExecutorInfoBefore =
                        new ImagePerformance.GlideExecutorInfo();
            }
            executorInfo = performance.sourceUnlimitedExecutorInfoBefore;
        } else if ("sourceUnlimitedExecutor".equals(executorName) && !isBefore) {
            if (performance.sourceUnlimitedExecutorInfoAfter == null) {
                performance.sourceUnlimitedExecutorInfoAfter =
                        new ImagePerformance.GlideExecutorInfo();
            }
            executorInfo = performance.sourceUnlimitedExecutorInfoAfter;
        }else if ("animationExecutor".equals(executorName) && isBefore) {
            if (performance.animationExecutorInfoBefore == null) {
                performance.animationExecutorInfoBefore =
                        new ImagePerformance.GlideExecutorInfo();
            }
            executorInfo = performance.animationExecutorInfoBefore;
        } else if ("animationExecutor".equals(executorName) && !isBefore) {
            if (performance.animationExecutorInfoAfter == null) {
                performance.animationExecutorInfoAfter =
                        new ImagePerformance.GlideExecutorInfo();
            }
            executorInfo = performance.animationExecutorInfoAfter;
        }

        // Any name other than the four matched above leaves executorInfo null, so nothing is
        // recorded and performance is not touched.
        if (executorInfo == null) {
            return;
        }
        executorInfo.corePoolSize = executor.getCorePoolSize();
        executorInfo.maxPoolSize = executor.getMaximumPoolSize();
        executorInfo.activeCount = executor.getActiveCount();
        // ThreadPoolExecutor documents these totals as approximate, since tasks can change state
        // while they are read; taskCount counts queued, running and finished tasks.
        executorInfo.taskCount = executor.getTaskCount();
        executorInfo.completedTask = executor.getCompletedTaskCount();
        // Tasks accepted but not yet taken by a worker at this moment.
        executorInfo.queueSize = executor.getQueue().size();
    }

    /**
     * Finds the pool behind one of Glide's job executors and records it; without a performance
     * config in debug mode it returns with no effect.
     */
    public static void attachImageExecutorInfo(Context context, ImagePerformance performance, String executorName, boolean isBefore) {
        PerformanceConfig performanceConfig = Fly.sPerformanceConfig;
        if (performanceConfig != null && performanceConfig.isDebugMode()) {
            try {
                Glide glideInstance = Glide.get(context);
                Field engineField = Glide.class.getDeclaredField("engine");
                engineField.setAccessible(true);
                Engine engine = (Engine) engineField.get(glideInstance);

                Field factoryField = Engine.class.getDeclaredField("engineJobFactory");
                factoryField.setAccessible(true);
                Object engineJobFactory = factoryField.get(engine);

                // getDeclaredField looks only at the job factory's own class, not its
                // superclasses, so executorName must be a field declared exactly there.
                Field executorField = engineJobFactory.getClass().getDeclaredField(executorName);
                executorField.setAccessible(true);
                Object someExecutor = executorField.get(engineJobFactory);

                // The executor read above is expected to hold the real pool in a field named
                // delegate.
                Field delegateField = someExecutor.getClass().getDeclaredField("delegate");
                delegateField.setAccessible(true);
                Object executorBackHolder = delegateField.get(someExecutor);

                if (executorBackHolder instanceof ThreadPoolExecutor) {
                    ThreadPoolExecutor realExecutor = (ThreadPoolExecutor) executorBackHolder;
                    attachExecutorInfo(executorName, performance, realExecutor, isBefore);
                } else {
                    // A delegate that is not a ThreadPoolExecutor has no counters to read, so only
                    // a message is printed.
                    System.out.println("Not a ThreadPoolExecutor: " + executorBackHolder);
                }
            } catch (Exception e) {
                // A missing field, a failed access or a null anywhere along the chain ends up
                // here; the trace is printed and performance keeps its old values.
                e.printStackTrace();
            }
        }
    }
}
