/*
 * Collects the constants shared across the flp package: metric status keys, experiment parameter
 * names and defaults, network-location request intervals, JSON keys and punctuation, timer
 * periods, logging settings and quality module sizes. Every member is public static final except
 * the four timer periods, which are package-private and not final, so classes in com.didi.flp can
 * reassign them at run time.
 */
package com.didi.flp;

public class Const {
    /**
     * 测试指标常量表
     */
    public static final String OG_FLP_UPDATE_GPS_ERROR = "flp_update_gps_error"; // 更新gps状态异常
    public static final String OG_REQUEST_APOLLO = "flpsdk_request_apollo_ab";   // 拉取AB实验
    public static final String OG_USE_FUSION_LOC = "flpsdk_use_fusion_loc";      // 使用融合点状态码
    public static final String OG_VDR_LOC_INVALID = "vdr_loc_invalid";           // VDR 点是无效的状态码
    public static final String OG_VDR_LOC_ERROR = "vdr_loc_error";               // VDR 计算异常状态码
    public static final String OG_NO_FUSION_BY_GPS_BEARING = "no_fusion_by_gps_bearing";// 未融合:gps角度超过Vdr 结果
    public static final String OG_NO_FUSION_BY_VDR_ANGLE = "no_fusion_by_vdr_angle";// 未融合:VDR 角度超过Vdr 结果
    public static final String OG_NO_FUSION_BY_LINK_DIRECTION = "no_fusion_by_link_direction";// 未融合:link 和 VDR 方向一致变量
    public static final String qualityModelName = "gps_quality_flp4.model";        // GPS质量分模型名字
    public static final String obsModelName = "obs_flp4.model";                   // 观测模型名字


    /**
     * Apollo 相关の实验
     **/
    public static final String AB_FLP_APPLY_FUSION = "apply_fusion"; // 是否应用融合点的实验字段
    public static final String AB_FLP_APPLY_VDR = "apply_vdr"; // 是否应用VDR点的实验字段
    public static final String AB_FLP_VDR = "flpsdk_vdr_strategy";
    public static final String AB_FLP_VDR_PHONE_TYPE = "phone_type";
    public static final String AB_FLP_FUSION = "flpsdk_fusion_strategy";
    // NLP请求相关策略
    public static final String AB_NLP_REQ_CONFIG = "flpsdk_nlp_request_configure";
    public static final String AB_NLP_REQ_CONFIG_FUS_MIN_INTERVAL = "fusion_min_interval";
    public static final String AB_NLP_REQ_CONFIG_FUS_MAX_INTERVAL = "fusion_max_interval";
    public static final String AB_NLP_REQ_CONFIG_NOR_MIN_INTERVAL = "normal_min_interval";
    public static final String AB_NLP_REQ_CONFIG_NOR_MAX_INTERVAL = "normal_max_interval";

    // 传感器采集策略
    public static final String AB_SENSOR_TRACE = "VDR_SENSOR_SAMPLE";
    public static final String AB_SENSOR_TRACE_SAMPLE_TIME = "sample_time";
    /**
     * Evaluates to 7200; the trailing L makes the product long arithmetic.
     */
    public static final long DEFAULT_SENSOR_SAMPLE_TIME = 2 * 60 * 60L;
    // 是否开启高架桥识别
    public static final String AB_VDR_ELEVATED_ROAD = "vdrsdk_elevated_road_detaction";
    // 读取 fishbone 数据
    public static final String AB_READ_FISHBONE = "flpsdk_read_fishbone";

    /**
     * NLP 请求间隔
     */
    public static final long NLPReqFusionMinInterval = 10;
    public static final long NLPReqFusionMaxInterval = 30;
    public static final long NLPReqNormalMinInterval = 20;
    public static final long NLPReqNormalMaxInterval = 60;

    /**************************** JSON 格式定义 **************************************
     key: stg
     */
    public static final String js_stg_flp_strategy = "stg";  // 策略的建
    public static final String js_stg_flp_quality = "quality";  // 分数
    public static final String js_stg_flp_fused = "fused";      // 是否使用融合点

    public static final String js_stg_gps = "gps";              // gps 的键
    public static final String js_stg_gps_speed = "spd";      // gps 速度
    public static final String js_stg_gps_accuracy = "acy";        // gps 精度
    public static final String js_stg_gps_ts = "ts";            // gps 时间
    public static final String js_stg_gps_direction = "dir";    // gps 角度
    public static final String js_stg_gps_lat = "lat";          // gps lat
    public static final String js_stg_gps_lon = "lon";          // gps lon

    public static final String js_stg_vdr_bearing = "vdr_b"; // vdr 航向角
    public static final String js_stg_vdr_bearing_conf = "vdr_b_conf"; // vdr 航向角度的质量分
    public static final String js_stg_vdr_static = "vdr_static"; // vdr 静止检测结果

    /**** 格式符号定义 ***/
    public static final String jsAssi = ":";
    public static final String jsSepr = ",";

    /**
     * Json Format Const
     */
    public static final String joLeft = "{";
    public static final String joRight = "}";
    public static final String jaLeft = "[";
    public static final String jaRight = "]";

    // 易变的可配变量

    /**
     * Main timer
     */
    static long shortIntervalMs = 20 * 1000;
    static long longIntervalMs = 60 * 1000;
    static long tenSecondIntervalMs = 10 * 1000;
    static long thirtySecondIntervalMs = 30 * 1000;

    // 日志调试
    public static final boolean DEBUG = false;
    public static final int defaultDoubleDot = 5;
    public static final int defaultFloatDot = 2;

    /**
     * quality module
     */
    public static final long QUALITY_JUDGE_INTERVAL = 10000;
    public static final long QUALITY_DEFAULT_WIN_SIZE = 90000;
    public static final long QUALITY_GPS_TRACE_SIZE = 10000;
    public static final long QUALITY_ML_CACHE_120_SIZE = 120;
    public static final long QUALITY_ML_CACHE_60_SIZE = 60;
    public static final long QUALITY_ML_CACHE_10_SIZE = 10;
    public static final long QUALITY_ML_CACHE_20_SIZE = 20;
    public static final long QUALITY_ML_CACHE_150_SIZE = 150;
    public static final long QUALITY_ML_CACHE_15_SIZE = 15;

}
