/*
 * A goods item as the server sends it in shop and topic lists: what a dish row shows of it (name,
 * image, price lines, tags, whether it is a zero-price main item), its purchase-limit label (text,
 * and the pay-method limit with its colour) and its activity description (title, content, button).
 * The item's own detail adds its description, price (in the currency's smallest unit), sale
 * statuses and content groups. A dish of a topic row names its shop.
 */
package com.didi.soda.customer.foundation.rpc.entity;

import com.didi.soda.customer.foundation.rpc.entity.topgun.SuperScriptEntity;

import java.util.List;

public class GoodsItemEntity implements IEntity {

    private static final long serialVersionUID = 7720391860247398163L;

    public String itemId;
    public String itemName;
    public String shopId;
    public String itemImg;
    public String buyDesc;
    public String priceThreshold;
    public List<PromptEntity> priceInfo;
    public ImageBottomTagEntity imgBottomTag;
    public SuperScriptEntity superscript;
    public boolean isZeroMainItem;
    public String itemDesc;
    public long price;
    public String currency;
    public int status;
    public int soldStatus;
    public List<GoodsContentEntity> contents;

    public static class LimitLabel implements IEntity {

        private static final long serialVersionUID = -5125815513914436082L;

        public String limitLabelStr;
        public String paymentMethodLimitStr;
        public String paymentMethodLimitFontColor;
    }

    public static class ActDesc implements IEntity {

        private static final long serialVersionUID = 2915170634370958437L;

        public String title;
        public String content;
        public String buttonText;
    }
}
