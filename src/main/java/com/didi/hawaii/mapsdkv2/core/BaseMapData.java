/*
 * Declares operations that take raw byte payloads for traffic, base map and dynamic layer data,
 * and that cancel pending base map and dynamic layer tasks by url or task id.
 */
package com.didi.hawaii.mapsdkv2.core;

import androidx.annotation.NonNull;

public interface BaseMapData {
    int refreshTrafficData(@NonNull byte[] bytes, byte[] trafficModel, int version);

    void refreshBaseMapData(@NonNull byte[] bytes, String url, int source);

    int fetchTrafficBlockData(@NonNull byte[] bytes, int mapStrLevel, int level, int version, int group, int sources);

    void cancelBaseMapDataTask(String url);

    void cancelMapDynamicLayerLoadTask(String taskId);

    void refreshDynamicLayerMapData(String spiritInfo, @NonNull byte[] data, int source);
}
