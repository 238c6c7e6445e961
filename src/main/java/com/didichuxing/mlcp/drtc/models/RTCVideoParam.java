package com.didichuxing.mlcp.drtc.models;

/**
 * 视频采集参数，随媒体约束一起传给发布端
 */
public class RTCVideoParam {
}
