/*
 * Carries a shop's score and review count as strings, plus the isEntrance mode code that picks how
 * the rating entrance is shown.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class BusinessEvaluateEntranceEntity implements IEntity {

    private static final long serialVersionUID = 6101762495484638623L;
    /**
     * 评分
     */
    public String score;
    /**
     * 评价
     */
    public String count;
    /**
     * 0,不添加这个字段
     * 1，只显示评分
     * 2，包含评分、异常评价分、异常评价订单数量，异常评价订单数量等于 0 的不显示
     * 3，展示异常评价订单数量：异常评价分，例如 23：4.49，异常评价订单数量等于 0 的不显示
     */
    public int isEntrance;
}
