/*
 * Describes the home header coupon block: a title with colour, two background images, a button, a
 * total-savings summary and a list of coupon cards. Each card carries its ids, type, two status
 * codes, coloured title lines and an optional tag. The nested types hold only data, and the outer
 * object just references them.
 */
package com.didi.soda.customer.foundation.rpc.entity;

import java.util.List;

public class HomeHeaderCouponEntity implements IEntity {

    private static final long serialVersionUID = -4398222976152258606L;
    /**
     * 标题
     */
    public String title;
    /**
     * Colours here and in the cards are plain strings stored next to the text they style.
     */
    public String titleColor;
    /**
     * 背景图
     */
    public String img1;
    /**
     * 二期背景图
     */
    public String img2;
    /**
     * 为0 代表不下发  按钮为确认直接领取  为1代表下发  按钮为确认变成一键领取
     */
    public CouponBtnEntity btn;

    public TotalSaveEntity totalSave;

    /**
     * 为0 代表不下发  按钮为确认直接领取  为1代表下发  按钮为确认变成一键领取
     */
    public static class CouponBtnEntity implements IEntity {

        /**
         * The button holds only presentation fields: text, icon and font colour.
         */
        public String content;

        public String icon;

        public String fontColor;

    }

    /**
     * 优惠券
     */
    public List<CouponCardEntity> cards;

    /**
     * Claimability (couponStatus) and lifecycle (couponUseStatus) are separate ints, and nothing
     * in this class checks that they agree.
     */
    public static class CouponCardEntity implements IEntity {

        private static final long serialVersionUID = -6189458401541909590L;
        /**
         * 菜单优惠券id
         */
        public String couponId;
        /**
         * 批次id
         */
        public String batchId;
        /**
         * 卡片额外描述文案
         */
        public String sendCouponInfo;
        /**
         * 优惠券类型：1 商圈券 2店铺券
         */
        public int couponType;
        /**
         * 优惠券状态
         * 0 不可领取
         * 1 可领取
         */
        public int couponStatus;

        /**
         * 优惠券使用状态
         * 0 未领取
         * 1 已领取
         * 2 已使用
         * 3 已过期
         */
        public int couponUseStatus;

        /**
         * 商户头像地址
         */
        public String logo;
        /**
         * 标题（满减券：店铺名称，折扣券：店铺名称 + 无门槛，差价券：差额）
         */
        public String title;
        /**
         * Colour for the title text; subTitleColor below plays the same role for subTitle.
         */
        public String titleColor;
        /**
         * 副标题（满减券：满减门槛，折扣券：无门槛，差价券：无）
         */
        public String subTitle;
        public String subTitleColor;
        /**
         * 搭配背景图展示
         */
        public CouponTagEntity tag;

        /**
         * 已经领取 领完了 等
         */
        public String receiveText;

        /**
         * 领完了
         */
        public String receivedImgUrl;

    }

    /**
     * Bundles a label text with its font colour and background image for display on a card.
     */
    public static class CouponTagEntity implements IEntity {

        private static final long serialVersionUID = -4922655043972306275L;

        /**
         * 展示文案
         */
        public String content;

        /**
         * 文案颜色
         */
        public String fontColor;

        /**
         * 背景 图
         */
        public String bgImg;

    }

    /**
     * The amount is a string, so it arrives ready to show and is not computed here.
     */
    public static class TotalSaveEntity implements IEntity {
        public String title;
        public String subTitle;
        public String amount;
    }

}
