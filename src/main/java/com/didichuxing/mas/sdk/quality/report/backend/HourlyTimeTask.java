/*
 * Runs a recurring background job that first syncs parameters, then, if
 * MASConfig.SWITCH_OMG_HOURLY is on, reports an "OMGHourly" event and finally triggers ODAT
 * tracking. The event carries the cached app usage as JSON, the current thread count and the
 * number of entries in the current file-descriptor list.
 */
package com.didichuxing.mas.sdk.quality.report.backend;

import android.annotation.TargetApi;
import android.os.Build;

import com.didichuxing.mas.sdk.quality.report.MASConfig;
import com.didichuxing.mas.sdk.quality.report.analysis.AsyncWorker;
import com.didichuxing.mas.sdk.quality.report.analysis.Tracker;
import com.didichuxing.mas.sdk.quality.report.backend.AppUsage.AppUsageCache;
import com.didichuxing.mas.sdk.quality.report.collector.ThreadCollector;
import com.didichuxing.mas.sdk.quality.report.record.Event;
import com.didichuxing.mas.sdk.quality.report.threadpool.ScheduledTaskObject;
import com.didichuxing.mas.sdk.quality.report.utils.JsonUtil;

import java.util.Map;

public class HourlyTimeTask {

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void startHourlyTimeTask() {
        // The runnable goes to the shared ScheduledTaskObject with 0 and
        // MASConfig.SYNC_REMOTE_INTERVAL as its timing arguments, so sync, the hourly event and
        // ODAT run on that schedule and always in this order.
        ScheduledTaskObject.getInstance().start(new Runnable() {
            @Override
            public void run() {
                // 触发参数同步
                SyncStrategy.sync();

                if (MASConfig.SWITCH_OMG_HOURLY) {
                    Event event = new Event("OMGHourly");

                    Map<String, Object> map = AppUsageCache.readCacheFile();
                    // app_usage is attached only when the cache returns a non-null, non-empty map;
                    // otherwise the event is still sent with just the thread and fd counts.
                    if (map != null && !map.isEmpty()) {
                        event.putAttr("app_usage", JsonUtil.map2Json(map));
                    }

                    event.putAttr("thread_count", ThreadCollector.getCurrentThreadCount());
                    event.putAttr("fd_count", ThreadCollector.getCurrentFDList().size());

                    Tracker.trackEvent(event);
                }

                // 触发ODAT
                AsyncWorker.trackODAT();
            }
        }, 0, MASConfig.SYNC_REMOTE_INTERVAL);
    }
}
