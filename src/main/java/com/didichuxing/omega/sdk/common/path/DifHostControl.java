/*
 * Answers, for an event or a file path, whether its data goes to an extra upload channel and which
 * host, file tag or seq file name applies, by reading the event's "omg_upload_channelId" attribute
 * and looking it up in DifHostConfig. Every method first checks the
 * "omega_third_channel_close_android_global" switch. When that switch is allowed, every method
 * gives false, an empty list or an empty string. The lookups chain from event to channel id to
 * file tag to seq file name, and from file tag back to channel id to host.
 */
package com.didichuxing.omega.sdk.common.path;

import com.didichuxing.omega.sdk.common.record.Event;
import com.didichuxing.omega.sdk.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方上传转发控制类
 * <p>
 * 外部获取文件及域名使用统一这个对外封装类
 */
public class DifHostControl {
    /**
     * 判断是否需要做转发
     *
     * @param event 事件
     * @return true:转发
     */
    public static boolean isStandby(Event event) {
        if (event == null) {
            return false;
        }

        //AB开关关闭第三方渠道时不转发
        if (CommonUtil.allow("omega_third_channel_close_android_global")) {
            return false;
        }

        // The cast expects the attribute to be a String or null; any other type throws
        // ClassCastException.
        String channelId = (String) event.getAttr("omg_upload_channelId");

        // A missing or unknown channel id is not a key of the host map, so the result is false.
        return DifHostConfig.getHostConfigMap().containsKey(channelId);
    }

    /**
     * 判断此文件是否需要转发
     *
     * @param filePath 待上传文件path
     * @return true:转发
     */
    public static boolean isStandbyFileName(String filePath) {
        //AB开关关闭第三方渠道时不转发
        if (CommonUtil.allow("omega_third_channel_close_android_global")) {
            return false;
        }

        List<String> list = getStandbyFileTags();
        for (String tag : list) {
            // The match is a substring test, so a path such as "logs/mx_1.log" matches tag "mx". A
            // null path throws NullPointerException.
            if (filePath.contains(tag)) {
                return true;
            }
        }
        return false;
    }

    public static List<String> getStandbyFileTags() {
        //AB开关关闭第三方渠道时不转发
        if (CommonUtil.allow("omega_third_channel_close_android_global")) {
            // An empty list here means EventProduceQueueNodeCutSession builds only its default
            // collect node.
            return new ArrayList<>();
        }
        return new ArrayList<>(DifHostConfig.getFileConfigMap().values());
    }

    /**
     * 通过事件信息获取所属渠道的文件标示
     *
     * @param event 事件
     * @return 文件标示
     */
    public static String getStandbyFileTagChannelId(Event event) {
        if (event == null) {
            return "";
        }

        //AB开关关闭第三方渠道时不转发
        if (CommonUtil.allow("omega_third_channel_close_android_global")) {
            return "";
        }

        String channelId = (String) event.getAttr("omg_upload_channelId");

        // The early returns give "", but an unknown channel gives whatever BiMap.getValue returns,
        // so callers can see either.
        return (String) DifHostConfig.getFileConfigMap().getValue(channelId);

    }

    /**
     * 通过渠道标示名获取渠道日志seq文件名称
     *
     * @param tag 渠道标示名
     * @return 日志seq名
     */
    public static String getSeqFileName(String tag) {
        //AB开关关闭第三方渠道时不转发
        if (CommonUtil.allow("omega_third_channel_close_android_global")) {
            return "";
        }
        return (String) DifHostConfig.getFileSeqNameMap().getValue(tag);
    }

    /**
     * 通过事件所属渠道获取渠道实时日志文件名称
     *
     * @param event 事件
     * @return 渠道日志实时seq名
     */
    public static String getRealTimeSeqFileName(Event event) {
        //AB开关关闭第三方渠道时不转发
        if (CommonUtil.allow("omega_third_channel_close_android_global")) {
            return "";
        }
        // The channel id is read from the same attribute as in isStandby.
        String channelId = (String) event.getAttr("omg_upload_channelId");

        return (String) DifHostConfig.getFileSeqRealTimeMap().getValue(channelId);
    }

    /**
     * 根据传入事件返回上传域名
     *
     * @return http host
     */
    public static String getHostByEvent(Event event) {
        if (event == null) {
            return "";
        }
        //AB开关关闭第三方渠道时不转发
        if (CommonUtil.allow("omega_third_channel_close_android_global")) {
            return "";
        }

        String channelId = (String) event.getAttr("omg_upload_channelId");

        // HashMap.get returns null for an unknown channel, while the early returns give "".
        return DifHostConfig.getHostConfigMap().get(channelId);

    }

    /**
     * 根据不同日志文件上传域名，每个渠道有一个标识去区分
     *
     * @return http host
     */
    public static String getHostByFileTag(String fileTag) {
        //AB开关关闭第三方渠道时不转发
        if (CommonUtil.allow("omega_third_channel_close_android_global")) {
            return "";
        }

        // Example: fileTag "mx_lsres_1" contains "mx", so channelId becomes "mx_channel" and the
        // host is "upload-secondary.example". The loop does not break, so the last matching tag
        // wins. With no match, channelId stays "" and get("") returns null.
        String channelId = "";
        List<String> list = new ArrayList<>(DifHostConfig.getFileConfigMap().values());
        for (String tag : list) {
            if (fileTag.contains(tag)) {
                channelId = (String) DifHostConfig.getFileConfigMap().getKey(tag);
            }
        }
        return DifHostConfig.getHostConfigMap().get(channelId);
    }

}
