/*
 * Holds the string keys that name each entry point that can trigger a coupon flow; the values are
 * fixed literals, so changing one changes the key every user of it sees.
 */
package com.didi.global.widget.registercoupon.data;

import androidx.annotation.Keep;

/**
 * 优惠券业务触发关键常量
 */
@Keep
public class CouponSceneConstants {
    /**
     * 首页认证入口
     */
    public static final String SCENE_VERIFY_STATUS = "welcome";

    /**
     * cash 认证入口
     */
    public static final String SCENE_CASH_VERIFY = "cash_identity_verify";

    /**
     * passport 页面
     */
    public static final String SCENE_PASSPORT = "passport_all";

    public static final String SCENE_PROFILE_VERIFY = "profile_verify";

    public static final String SCENE_PAYMENT_VERIFY = "pay_list";

}
