/*
 * One order of the order history list: the order (status, time, price, debt), its shop (status
 * and booking texts, activity tips, alcohol confirmation), its items and the action buttons the
 * server offers for it (evaluate, view evaluation, confirm receipt, order again, pay, links).
 */
package com.didi.soda.customer.foundation.rpc.entity.order;

import com.didi.soda.customer.foundation.rpc.entity.IEntity;
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity;

import java.util.List;

public class OrderHistoryItemEntity implements IEntity {

    private static final long serialVersionUID = -5027364118390465417L;

    public OrderInfoEntity orderInfo;
    public ShopInfoEntity shopInfo;
    public ItemInfoEntity itemInfo;
    public List<ButtonEntity> buttons;
    /** The contribution points an evaluation of this order earns, and their text. */
    public int contributionPoints;
    public String contributionPointsText;

    public OrderInfoEntity getOrderInfo() {
        return orderInfo;
    }

    public ShopInfoEntity getShopInfo() {
        return shopInfo;
    }

    public ItemInfoEntity getItemInfo() {
        return itemInfo;
    }

    public List<ButtonEntity> getButtons() {
        return buttons;
    }

    public String getContributionPointsText() {
        return contributionPointsText;
    }

    public static class OrderInfoEntity implements IEntity {
        private static final long serialVersionUID = 1290563845527134409L;
        public String orderId;
        /** The order status; 600 and above is finished or cancelled. */
        public int status;
        public String statusDesc;
        public String createTime;
        public String realPayPriceDisplay;
        public int fulfillmentMode;
        public DebtInfoEntity debtInfo;
    }

    public static class DebtInfoEntity implements IEntity {
        private static final long serialVersionUID = 8820135596409876543L;
        public String debtId;
    }

    public static class ShopInfoEntity implements IEntity {
        private static final long serialVersionUID = -3351208714407712258L;
        public String shopId;
        public String shopName;
        public String logoImg;
        public String shopIcon;
        public String url;
        public int businessType;
        public int cShopStatus;
        public String cShopStatusDesc;
        public String nextBizTimeDesc;
        public String bookingDesc;
        public String brBookingDesc;
        public String closingSoonDesc;
        public List<PromptEntity> actTips;
        /** 1 once the user confirmed the alcohol notice of the shop. */
        public int wineConfirm;
        public String wineConfirmDesc;
    }

    public static class ItemInfoEntity implements IEntity {
        private static final long serialVersionUID = 4471902253360980174L;
        public String amountDisplay;
        public List<ItemInfoItemEntity> items;
    }
}
