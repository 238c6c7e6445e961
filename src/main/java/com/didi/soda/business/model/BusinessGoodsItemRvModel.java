/*
 * One dish row or card (shop page, home dish topics, search): what it shows of the dish (name,
 * images, prices and their texts, tags and labels, sold state, button), the shop it belongs to,
 * and where it sits for tracking. Built from the goods item the server sends (newInstance).
 */
package com.didi.soda.business.model;

import android.text.TextUtils;

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.foundation.rpc.entity.ActInfoEntity;
import com.didi.soda.customer.foundation.rpc.entity.ActTagEntity;
import com.didi.soda.customer.foundation.rpc.entity.GoodsItemEntity;
import com.didi.soda.customer.foundation.rpc.entity.ImageBottomTagEntity;
import com.didi.soda.customer.foundation.rpc.entity.ItemNodeEntity;
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity;
import com.didi.soda.customer.foundation.rpc.entity.SoldTagEntity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.AdExtraEntity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.ComboEntity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.SuperScriptEntity;
import com.didi.soda.customer.foundation.tracker.model.BaseTrackerModel;
import com.didi.soda.datasource.parser.FeedPayload;
import com.didi.soda.goods.contract.GoodsAmountModel;

import java.util.ArrayList;
import java.util.List;
import com.didi.soda.home.topgun.binder.model.TopicModelType;

public class BusinessGoodsItemRvModel extends BaseTrackerModel implements RecyclerModel {

    /** mSoldStatus of a dish that can be bought now. */
    public static final int SOLD_STATUS_ON_SALE = 1;

    // The dish
    public String mGoodsId;
    public String mItemUniqKey;
    public String mCateId;
    public String mGoodsName;
    public String mShortDesc;
    public List<String> descTips;
    public String mHeadImg;
    public String mItemImg;
    public String url;
    public String buttonUrl;
    public int orderWay;
    /** The type of the topic row that lists this dish (its card follows it); null outside topics. */
    public TopicModelType topicType;
    public ItemNodeEntity mNode;
    public int mMaxLevel;
    public int mHasWine;
    public int mSoldStatus = SOLD_STATUS_ON_SALE;
    public String mSoldTimeDesc;
    public boolean isSelected;
    public boolean isShowed;
    public boolean isNewModel;
    public int isValidData = 1;

    // Prices, in the smallest unit; a negative price means there is none
    public long mPrice;
    public long mSpecialPrice = -1;
    public long mPostCouponPrice = -1;
    public int mActivityType;
    public String mPriceDisplay;
    public String mSpecialPriceDisplay;
    public String mPriceDesc;
    public String mOriginalPriceDesc;
    public String sellingPriceDesc;
    public String mCouponDesc;
    public boolean isZeroMainItem;
    public String zeroPriceSplicing;
    public String zeroMainItemMinPriceDisplay;
    public String zeroMainItemMinSpecialPriceDisplay;

    // Tags and labels
    public ImageBottomTagEntity mBottomTagEntity;
    public SuperScriptEntity superscript;
    public SuperScriptEntity mSuperScriptLabel;
    public SuperScriptEntity mSurchargeItemLabel;
    public List<ActTagEntity> mActTagList;
    public List<String> mGoodsMarketingTips;
    public List<SoldTagEntity> soldTag;
    public SalesModel salesModel;
    public List<PromptEntity> mFulfillment;
    public PromptEntity adTag;
    public AdExtraEntity adExt;
    public ActInfoEntity mActinfo;
    public BtnInfo mBtnInfo;
    /** A combo dish's portion (its description shows under the price). */
    public ComboEntity comboInfo;
    public String brMostLikedTop3IconUrl;
    public String brSelectedMostLikedTop3IconUrl;
    public LinesVisibleModel linesVisibleModel = new LinesVisibleModel();
    public GoodsAmountModel mGoodsAmountModel = new GoodsAmountModel();

    // The shop
    public String mBusinessId;
    public String mShopId;
    public String mLogo;
    public int businessType = 1;
    public int cShopStatus = 1;

    /**
     * A zero-price main item of a Brazilian shop that has a lowest special price shows that price,
     * with its lowest regular price struck through.
     */
    public boolean hitBrazilSpecialPriceStyle() {
        return isZeroMainItem && !TextUtils.isEmpty(zeroMainItemMinSpecialPriceDisplay) && GlobalContext.isBrazil();
    }

    /** A dish of a topic row: the entity's fields, its index in the row, and the row's place. */
    public static BusinessGoodsItemRvModel newInstance(GoodsItemEntity entity, int index, FeedPayload payload) {
        BusinessGoodsItemRvModel model = new BusinessGoodsItemRvModel();
        model.mIndexInModule = index;
        if (payload != null) {
            model.mAbsoluteIndex = payload.mComponentIndex;
            model.mPageInModule = payload.mPageIndex;
            model.mPageId = payload.mPageId;
            model.mPageFilter = payload.mPageFilter;
            model.mRecId = payload.mRecId;
            model.mTraceId = payload.mTraceId;
        }
        if (entity == null) {
            return model;
        }
        model.mGoodsId = entity.itemId;
        model.mBusinessId = entity.shopId;
        model.mItemUniqKey = entity.itemId;
        model.mGoodsName = entity.itemName;
        model.mItemImg = entity.itemImg;
        model.mHeadImg = entity.itemImg;
        model.mPriceDesc = entity.buyDesc;
        model.mBottomTagEntity = entity.imgBottomTag;
        model.superscript = entity.superscript;
        model.isZeroMainItem = entity.isZeroMainItem;
        if (entity.priceInfo != null && !entity.priceInfo.isEmpty()) {
            // The first price line is the price paid, a second one the price struck through.
            model.mPriceDisplay = entity.priceInfo.get(0).content;
            if (entity.priceInfo.size() > 1) {
                model.mOriginalPriceDesc = entity.priceInfo.get(1).content;
            }
        }
        return model;
    }

    /** Best-seller lines of a dish. */
    public static class SalesModel {
        public List<String> text = new ArrayList<>();
    }

    /** The dish's buy button: its icon text, colours and gradient angle, and how it orders. */
    public static class BtnInfo {
        public String icon;
        public List<String> color;
        public Integer angle;
        public int orderWay;

        public int getOrderWay() {
            return orderWay;
        }
    }

    /**
     * Which optional lines of a card are shown, so the cards of one row line up: a card keeps the
     * room of a line that another card of its row shows.
     */
    public static class LinesVisibleModel {
        public boolean tagLineVisible;
        public int tagLineHeight;
        public boolean fulfillmentLineVisible;
        public boolean reserveSpace;

        public boolean tagLineVisible() {
            return tagLineVisible;
        }

        public int tagLineHeight() {
            return tagLineHeight;
        }

        public boolean fulfillmentLineVisible() {
            return fulfillmentLineVisible;
        }

        public boolean keepFulfillmentSpace() {
            return fulfillmentLineVisible;
        }

        public boolean shouldReserveSpace() {
            return reserveSpace;
        }
    }
}
