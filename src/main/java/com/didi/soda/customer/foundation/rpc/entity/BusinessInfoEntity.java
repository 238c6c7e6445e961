/*
 * Holds all the data the client receives for one shop: location and contact, branding images, tags
 * and tips, delivery fee and time, business hours, payment methods, ratings, coupons and nested
 * item lists. Almost every member is a plain public field. Several numeric fields start at -1 or 1
 * instead of Java's 0, so a field that is never assigned can be told apart from an explicit 0. The
 * small nested types MapButton, AboutToCloseEntity and CollaborationInfo group sub-objects that
 * travel with the shop.
 */
package com.didi.soda.customer.foundation.rpc.entity;

import com.didi.soda.business.model.BusinessHeaderComponentModel;
import com.didi.soda.customer.foundation.rpc.entity.topgun.AdExtraEntity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.MoodTagEntity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.SuperScriptEntity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.ViewMoreEntity;
import com.didi.soda.customer.foundation.rpc.entity.order.OftenBuyEntity.RepurchaseTimesEntity;
import com.didi.soda.home.topgun.binder.model.ShopDishLeftCouponModel;
import com.didi.soda.home.topgun.binder.model.ShopServiceGuarantee;

import java.util.List;

public class BusinessInfoEntity implements IEntity {
    private static final long serialVersionUID = -8355351095907902352L;

    /**
     * Coordinates are doubles in lng, lat order; the separate int distance field further down
     * holds metres and is not computed from them in this class.
     */
    public double lng;
    public double lat;

    public String addr;
    public String poi;
    public String phone;
    /**
     * The int callPhoneProtected and the string callPhone are independent fields; nothing here
     * links one to the other.
     */
    public int callPhoneProtected;
    public String callPhone;
    public String shopId;
    public String shopName;
    public String logo;
    /**
     * 店铺封面，与logo对应
     */
    public String logoImg;
    public String brandLogo;
    public String bgImg;
    public String currency;
    public String bUid;
    public String shopIMName;
    public int isOpenIm;
    /**
     *是否存在酒
     */
    public int cHasWine;

    /**
     *0非酒类复购 ；1需要弹二次确认
     */
    public int wineConfirm = -1;

    /**
     *二次确认弹层文案
     */
    public String wineConfirmDesc;

    /**
     * cartId - FE端生成
     */
    public String cartRevision;

    public SuperScriptEntity superscript;

    public PromptEntity shopTag;

    /**
     * 主营商品和价格
     */
    public String mainProductDesc;

    /**
     * 登录后是否未签约
     */
    public String unContractedDesc;

    public List<PromptEntity> shopTips;
    public List<PromptEntity> cateTips;
    public String cateId;

    public String logoUrl;

    public String nlpCategoryId;
    /**
     * 营业地址url
     */
    public String url;

    /**
     * Both bottom-tag fields share ImageBottomTagEntity, and neither is derived from the other
     * here.
     */
    public ImageBottomTagEntity imgBottomTagV1;
    public ImageBottomTagEntity imgBottomTag;

    public List<PromptEntity> tags;
    public List<MoodTagEntity> moodTags;

    /**
     * Pairs an icon with a URL as a separate entity so the map button travels as one nested
     * object.
     */
    public static class MapButton implements IEntity{
        private static final long serialVersionUID = 4001688747583557919L;
        public String icon;
        public String url;
    }
    public MapButton mapButton;

    public String bcDistanceDesc;
    public String adTagDesc;
    public PromptEntity adTag;
    public AdExtraEntity adExt;
    public int needReloadSubitem; //是否需要重新拉取子单：0 （默认）否 1：是

    /**
     *    业务属性，大多数业务固定值 0， 宠物业务值为 0；区分“0首单返”和“0预约”
     *    1.0首单返 shopTagType为1
     *    2.0预约、特价 shopTagType为2
     *    3。需要展示滑动图标shopTagType为 3
     */

    public String shopTagType;
    public String cityId;

    /**
     * 0：默认（代表科技外卖）
     * 1：轻服务
     * 2：拼单
     */
    public int deliveryType;
    /**
     * Text counterpart of the int deliveryType codes documented above.
     */
    public String deliveryTypeDesc;

    public ShopFeatureTipEntity shopFeatureTips;

    /**
     * shopId（PoiId） + spuId
     */
    public String itemId;
    public String resourceId;

    /**
     * 距离, 单位米
     */
    public int distance;

    /**
     * 营业时间描述
     */
    public String bizTimeDesc;
    public String statusDesc;

    public ActInfoEntity actInfo;
    public List<PromptEntity> actTips;
    /**
     * A richer ActTipEntity list that sits beside actTips; the two lists are not kept in sync by
     * this class.
     */
    public List<ActTipEntity> actTipsDetails;

    /**
     * 预约>=1：表示可预约0，表示不可预约，
     * bookableV2字段意义：0：不可预约，-1: 可预约基础值，  直送为1，  帮送为1
     */
    public int bookableV2;
    /**
     * The V2 business-hours object is held apart from the list form bizDayTimeDesc below; both may
     * be present.
     */
    public BizDayTimeDescV2Entity bizDayTimeDescV2;

    /**
     * 首页营业时间描述
     */
    public List<BusinessOpenDayEntity> bizDayTimeDesc;

    /**
     * The same SurchargeShopDescEntity type is reused for three separate messages: surcharge,
     * parity and bottom price.
     */
    public SurchargeShopDescEntity surchargeShopDesc;

    public SurchargeShopDescEntity parityInfo;

    public SurchargeShopDescEntity bottomPriceInfo;

    public List<BusinessShopPayEntity> shopPayDesc;
    /**
     * The V2 and V2Float lists share ShopPayMethodItemEntity, while the older shopPayDesc list
     * uses BusinessShopPayEntity.
     */
    public List<ShopPayMethodItemEntity> shopPayDescV2;
    public List<ShopPayMethodItemEntity> shopPayDescV2Float;

    public PromptEntity honorInfo;

    public BusinessStarRatingEntity starRating;

    public List<PromptEntity> rating;

    public String shopAvgPriceDesc;

    public String shopImg;

    public List<RecTagInfoEntity> recLabels;

    public List<RecReasonEntity> recReason;

    /**
     * 剩余可领取的菜单券卡片
     */
    public ShopDishLeftCouponModel couponCard;

    public ShopServiceGuarantee serviceGuarantee;

    public String rankImg;

    /**
     * 店铺维度免责声明
     */
    public DisclaimerEntity disclaimer;

    public RepurchaseTimesEntity repurchaseTimes;

    /**
     * Numeric shop status, shown to the user through the cShopStatusDesc text that follows.
     */
    public int cShopStatus;

    public String cShopStatusDesc;

    public String nextBizTimeDesc;

    public String nextFavDesc;

    public List<SuperScriptEntity> featureTags;

    /**
     * Wraps a single text string, so an absent object and an empty text are two different states.
     */
    public static class AboutToCloseEntity implements IEntity {
        private static final long serialVersionUID = -5643211865172870721L;
        public String text;
    }

    public AboutToCloseEntity aboutToClose;

    public BusinessModeInfoEntity modeInfo;

    public String matchItemIds;

    public int exactMatchType;

    public int fulfillmentMode;

    public List<PromptEntity> fulfillment;

    public String brandDeliveryDesc;
    public String brandDeliveryFee;

    public String componentFlag;

    //冗余 推荐理由
    public List<PromptEntity> recInfoList;

    //全局购物车黄色框提示
    public PromptEntity recInfo;

    public String trendingType;
    //末尾文案
    public boolean isLast = false;

    /**
     * 满足波动排序夹单前置条件
     */
    public int isDeliveryPriceAdjusted;

    public String fulfillmentDesc;
    public String fulfillmentIcon;

    /**
     * 此字段为tab数据是否具有右侧边入口，右侧入口行为改为一致，当前1.0：营养价值；2.0：筛选进商户，
     * 如果右侧边入口改变，在CommonTabExtensionEntity字段中带上
     */
    public int hasRightIcon = -1;

    public List<PromptEntity> bizlineInfo;

    /**
     * Groups the collaboration flag with a source position and a sort key.
     */
    public static class CollaborationInfo implements IEntity {
        private static final long serialVersionUID = -5675400865172870744L;

        public boolean isCollaboration;
        public int sourcePosition;
        /**
         * Explicitly 0, the same value Java would assign by default.
         */
        public int sort = 0;
    }

    /**
     * 高配免配送费
     */
    public int freeDeliveryType;

    public CollaborationInfo collaborationInfo;

    public List<PromptEntity> recommendTips;

    public List<PromptEntity> displayBrief;

    // 配送费 距离描述
    public String deliveryDesc;

    public String outDeliveryRangeDesc;

    //外卖标签配送费字符，联调内容为具体金额转换后的顾客币
    public String deliveryPriceOriDisplay;
    //外卖标签促销价字符
    public String deliveryPriceActDisplay;
    //外卖标签预计配送时长（分钟）
    public String deliveryTimeDesc;
    /**
     * Int companion to the deliveryTimeDesc string above; the two are stored independently.
     */
    public int deliveryTime;
    // 外卖标签活动类型
    public int deliveryDataActivityType;
    // 外卖标签配送费，单位（分）
    public int deliveryPriceOri = -1;
    // 外卖标签折扣价，单位 (分)
    public int deliveryPriceAct = -1;
    /**
     * 起送价
     */
    public long minOrderPrice = -1;

    /**
     * Starts at 1, not 0, so an unassigned object already carries business type 1.
     */
    public int businessType = 1;

    /**
     * -1 marks "not set", separate from any 0 or 1 value.
     */
    public int isFavor = -1;

    /**
     * Same -1 "not set" default as isFavor.
     */
    public int deliveryFeeHighlight = -1;
    /**
     * Defaults to one line for the shop name title.
     */
    public int shopNameTitleLine = 1;

    public int isPickup;
    // 0/1 可追溯
    public int isTraceable;

    public int isHideRemark;

    public int avgProduceTime;

    public int maxLevel;

    public int orderWay;

    public String manualTags;

    public ItemNodeEntity node;

    /**
     * 获取门店时是否有参加套餐
     */
    public ItemSplitEntity itemSplitInfo;

    /**
     * itemList and items are two separate lists of the same type; each must be read on its own.
     */
    public List<GoodsItemEntity> itemList;

    public List<GoodsItemEntity> items;

    /**
     * The menu's categories, each with its goods, after the goods of items.
     */
    public List<BusinessCategoryEntity> cateInfo;

    /**
     * The shop page's header (labels, logo, ratings, delivery and pick-up options) and the reviews
     * entry under it.
     */
    public BusinessHeaderComponentModel.HeaderData headerInfo;
    public BusinessEvaluateRatingEntity evaluateRating;

    public AnchorInfoEntity anchorInfo;

    /**
     * Uses the nested Reminder type of AnchorInfoEntity but is held apart from anchorInfo.
     */
    public AnchorInfoEntity.Reminder promptInfo;

    public BusinessSearchHotWordEntity recItemSearchWords;

    public ViewMoreEntity viewMoreCard;

    //二期 按天的营业时间
    public List<String> foodCards;

    public int showVersion;
    public String shopImSecret;

    /**
     * Explicitly 0, matching shopLabelLocation's default below.
     */
    public int shopWithItemCardNew = 0;

    /**
     **0：原始状态
     * 1：新店
     * 2：潜力新店
     * 3：黑马新店
     */
    public int shopLabelLocation = 0;

    /**
     *店铺分离标记，借助客服端的badCase，字段透传到ShopNewHomeActivity
     * 新旧店铺不能混推，旧店铺不会主动更新联想词，新店铺品类、筛选、联想词、设置都是新的
     *  老模板店铺/其他，都不需要请求联想词询问后台
     */
    public boolean isBrNewStore = false;
}
