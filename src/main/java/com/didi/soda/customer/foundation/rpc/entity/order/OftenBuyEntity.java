/*
 * Plain data holders for a list of shops a user has bought from before, filled from an RPC
 * response. The root holds a recommendation id, the shops, an ext config and an unevaluated-order
 * popup. Each shop carries its repurchasable items, a repurchase count, fulfillment prompts and
 * its last order. The nested types are reused at several levels: ItemListEntity serves as tag,
 * price resource and button, and RepurchaseTimesEntity hangs off both the shop and its last order.
 * Only RepurchaseItemEntity has logic, two small read-only helpers.
 */
package com.didi.soda.customer.foundation.rpc.entity.order;

import androidx.annotation.Nullable;

import com.didi.soda.customer.foundation.rpc.entity.ActInfoEntity;
import com.didi.soda.customer.foundation.rpc.entity.GoodsContentEntity;
import com.didi.soda.customer.foundation.rpc.entity.IEntity;
import com.didi.soda.customer.foundation.rpc.entity.ItemNodeEntity;
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.SuperScriptEntity;

import java.util.List;

/**
 * 历史订单
 */
public class OftenBuyEntity implements IEntity {

    public String recId;
    public List<ShopListEntity> list;
    public ExtConfigEntity extConfig;
    public UnevaluatedPopupEntity unEvaluatedPopUp;

    public static class LastOrderInfoEntity implements IEntity {

        public String orderId;
        public String itemNames;
        // 展示“XX天前购买过/商品”
        public String buyTimeLabel;
        public RepurchaseTimesEntity repurchaseTimes;
        public List<ItemListEntity> itemList;
        // 价格展示，返回内容可能含有多个资源位
        public List<ItemListEntity> priceInfo;
        /**
         * Unlike the other int fields, which start at 0, fulfillmentMode starts at -1, so an
         * object whose mode was never set can be told apart from one set to mode 0.
         */
        public int fulfillmentMode = -1;
        public int itemAmount = 0;
        public int wineConfirm; //是否需要年龄验证
        public String wineConfirmDesc; //酒类验证弹窗desc
        // 再来一单
        public ItemListEntity onceAgainBtn;
    }

    public static class ShopListEntity implements IEntity {
        public String url;
        public String shopId;
        public String shopName;
        public String shopIcon;
        public String logo;
        public int deliveryType;
        public int deliveryTime;
        public String deliveryPoint;
        public int businessType;
        public int deliveryPriceAct;
        public int deliveryPriceOri;
        public String currency;
        public int moreItems;
        public int isNoSurcharge;
        public String clickToast;
        public String cartRevision;
        public String viewCartUrl;
        public String logoImg;
        /**
         * Items the shop offers for reordering; each item's own repurchaseTimes is a plain string,
         * unlike the structured RepurchaseTimesEntity on the shop.
         */
        public List<RepurchaseItemEntity> repurchaseItem;
        public RepurchaseTimesEntity repurchaseTimes;
        public List<PromptEntity> fulfillment;
        public LastOrderInfoEntity lastOrderInfo;
        @Nullable
        public String brBookingDesc;
        /**
         * 门店营业状态
         */
        public int cShopStatus;
        /**
         * 角标或置灰描述
         */
        public String cShopStatusDesc;
        @Nullable
        public String closingSoonDesc;
        // 下一营业时间(字符串格式)
        public String nextBizTimeDesc;
        // 0元购配送费减免门槛
        public long maxMduAmount;
    }


    public static class RepurchaseItemEntity implements IEntity {

        public String headImg;
        public String itemName;
        public SuperScriptEntity surchargeItemLabel;
        public String url;
        public String times;
        public String repurchaseTimes;
        public String itemId;
        public int activityType;
        public int price;
        public List<ItemListEntity> tags;
        /** The item's prices to show: the current one, then the one before a discount. */
        public List<ItemListEntity> priceInfo;
        public String buyUrl;
        public ItemNodeEntity node;
        public String itemUniqKey;
        // 酒类判断
        public int cHasTobacco;
        public int cHasWine;
        // 性别商品判断
        public int cHasSexProduct;
        public List<GoodsContentEntity> contentList;
        public ActInfoEntity actInfo;
        // 是否是0元购主店
        public boolean isZeroMainItem;
        // 0元购主店最小规格及其划线价
        public String zeroPriceSplicing;
        // 0元购其他最小规格及其划线价
        public String zeroMainItemMinPriceDisplay;

        /**
         * Reads only the first tag's tagType and ignores the rest, so tags [3, 5] give 3; a null
         * or empty list gives 0, the same value a tag of type 0 would give.
         */
        public int getTagType() {
            return tags == null || tags.isEmpty() ? 0 : tags.get(0).tagType;
        }

        /**
         * node is dereferenced without a null check, so it must be set before calling; totalLevel
         * 1 gives false and 2 gives true.
         */
        public boolean isMultiple() {
            return node.totalLevel > 1;
        }
    }

    /**
     * A count with its display unit, shared by ShopListEntity and LastOrderInfoEntity.
     */
    public static class RepurchaseTimesEntity implements IEntity {
        public int num;
        public String unit;
    }

    /**
     * Generic display node: getTagType reads its tagType when it is used as a tag, while priceInfo
     * and onceAgainBtn use the same fields for prices and the reorder button.
     */
    public static class ItemListEntity implements IEntity {
        public int tagType;
        public String url;
        public String desc;
        public String content;
        public String itemImg;
    }

}
