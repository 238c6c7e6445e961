/*
 * Wraps a VDR location provider and a sensor trace manager behind one singleton. init creates both
 * on the given Handler and routes the provider's callbacks to a single VDRListener. The setters
 * and update methods forward to one or both services. GPS fixes go to both services; GPS status
 * and NMEA go only to the trace manager; map matching, tunnel and slope data go only to the
 * provider. Sensor tracing starts only when ApolloProxy returns a positive maximum trace time.
 */
package com.didi.flp;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Handler;

import com.didi.flp.utils.ApolloProxy;
import com.didi.flp.utils.FLPLog;
import com.didi.vdr.DidiVDRLocationProvider;
import com.didi.vdr.VDRLocationListener;
import com.didi.vdr.VDRLogInterface;
import com.didi.vdr.VDRSensorTraceManager;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;

import java.util.Map;

class VDRManager {

    private DidiVDRLocationProvider locationProvider;//vdr算法服务
    private VDRSensorTraceManager sensorTraceManager;//传感器数据采集服务
    private Context context;
    /**
     * Read inside the provider callbacks on each event, so setListener works before or after init;
     * while it is null, events are dropped.
     */
    private VDRListener listener; //定位监听

    private VDRManager() {

    }

    /**
     * Lazy holder idiom: the instance is created when InstanceHolder is first loaded, and class
     * initialization makes that thread-safe.
     */
    static VDRManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * VDR 初始化
     */
    void init(Context context, Handler workHandler) {
        //初始化上下文
        this.context = context;
        //vdr定位服务初始化
        locationProvider = DidiVDRLocationProvider.getInstance(this.context, workHandler);
        // Most other methods check these fields for null and do nothing until init has run.
        sensorTraceManager = VDRSensorTraceManager.getInstance();
        sensorTraceManager.init(this.context, workHandler);
        //添加状态回调
        locationProvider.setVDRLocationListener(new VDRLocationListener() {
            @Override
            public void onLocationChanged(DidiVDRLocation location) {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }

            @Override
            public void onVDRStatusChanged(int status) {
                if (listener != null) {
                    // Any VDR status change, whatever its value, reaches the listener as
                    // onLocationError with code 0.
                    listener.onLocationError(0);
                }
            }
        });
    }

    interface VDRListener {
        void onLocationChanged(DidiVDRLocation location);

        void onLocationError(int code);
    }

    private static class InstanceHolder {
        static final VDRManager sInstance = new VDRManager();
    }


    /**
     * 设置用户的UID
     * @param uid 用户ID
     */
    void setUserId(String uid) {
        if (sensorTraceManager != null) {
            sensorTraceManager.setUID(uid);
        }
    }

    /**
     * 设置手机品牌
     * @param phoneType 品牌
     */
    void setPhoneType(String phoneType) {
        if (locationProvider != null) {
            locationProvider.setPhoneType(phoneType);
        }
    }

    /**
     * 设置日志
     * @param baMaiLogInterface 日志接口
     */
    void setLogInterface(final IBamaiLogInterface baMaiLogInterface) {
        // Uses locationProvider directly, so init must have run first.
        locationProvider.setVDRLogInterface(new VDRLogInterface() {
            @Override
            public void log(String message) {
                baMaiLogInterface.log(message);
            }
        });
    }

    /**
     * 开启传感器数据采集，最长采集时长由Apollo配置，不大于0时不开启
     */
    void startSensorTrace() {
        long maxTraceTime = ApolloProxy.getInstance().requestSensorTraceApollo();
        if (sensorTraceManager != null) {
            if (maxTraceTime > 0) {
                sensorTraceManager.setMaxTraceTime(maxTraceTime);
                sensorTraceManager.start();
                FLPLog.toBamai("[FLP.VDR] --> start sensor trace with " + maxTraceTime);
            }
        }
    }

    /**
     * 停止传感器数据采集
     */
    void stopSensorTrace() {
        if (sensorTraceManager != null) {
            sensorTraceManager.stop();
            FLPLog.toBamai("[FLP.VDR] --> stop sensor trace at " + System.currentTimeMillis());
        }
    }

    /**
     * 传入GPS数据
     * @param gps GPS数据
     */
    void updateGpsLocation(Location gps) {
        //传感器数据采集获取GPS
        if (sensorTraceManager != null) {
            // The same fix goes to both services, first the sensor trace and then the VDR
            // provider.
            sensorTraceManager.updateGPS(gps);
        }
        //定位获取GPS数据
        if (locationProvider != null) {
            locationProvider.updateGPS(gps);
        }
    }


    /**
     * 传感器数据采集获取GPS状态
     *
     * @param status GPS状态
     */
    void updateGpsStatus(GpsStatus status) {
        if (sensorTraceManager != null) {
            sensorTraceManager.updateGpsStatus(status);
        }
    }

    /**
     * 传感器数据采集获取NMEA数据
     * @param nmeaTimestampInNS NMEA数据时间戳
     * @param nmeaInfo NMEA数据
     */
    void updateNmeaInfo(long nmeaTimestampInNS, String nmeaInfo) {
        if (sensorTraceManager != null) {
            sensorTraceManager.updateNmeaInfo(nmeaTimestampInNS, nmeaInfo);
        }
    }

    /**
     * 定位获取地图匹配信息
     * @param linkInfo 地图匹配
     */
    void setMmInfo(VDRLinkInfo linkInfo) {
        if (locationProvider != null) {
            locationProvider.setMMInfo(linkInfo);
        }
    }

    /**
     * 定位获取隧道状态
     * @param tunnelFlag 隧道标识
     */
    void setTunnelFlag(int tunnelFlag) {
        if (locationProvider != null) {
            locationProvider.setTunnelFlag(tunnelFlag);
        }
    }

    /**
     * 定位获取坡道状态数据
     * @param slopeStatus 坡道状态
     */
    void setSlopeStatus(int slopeStatus) {
        if (locationProvider != null) {
            locationProvider.setSlopeStatus(slopeStatus);
        }
    }

    /**
     * 定位获取隧道内的坐标点
     * @param geogPos 坐标点
     */
    public void setTunnelGeoPoints(GeoPoint[] geogPos) {
        if (locationProvider != null) {
            locationProvider.setTunnelGeoPoints(geogPos);
        }
    }

    /**
     * 惯导配置信息
     * @param isTrackAllowed 配置开关
     * @param traceFileMap 配置参数
     */
    public void setInertialConfig(boolean isTrackAllowed, Map<String,String> traceFileMap) {
        if (locationProvider != null) {
            locationProvider.setVDRInertialConfig(isTrackAllowed, traceFileMap);
        }
    }


    /**
     * VDR定位开始
     */
    void start() {
        if (locationProvider != null) {
            locationProvider.start();
        }
    }

    /**
     * VDR定位结束
     */
    void stop() {
        if (locationProvider != null) {
            locationProvider.stop();
        }
    }

    /**
     * 获取定位状态
     *
     * @return 定位状态
     */
    boolean isRunning() {
        // Requires init first, since locationProvider is used here without a null check.
        return locationProvider.isRunning();
    }

    /**
     * 设置监听
     *
     * @param listener 监听器
     */
    void setListener(VDRListener listener) {
        // Replaces any earlier listener; passing null silences both location and status callbacks.
        this.listener = listener;
    }
}
