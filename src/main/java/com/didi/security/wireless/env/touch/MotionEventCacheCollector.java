/*
 * Buffers touch-event records in a bounded queue shared by all threads and turns them into JSON on
 * request. processMotionEvent builds each record with per-device info from a shared cache and
 * queues it, dropping the oldest record when the queue is full. getMotionEvent empties the queue,
 * so each record is returned by one call only.
 */
package com.didi.security.wireless.env.touch;

import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

import motion.DeviceInfo;
import motion.MotionEventRecord;

public final class MotionEventCacheCollector {

    private MotionEventCacheCollector() {
    }

    public static final int CAPACITY = 1000;
    /**
     * Holds at most CAPACITY records, which are the newest ones because eviction removes the head.
     */
    public static final ArrayBlockingQueue<MotionEventRecord> eventQueue =
            new ArrayBlockingQueue<>(CAPACITY);

    public static final ConcurrentHashMap<Integer, DeviceInfo> deviceInfoCache =
            new ConcurrentHashMap<>();

    public static DeviceInfo getDeviceInfo(MotionEvent event) {
        InputDevice device = event.getDevice();
        // Events with no device all share DeviceInfo.UNKNOWN and never enter the cache.
        if (device == null) return DeviceInfo.UNKNOWN;

        int deviceId = device.getId();
        DeviceInfo cached = deviceInfoCache.get(deviceId);
        if (cached != null) return cached;

        DeviceInfo newInfo = DeviceInfo.from(device);
        // When two threads race for the same id, both get whichever instance was stored first, and
        // the other new instance is thrown away.
        DeviceInfo existing = deviceInfoCache.putIfAbsent(deviceId, newInfo);
        return existing != null ? existing : newInfo;
    }

    /**
     * 静态方法清空事件队列
     */
    public static void clearRecords() {
        eventQueue.clear();
    }

    /**
     * 获取当前缓存的事件数量
     */
    public static int getCachedEventCount() {
        return eventQueue.size();
    }


    public static JSONArray getMotionEvent() {
        JSONArray motionEventArray = new JSONArray();
        try {
            List<MotionEventRecord> batch = new ArrayList<>();
            // Records queued after the drain wait for the next call.
            eventQueue.drainTo(batch);
            for (MotionEventRecord record : batch) {
                motionEventArray.put(record.toJson());
            }
        } catch (Exception e) {
            // Drained records are not put back, so after a failure the array may hold some records
            // followed by this marker.
            motionEventArray.put("getMotionEvent get data error");
        }

        return motionEventArray;
    }

    public static void processMotionEvent(MotionEvent event, String source) {
        if (event == null || event.getPointerCount() <= 0) {
            return;
        }
        DeviceInfo deviceInfo = getDeviceInfo(event);
        MotionEventRecord record = MotionEventRecord.of(event, source, deviceInfo);
        // 入队
        if (!eventQueue.offer(record)) {
            // 队列满：丢弃旧事件
            eventQueue.poll();
            // With 1000 records queued, the 1001st forces the first one out before it is queued.
            eventQueue.offer(record);
        }
    }
}
