package com.didi.hawaii.mapsdkv2.core;

/**
 * 当动态数据或动态图层有更新时, sdk通知外部去下载对应的tile数据
 */
public interface MapDataUpdateHandler {

    /**
     * 动态数据更新回调
     */
    void onUpdateBaseMapData(GLBaseMapView mapView, BaseMapData mapData, String key, int tileSize);

    /**
     * 动态数据更新回调
     */
    int onUpdateTrafficData(GLBaseMapView mapView, BaseMapData mapData);

    /**
     * 动态元素图层更新回调
     */
    void onDownloadDynamicLayer(GLBaseMapView mapView, BaseMapData mapData, boolean isTraffic, String key, byte[] curVersion);
}
