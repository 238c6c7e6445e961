/*
 * Role of a plugin handle; DrtcSDK keeps the publisher's handle as publisherHandle.
 */
package com.didichuxing.mlcp.drtc.enums;

/**
 * 插件句柄的角色：发布本端流或订阅远端流
 */
public enum DrtcPluginRoleType {
    PublisherRole,
    SubscriberRole
}
