/*
 * Carries a single client rate-limit setting, an interval counted in seconds.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class ClientRateLimitConfigEntity implements IEntity {

    /**
     * “个性推荐”接口定时刷新频率 android 没有side bottom，只用到首页
     */
    public int feedIndexRateLimitIntervalSeconds;
}
