/*
 * Holds the static lookup tables that route events to extra upload channels: channel id to upload
 * host, channel id to log-file tag, tag to seq-file name, and channel id to real-time file tag.
 * Each table is filled once by its static initializer. The getters return the fields themselves
 * rather than copies, so any change a caller makes is seen by every later lookup.
 */
package com.didichuxing.omega.sdk.common.path;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方数据上传配置
 * <p>
 * 新增第三方上传渠道时,在此类中新增channel配置就可以了
 */
public class DifHostConfig {

    /**
     * 第三方上传渠道与上传域名的配置,key值固定格式{渠道名称}_channel
     */
    private static final Map<String, String> hostConfigMap = new HashMap<>();

    static {
        // A channel gets full routing only if this key also appears in fileConfigMap and
        // fileSeqRealTimeMap.
        hostConfigMap.put("sofi_channel", "upload-primary.example");
        hostConfigMap.put("mx_channel","upload-secondary.example");
    }

    /**
     * 渠道id与渠道日志文件标示的对应关系
     */
    private static final BiMap<String, String> fileConfigMap = new BiMap<>();

    static {
        // 第三方转发日志文件标示
        fileConfigMap.put("sofi_channel", "sofi");
        // DifHostControl.getHostByFileTag looks up from tag back to channel through getKey, so
        // tags here should be distinct.
        fileConfigMap.put("mx_channel","mx");
    }

    /**
     * 渠道日志文件标示与渠道seq文件名称的对应关系
     */
    private static final BiMap<String, String> fileSeqNameMap = new BiMap<>();

    static {
        // Keys here are the tag values of fileConfigMap, so lookups chain as "sofi_channel" to
        // "sofi" to "s_sofi_seq".
        fileSeqNameMap.put("sofi", "s_sofi_seq");
        fileSeqNameMap.put("mx", "s_mx_seq");
    }

    /**
     * 渠道id与渠道实时日志文件标示的对应关系
     */
    private static final BiMap<String, String> fileSeqRealTimeMap = new BiMap<>();

    static {
        // 第三方实时转发日志文件标示
        fileSeqRealTimeMap.put("sofi_channel", "sofi_lsres");
        fileSeqRealTimeMap.put("mx_channel", "mx_lsres");
    }

    /**
     * 读取各渠道的日志文件标示配置
     *
     * @return 渠道id与文件标示的映射
     */
    public static BiMap<String, String> getFileConfigMap() {
        return fileConfigMap;
    }

    public static BiMap<String, String> getFileSeqNameMap() {
        return fileSeqNameMap;
    }

    public static BiMap<String, String> getFileSeqRealTimeMap() {
        return fileSeqRealTimeMap;
    }

    @NonNull
    public static Map<String, String> getHostConfigMap() {
        return hostConfigMap;
    }

}
