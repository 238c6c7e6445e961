/*
 * One shop card of the feed (home, search, favourites, topics): what the cards show of the shop,
 * its dishes and tags, and where the card sits for tracking. Built from the shop info the server
 * sends, either as a feed component (convertCompJson) or as one shop of a topic's list
 * (convertBusinessInfoEntity).
 */
package com.didi.soda.home.topgun.binder.model;

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.soda.customer.foundation.rpc.entity.ActInfoEntity;
import com.didi.soda.customer.foundation.rpc.entity.BusinessInfoEntity;
import com.didi.soda.customer.foundation.rpc.entity.GoodsItemEntity;
import com.didi.soda.customer.foundation.rpc.entity.ImageBottomTagEntity;
import com.didi.soda.customer.foundation.rpc.entity.ItemNodeEntity;
import com.didi.soda.customer.foundation.rpc.entity.ItemSplitEntity;
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity;
import com.didi.soda.customer.foundation.rpc.entity.RecReasonEntity;
import com.didi.soda.customer.foundation.rpc.entity.RecTagInfoEntity;
import com.didi.soda.customer.foundation.rpc.entity.RecTagTrackEntity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.AdExtraEntity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.MoodTagEntity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.SuperScriptEntity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.ViewMoreEntity;
import com.didi.soda.customer.foundation.util.GsonUtil;
import com.didi.soda.customer.widget.search.SearchFoodItemView.SearchFoodItemModel;
import com.didi.soda.datasource.parser.FeedPayload;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class HomeBusinessInfoRvModel implements RecyclerModel {

    /** cShopStatus of a shop that takes orders now. */
    private static final int SHOP_STATUS_OPEN = 1;

    // Where the card is
    public String mComponentId;
    /**
     * Set only by convertCompJson, from the component's "type". It is "" when the key is missing
     * or JSON null, and null on cards built by convertBusinessInfoEntity alone.
     */
    public String mComponentType;
    public String mModuleType;
    /**
     * fromPayload copies payload.mComponentIndex into both this and mModuleIndex, so the two are
     * equal on cards built here. toModuleString joins it with mIndexInModule.
     */
    public int mAbsoluteIndex;
    /**
     * The card's place inside its component. It is the list index in convertBusinessInfoEntity, or
     * the component's "position" in convertCompJson, which is 0 when absent.
     */
    public int mIndexInModule;
    public int mModuleIndex;
    /**
     * The converters here leave this and mSource at 0, and mTransitionNameSet at null.
     */
    public int mRelativePosition;
    public String mPageId;
    public String mPageFilter;
    public String mRecId;
    public String mTraceId;
    public String mSpanId;
    public int mSource;
    public String mTransitionNameSet;
    /**
     * Copied from the payload's mSslShopTagsStyleABTest. It stays 0 without a payload.
     */
    public int mSslShopTagStyle;
    public int mLowestPriceABTest;
    public boolean isShowed;
    public boolean mDeletable;

    // The order-again feed's tracking of the shop: its delivery price key, ETA and times ordered
    public String deliveryFee;
    public String eta;
    public String orderTimes;

    // The shop
    public String mShopId;
    public String mShopName;
    public String mLogo;
    public String mShopImg;
    public String mBrandLogo;
    public String mHonorIconUrl;
    public String mCurrency;
    public String url;
    public String mItemId;
    public ItemNodeEntity mNode;
    /**
     * 1 holds only on a card built without shop info. convertBusinessInfoEntity overwrites it with
     * the entity's value, whatever that is.
     */
    public int businessType = 1;
    public int mShopStatus;
    public boolean mMask;
    public int bookableV2;
    public String mBizTimeDesc;
    public String statusDesc;
    public String outDeliveryRangeDesc;
    public BusinessInfoEntity.AboutToCloseEntity aboutToClose;
    /**
     * -1 stays only when no shop info came. Otherwise this holds the entity's isFavor.
     */
    public int isFavor = -1;
    public int mHasWine;
    public int orderWay;
    public int showVersion;
    /** What the shop card is to tracking (1 a best-seller shop), and the category and trend it ranks in. */
    public int omegaShopType;
    public String nlpCategoryId;
    public String trendingType;
    /**
     * Likewise 1 only without shop info. Otherwise it is the entity's shopNameTitleLine.
     */
    public int shopNameTitleLine = 1;
    public int shopWithItemCardNew;
    public int shopLabelLocation;
    public BusinessInfoEntity.MapButton mapButton;

    // Delivery
    public int fulfillmentMode;
    public String fulfillmentIcon;
    public List<PromptEntity> mFulfillment;
    public String mBrandDeliveryDesc;
    public String mBrandDeliveryFee;
    /**
     * This and the -1 defaults of mHasRightIcon, mDeliveryPriceOri and mDeliveryPriceAct hold only
     * on a card built without shop info. convertBusinessInfoEntity copies the entity's values over
     * them.
     */
    public int mDeliveryFeeHighlight = -1;
    public int mHasRightIcon = -1;
    public int mDeliveryType;
    public int mDeliveryTime;
    public int mDeliveryPriceOri = -1;
    public int mDeliveryPriceAct = -1;
    public int freeDeliveryType;

    // Tags, activities, ads
    public SuperScriptEntity superscript;
    public List<SuperScriptEntity> featureTags;
    public PromptEntity mShopTag;
    public PromptEntity mAdTag;
    public AdExtraEntity adExt;
    public PromptEntity mRecInfo;
    public List<PromptEntity> mTags;
    public List<PromptEntity> mRating;
    public List<PromptEntity> mDisplayBrief;
    public List<String> mFoodCards;
    /**
     * This and mShopTipList are never null after convertBusinessInfoEntity. They hold only the
     * non-null content of each tip, and are empty when the entity sent none.
     */
    public List<String> mActTipList;
    public List<String> mShopTipList;
    public boolean mIsCouponLogo;
    public ActInfoEntity mActInfo;
    public ImageBottomTagEntity mBottomTagEntity;
    public List<MoodTagEntity> moodTags;
    public List<RecTagInfoEntity> recLabels;
    public List<RecReasonEntity> recReason;
    public ShopDishLeftCouponModel couponCard;
    /**
     * The converters here leave this and collapsibleTagTrackInfo null. getInitialRecTagInfo builds
     * a folded starting value for the latter.
     */
    public List<RecTagTrackEntity> recTagTrackInfoList;
    public CollapsibleTagInfo collapsibleTagTrackInfo;
    /**
     * Created with every model, so it is never null on a new card. convertBusinessInfoEntity sets
     * only isVisible and fulfillmentLineVisible, so the tag line fields keep false and 0.
     */
    public LinesVisibleModel linesVisibleModel = new LinesVisibleModel();

    // Dishes
    public List<SearchFoodItemModel> mFoodItems = new ArrayList<>();
    public ItemSplitEntity mItemSplitInfo;
    public ViewMoreEntity viewMoreCard;

    /**
     * Which optional lines a card of a row shows, so that the cards of one row line up: isVisible
     * for the tag line, and the fulfillment line.
     */
    public static class LinesVisibleModel {

        /**
         * Set from the shop's tags, apart from tagLineVisible, which the converters here never
         * touch.
         */
        public boolean isVisible;
        public boolean fulfillmentLineVisible;
        /** The tag line: whether a card of the row shows one, and its height. */
        public boolean tagLineVisible;
        public int tagLineHeight;

        public boolean isTagLineVisible() {
            return tagLineVisible;
        }

        public int getTagLineHeight() {
            return tagLineHeight;
        }

        public boolean isFulfillmentLineVisible() {
            return fulfillmentLineVisible;
        }
    }

    /** The card's place in the feed for tracking: component index and index inside it. */
    public String toModuleString() {
        // For example, mAbsoluteIndex 3 and mIndexInModule 1 give "3_1". A card built at index 0
        // without a payload gives "0_0".
        return mAbsoluteIndex + "_" + mIndexInModule;
    }

    /** The ad info text of adExt, read as JSON; null when empty or not JSON. */
    public Object parseInfoEntity(String info) {
        // The text "null" is handled like a missing value, so it gives null without a parse
        // attempt.
        if (info == null || info.isEmpty() || "null".equals(info)) {
            return null;
        }
        // Any parse failure, such as text that is not a JSON object, gives null instead of
        // throwing. So the result is a JsonObject or null.
        try {
            return GsonUtil.fromJson(info, JsonObject.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A feed component: "data" holds the shop info, "componentId", "type" and "position" say
     * which component it is. A component without shop info gives a card with only that.
     */
    public static HomeBusinessInfoRvModel convertCompJson(JsonObject compJson, FeedPayload payload) {
        BusinessInfoEntity entity = null;
        // A null component, or a "data" that is missing or not an object, leaves entity null.
        JsonElement data = compJson == null ? null : compJson.get("data");
        if (data != null && data.isJsonObject()) {
            // A data object that fails to parse as BusinessInfoEntity is handled the same as no
            // data.
            try {
                entity = (BusinessInfoEntity) GsonUtil.fromJson(data, BusinessInfoEntity.class);
            } catch (Exception e) {
                entity = null;
            }
        }
        int position = 0;
        // Only a primitive "position" is read. When it is absent, or is an object or an array,
        // position stays 0.
        if (compJson != null && compJson.has("position") && compJson.get("position").isJsonPrimitive()) {
            position = compJson.get("position").getAsInt();
        }
        // Without shop info the card holds only the payload's fields and the position. With shop
        // info, convertBusinessInfoEntity also fills in the shop's fields.
        HomeBusinessInfoRvModel model = entity == null ? fromPayload(payload, position)
                : convertBusinessInfoEntity(entity, payload, position);
        // Set after the conversion, so only cards from this path carry componentId and type.
        if (compJson != null) {
            model.mComponentId = string(compJson, "componentId");
            model.mComponentType = string(compJson, "type");
        }
        return model;
    }

    /** One shop of a list; index is its place in that list. */
    public static HomeBusinessInfoRvModel convertBusinessInfoEntity(BusinessInfoEntity entity, FeedPayload payload,
                                                                    int index) {
        // The payload fields and the index go in first, so a null entity still yields a card with
        // them.
        HomeBusinessInfoRvModel model = fromPayload(payload, index);
        if (entity == null) {
            return model;
        }
        model.mShopId = entity.shopId;
        model.mShopName = entity.shopName;
        // logoImg wins over logo when both are sent.
        model.mLogo = entity.logoImg != null ? entity.logoImg : entity.logo;
        model.mShopImg = entity.shopImg;
        model.mBrandLogo = entity.brandLogo;
        // A shop without honorInfo gets a null icon, not an error.
        model.mHonorIconUrl = entity.honorInfo == null ? null : entity.honorInfo.iconUrl;
        model.mCurrency = entity.currency;
        model.url = entity.url;
        model.mItemId = entity.itemId;
        model.mNode = entity.node;
        model.businessType = entity.businessType;
        model.mShopStatus = entity.cShopStatus;
        // For example, cShopStatus 1 gives false. Any other status, such as 0 or 2, masks the
        // card.
        model.mMask = entity.cShopStatus != SHOP_STATUS_OPEN;
        model.bookableV2 = entity.bookableV2;
        model.mBizTimeDesc = entity.bizTimeDesc;
        model.statusDesc = entity.statusDesc;
        model.outDeliveryRangeDesc = entity.outDeliveryRangeDesc;
        model.aboutToClose = entity.aboutToClose;
        model.isFavor = entity.isFavor;
        model.mHasWine = entity.cHasWine;
        model.orderWay = entity.orderWay;
        model.showVersion = entity.showVersion;
        model.nlpCategoryId = entity.nlpCategoryId;
        model.trendingType = entity.trendingType;
        model.shopNameTitleLine = entity.shopNameTitleLine;
        model.shopWithItemCardNew = entity.shopWithItemCardNew;
        model.shopLabelLocation = entity.shopLabelLocation;
        model.mapButton = entity.mapButton;

        model.fulfillmentMode = entity.fulfillmentMode;
        model.fulfillmentIcon = entity.fulfillmentIcon;
        model.mFulfillment = entity.fulfillment;
        model.mBrandDeliveryDesc = entity.brandDeliveryDesc;
        model.mBrandDeliveryFee = entity.brandDeliveryFee;
        model.mDeliveryFeeHighlight = entity.deliveryFeeHighlight;
        model.mHasRightIcon = entity.hasRightIcon;
        model.mDeliveryType = entity.deliveryType;
        model.mDeliveryTime = entity.deliveryTime;
        model.mDeliveryPriceOri = entity.deliveryPriceOri;
        model.mDeliveryPriceAct = entity.deliveryPriceAct;
        model.freeDeliveryType = entity.freeDeliveryType;

        model.superscript = entity.superscript;
        model.featureTags = entity.featureTags;
        model.mShopTag = entity.shopTag;
        model.mAdTag = entity.adTag;
        model.adExt = entity.adExt;
        model.mRecInfo = entity.recInfo;
        model.mTags = entity.tags;
        model.mRating = entity.rating;
        model.mDisplayBrief = entity.displayBrief;
        model.mFoodCards = entity.foodCards;
        model.mActTipList = contents(entity.actTips);
        model.mShopTipList = contents(entity.shopTips);
        model.mActInfo = entity.actInfo;
        // imgBottomTag is preferred, and imgBottomTagV1 is used only when it is null.
        model.mBottomTagEntity = entity.imgBottomTag != null ? entity.imgBottomTag : entity.imgBottomTagV1;
        model.moodTags = entity.moodTags;
        model.recLabels = entity.recLabels;
        model.recReason = entity.recReason;
        model.couponCard = entity.couponCard;

        // items is preferred over itemList. Once items is non-null, even if empty, itemList is
        // ignored.
        List<GoodsItemEntity> goods = entity.items != null ? entity.items : entity.itemList;
        if (goods != null) {
            for (GoodsItemEntity item : goods) {
                if (item != null) {
                    // Dishes convert in list order. Null entries are skipped, so mFoodItems can be
                    // shorter than the list sent and is empty when neither list came.
                    model.mFoodItems.add(SearchFoodItemModel.convert(item));
                }
            }
        }
        model.mItemSplitInfo = entity.itemSplitInfo;
        model.viewMoreCard = entity.viewMoreCard;
        // True only when the shop sent at least one tag. A null or empty tag list leaves it false,
        // and fulfillmentLineVisible follows the same rule for fulfillment.
        model.linesVisibleModel.isVisible = entity.tags != null && !entity.tags.isEmpty();
        model.linesVisibleModel.fulfillmentLineVisible = entity.fulfillment != null && !entity.fulfillment.isEmpty();
        return model;
    }

    /** The tracking info of a collapsible tag row as it first comes up: folded, with its tags' texts. */
    public static CollapsibleTagInfo getInitialRecTagInfo(List<PromptEntity> tags) {
        // Each call builds a new info whose initial and current fold are both "1". Tags without
        // content are left out of its texts.
        return new CollapsibleTagInfo(contents(tags), "1");
    }

    private static HomeBusinessInfoRvModel fromPayload(FeedPayload payload, int index) {
        HomeBusinessInfoRvModel model = new HomeBusinessInfoRvModel();
        // The index is set even without a payload. With a payload, mAbsoluteIndex and mModuleIndex
        // both take mComponentIndex.
        model.mIndexInModule = index;
        if (payload != null) {
            model.mAbsoluteIndex = payload.mComponentIndex;
            model.mModuleIndex = payload.mComponentIndex;
            model.mPageId = payload.mPageId;
            model.mPageFilter = payload.mPageFilter;
            model.mRecId = payload.mRecId;
            model.mTraceId = payload.mTraceId;
            model.mSslShopTagStyle = payload.mSslShopTagsStyleABTest;
        }
        return model;
    }

    private static List<String> contents(List<PromptEntity> prompts) {
        List<String> out = new ArrayList<>();
        if (prompts != null) {
            for (PromptEntity p : prompts) {
                // Only entries with content are kept, in a new list that is never null. For
                // example, three prompts, one with null content, give two strings.
                if (p != null && p.content != null) {
                    out.add(p.content);
                }
            }
        }
        return out;
    }

    private static String string(JsonObject json, String key) {
        JsonElement e = json.get(key);
        // getAsString gives a number's text, so a type of 5 becomes "5". A missing key or JSON
        // null gives "".
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
