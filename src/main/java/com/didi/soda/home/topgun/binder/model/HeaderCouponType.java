/*
 * Types of the top coupon module, each carrying the fixed int code returned by getValue.
 */
package com.didi.soda.home.topgun.binder.model;

/**
 * 顶部优惠券模块类型
 */
public enum HeaderCouponType
{
    // 新客权益
    NEW_CUSTOMER_RIGHTS(1),
    // 新客营销
    NEW_CUSTOMER_MARKETING(2);

    private final int value;

    HeaderCouponType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
