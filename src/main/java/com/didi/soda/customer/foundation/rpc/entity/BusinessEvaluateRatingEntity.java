/*
 * Carries a rating description and review count, and the title, icon and data URL for the
 * abnormal-review tab, gated by the string flag displayEvaluation.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class BusinessEvaluateRatingEntity implements IEntity {

    private static final long serialVersionUID = -2956934394282841130L;
    /**
     * 评分描述内容
     */
    public String content;
    /**
     * 评价数量
     */
    public String count;
    /**
     * 弹层中异常评价Tab展示的标题
     */
    public String title;
    /**
     * 是否展示异常评价入口
     */
    public  String displayEvaluation;

    /**
     * 弹层中异常评价Tab展示的icon
     */
    public String icon;
    /**
     * 弹层中异常评价Tab对应tab的数据接口
     */
    public String url;
}
