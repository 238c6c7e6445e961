/*
 * The soda API as the screens call it: each method is one POST to the API host, its arguments
 * sent as form fields, and the answer ({"errno", "errmsg", "data"}) handed to the callback, which
 * gets data on errno 0 and an SFRpcException otherwise. Several screens name one endpoint
 * differently (setShopFavor / updateShopFavor); those methods share the path. Each form carries the
 * signed-in user's token (CustomerTokenInterceptor).
 */
package com.didi.soda.customer.foundation.rpc;

import com.didi.soda.customer.foundation.rpc.entity.BusinessFavorResultEntity;
import com.didi.soda.customer.foundation.rpc.entity.BusinessInfoEntity;
import com.didi.soda.customer.foundation.rpc.entity.CheckBuyMemberEntity;
import com.didi.soda.customer.foundation.rpc.entity.EmptyEntity;
import com.didi.soda.customer.foundation.rpc.entity.FavoriteEntity;
import com.didi.soda.customer.foundation.rpc.entity.FintechParamEntity;
import com.didi.soda.customer.foundation.rpc.entity.GoodsOnlinePriceEntity;
import com.didi.soda.customer.foundation.rpc.entity.ItemNodeEntity;
import com.didi.soda.customer.foundation.rpc.entity.NAPopDialogEntity;
import com.didi.soda.customer.foundation.rpc.entity.OrderInfoEntity;
import com.didi.soda.customer.foundation.rpc.entity.ReceiveCouponEntity;
import com.didi.soda.customer.foundation.rpc.entity.SendInfoEntity;
import com.didi.soda.customer.foundation.rpc.entity.ShareDishCardEntity;
import com.didi.soda.customer.foundation.rpc.entity.UserInfoEntity;
import com.didi.soda.customer.foundation.rpc.entity.cart.CartInfoEntity;
import com.didi.soda.customer.foundation.rpc.entity.membership.MembershipDetailEntity;
import com.didi.soda.customer.foundation.rpc.entity.order.OftenBuyEntity;
import com.didi.soda.customer.foundation.rpc.entity.order.OrderHistoryEntity;
import com.didi.soda.customer.foundation.rpc.entity.order.OrderHistoryItemEntity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomeEntity;
import com.didi.soda.customer.foundation.rpc.interceptor.CustomerTokenInterceptor;
import com.didi.soda.customer.foundation.rpc.net.RpcResult;
import com.didi.soda.globalcart.entity.BillListInfoEntity;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.IOException;
import java.util.List;

@Interception(CustomerTokenInterceptor.class)
public interface CustomerRpcService extends RpcService {

    /** favor 1 adds the shop to the user's favourites, 0 removes it. */
    @Post
    @Path("/shop/favor/set")
    Object setShopFavor(@BodyParameter("shopId") String shopId, @BodyParameter("favor") int favor,
                        @TargetThread(ThreadType.MAIN) Callback<RpcResult<BusinessFavorResultEntity>> callback);

    @Post
    @Path("/shop/favor/set")
    Object updateShopFavor(@BodyParameter("shopId") String shopId, @BodyParameter("favor") int favor,
                           @TargetThread(ThreadType.MAIN) Callback<RpcResult<BusinessFavorResultEntity>> callback);

    /** Page pageIndex of the user's favourite shops in the city (0: any); recId is the last page's. */
    @Post
    @Path("/shop/favor/list")
    Object fetchFavoriteList(@BodyParameter("cityId") int cityId, @BodyParameter("pageIndex") int pageIndex,
                             @BodyParameter("recId") String recId,
                             @TargetThread(ThreadType.MAIN) Callback<RpcResult<FavoriteEntity>> callback);
    /** The shop's index: the shop and its goods (items). */
    @Post
    @Path("/shop/index")
    Object getBusinessIndex(@BodyParameter("shopId") String shopId,
                            @TargetThread(ThreadType.MAIN) Callback<RpcResult<BusinessInfoEntity>> callback);

    /** The current price of an item with the chosen sub-items (nodeList) in a shop. */
    @Post(contentType = "application/json")
    @Path("/item/price")
    Object requestGoodsPrice(@BodyParameter("shopId") String shopId, @BodyParameter("itemId") String itemId,
                             @BodyParameter("cartUseCoupon") int cartUseCoupon, @BodyParameter("amount") int amount,
                             @BodyParameter("fulfillmentMode") int fulfillmentMode,
                             @BodyParameter("nodeList") List<ItemNodeEntity> nodeList,
                             @TargetThread(ThreadType.MAIN) Callback<RpcResult<GoodsOnlinePriceEntity>> callback);

    /** The shops the user often buys from; refresh 1 asks the server to recompute them. */
    @Post
    @Path("/order/oftenBuy")
    Object getOftenBuyList(@BodyParameter("refresh") int refresh, @BodyParameter("needBizLine") String needBizLine,
                           @TargetThread(ThreadType.MAIN) Callback<RpcResult<OftenBuyEntity>> callback);

    /** The dishes of the user's past orders to order again; refresh 1 asks for a recomputed list. */
    /** A page of the user's orders, the latest first (pageIndex from 0). */
    @Post
    @Path("/order/history/list")
    Object getOrderHistoryList(@BodyParameter("pageIndex") int pageIndex, @BodyParameter("refresh") int refresh,
                               @BodyParameter("needBizLine") String needBizLine, @BodyParameter("coldData") int coldData,
                               @BodyParameter("config") String config,
                               @TargetThread(ThreadType.MAIN) Callback<RpcResult<OrderHistoryEntity>> callback);

    /** The same list of only the orders the user can still evaluate (unevaluated 1). */
    @Post
    @Path("/order/history/list")
    Object getOrderHistoryList(@BodyParameter("pageIndex") int pageIndex, @BodyParameter("refresh") int refresh,
                               @BodyParameter("needBizLine") String needBizLine, @BodyParameter("coldData") int coldData,
                               @BodyParameter("config") String config, @BodyParameter("unevaluated") int unevaluated,
                               @TargetThread(ThreadType.MAIN) Callback<RpcResult<OrderHistoryEntity>> callback);

    /** The user says the order arrived; answers the order's new status. */
    @Post
    @Path("/order/confirmReceive")
    Object confirmReceive(@BodyParameter("orderId") String orderId,
                          @TargetThread(ThreadType.MAIN) Callback<RpcResult<OrderHistoryItemEntity.OrderInfoEntity>> callback);

    @Post
    @Path("/order/again")
    Object getOrderAgain(@BodyParameter("refresh") int refresh,
                         @TargetThread(ThreadType.MAIN) Callback<RpcResult<OftenBuyEntity>> callback);

    /** The dish card of an order to share in a chat. */
    @Post
    @Path("/order/shareDishCard")
    Object fetchShareDishCard(@BodyParameter("orderId") String orderId,
                              @TargetThread(ThreadType.MAIN) Callback<RpcResult<ShareDishCardEntity>> callback);

    /**
     * Asks for the native pop-up that waits for the trigger (1: the home page), of a shop or an
     * order when one is given; data is the pop-up, or none.
     */
    @Post
    @Path("/pop/dialog")
    Object requestPopDialog(@BodyParameter("trigger") int trigger, @BodyParameter("shopId") String shopId,
                            @BodyParameter("orderId") String orderId,
                            @TargetThread(ThreadType.MAIN) Callback<RpcResult<NAPopDialogEntity>> callback);

    /** Asks for the pop-up of the given request code (101: the H5 page's pop-up). */
    @Post
    @Path("/pop/info")
    Object requestPopInfo(@BodyParameter("requestCode") int requestCode,
                          @TargetThread(ThreadType.MAIN) Callback<RpcResult<EmptyEntity>> callback);

    /** Tells the server the user's language changed from oldLang to newLang (BCP 47 tags). */
    @Post
    @Path("/user/language")
    Object updateLanguage(@BodyParameter("oldLang") String oldLang, @BodyParameter("newLang") String newLang,
                          @TargetThread(ThreadType.MAIN) Callback<RpcResult<Object>> callback);

    /** The profile of the signed-in user (uid). */
    @Post
    @Path("/user/info")
    Object getUserInfo(@BodyParameter("uid") String uid,
                       @TargetThread(ThreadType.MAIN) Callback<RpcResult<UserInfoEntity>> callback);

    /** Saves the user's names, ID number and the two age-verification picks; answers the saved profile. */
    @Post
    @Path("/user/update")
    Object updateUserInfo(@BodyParameter("uid") String uid, @BodyParameter("firstName") String firstName,
                          @BodyParameter("lastName") String lastName, @BodyParameter("idNo") String idNo,
                          @BodyParameter("ageVerifyFirst") String ageVerifyFirst,
                          @BodyParameter("ageVerifySecond") String ageVerifySecond,
                          @TargetThread(ThreadType.MAIN) Callback<RpcResult<UserInfoEntity>> callback);

    /** Asks for a copy of the user's personal data to be sent to the e-mail address. */
    @Post
    @Path("/user/data/download")
    Object requestPersonalData(@BodyParameter("uid") String uid, @BodyParameter("email") String email,
                               @TargetThread(ThreadType.MAIN) Callback<RpcResult<SendInfoEntity>> callback);

    /** Joins the user's phone to push before the long connection joins. */
    @Post
    @Path("/push/join")
    Object joinPush(@BodyParameter("phone") String phone,
                    @TargetThread(ThreadType.MAIN) Callback<RpcResult<Object>> callback);

    /** Acknowledges a gateway push message (pId) with its state (2: received) for the app type. */
    @Post
    @Path("/push/ack")
    Object ackPushMessage(@BodyParameter("pId") String pId, @BodyParameter("state") int state,
                          @BodyParameter("appType") int appType,
                          @TargetThread(ThreadType.MAIN) Callback<RpcResult<Object>> callback);

    /**
     * Asks to be told (on phone, with its country calling code) when shops serve the address of
     * poiId in cityId; scene is where the user asked.
     */
    @Post
    @Path("/notify/subscribe")
    Object subscribeNotify(@BodyParameter("phone") String phone, @BodyParameter("countryCode") String countryCode,
                           @BodyParameter("scene") int scene, @BodyParameter("poiId") String poiId,
                           @BodyParameter("cityId") int cityId,
                           @TargetThread(ThreadType.MAIN) Callback<RpcResult<Object>> callback);

    /**
     * Claims the coupons (their couponInfo) of the coupon activity's strategy for the user of token;
     * the answer's sendDetails give each coupon's result code (0 sent).
     */
    @Post
    @Path("/coupon/receive")
    Object receiveCoupon(@BodyParameter("couponActivityId") long couponActivityId, @BodyParameter("strategyId") long strategyId,
                         @BodyParameter("couponInfos") List<String> couponInfos, @BodyParameter("token") String token,
                         @TargetThread(ThreadType.MAIN) Callback<RpcResult<ReceiveCouponEntity>> callback);

    /**
     * One part of the home page, answered at once (the home queues call it off the main thread):
     * partition 1 the header, 2 the feed page pageIndex of pageSize cards, for the address of
     * poiId in cityId.
     */
    @Post
    @Path("/feed/indexV3")
    RpcResult<HomeEntity> getHomeIndex(@BodyParameter("partition") int partition, @BodyParameter("scene") int scene,
                                       @BodyParameter("pageIndex") int pageIndex, @BodyParameter("pageSize") int pageSize,
                                       @BodyParameter("recId") String recId, @BodyParameter("reRankInfo") String reRankInfo,
                                       @BodyParameter("poiId") String poiId, @BodyParameter("cityId") int cityId,
                                       @BodyParameter("filter") String filter)
            throws IOException;

    /**
     * Page pageIndex of the shops of the home feed's topic componentId (its scene) in cityId, as the
     * feed's shop components (feed: components, hasMore); recId is the last page's.
     */
    @Post
    @Path("/feed/topic")
    Object getTopicFeed(@BodyParameter("componentId") String componentId, @BodyParameter("scene") int scene,
                        @BodyParameter("pageIndex") int pageIndex, @BodyParameter("recId") String recId,
                        @BodyParameter("cityId") int cityId,
                        @TargetThread(ThreadType.MAIN) Callback<RpcResult<HomeEntity>> callback);

    /**
     * Adds amount of an item with its sub-items (nodeList, JSON) to the shop's cart, to the line
     * mduId when given; answers the cart.
     */
    @Post
    @Path("/cart/setItem")
    Object setItem(@BodyParameter("shopId") String shopId, @BodyParameter("itemId") String itemId,
                   @BodyParameter("itemUniqKey") String itemUniqKey, @BodyParameter("amount") int amount,
                   @BodyParameter("nodeList") String nodeList, @BodyParameter("cartId") String cartId,
                   @BodyParameter("mduId") String mduId, @BodyParameter("revision") String revision,
                   @BodyParameter("extraParams") String extraParams,
                   @TargetThread(ThreadType.MAIN) Callback<RpcResult<CartInfoEntity>> callback);

    /** Sets the amount of the cart line mduId of the shop's cart (0 takes it out); answers the cart. */
    @Post
    @Path("/cart/setItemAmount")
    Object setItemAmount(@BodyParameter("shopId") String shopId, @BodyParameter("cartId") String cartId,
                         @BodyParameter("mduId") String mduId, @BodyParameter("amount") int amount,
                         @BodyParameter("revision") String revision,
                         @TargetThread(ThreadType.MAIN) Callback<RpcResult<CartInfoEntity>> callback);

    /** The shop's cart; no data when it has none. */
    @Post
    @Path("/cart/info")
    Object getCartInfo(@BodyParameter("shopId") String shopId, @BodyParameter("refresh") int refresh,
                       @BodyParameter("scene") int scene,
                       @TargetThread(ThreadType.MAIN) Callback<RpcResult<CartInfoEntity>> callback);

    /** The carts that hold something: of the given shops (shopIds), or the user's all without them. */
    @Post
    @Path("/cart/list")
    Object getCartList(@BodyParameter("pageNum") int pageNum, @BodyParameter("shopIds") List<String> shopIds,
                       @TargetThread(ThreadType.MAIN) Callback<RpcResult<BillListInfoEntity>> callback);

    /** A page (pageNum from 1) of all the user's carts that hold something. */
    @Post
    @Path("/cart/list")
    Object fetchBillList(@BodyParameter("pageNum") int pageNum, @BodyParameter("cursor") String cursor,
                         @BodyParameter("needBizLine") String needBizLine,
                         @TargetThread(ThreadType.MAIN) Callback<RpcResult<BillListInfoEntity>> callback);

    /** Empties and drops the cart cartId. */
    /** Puts the items of an earlier order of the shop into its cart; answers the cart. */
    @Post
    @Path("/cart/reorder")
    Object reorder(@BodyParameter("shopId") String shopId, @BodyParameter("orderId") String orderId,
                   @BodyParameter("wineConfirm") int wineConfirm,
                   @TargetThread(ThreadType.MAIN) Callback<RpcResult<CartInfoEntity>> callback);

    @Post
    @Path("/cart/delete")
    Object deleteCart(@BodyParameter("cartId") String cartId,
                      @TargetThread(ThreadType.MAIN) Callback<RpcResult<Object>> callback);

    /** Sets the cutlery choice and the remark (each JSON) of the shop's cart; answers the cart. */
    @Post
    @Path("/cart/updateExt")
    Object updateExt(@BodyParameter("shopId") String shopId, @BodyParameter("cartId") String cartId,
                     @BodyParameter("cutleryState") String cutleryState, @BodyParameter("remark") String remark,
                     @BodyParameter("cutlery") String cutlery,
                     @TargetThread(ThreadType.MAIN) Callback<RpcResult<CartInfoEntity>> callback);

    /** The membership the home float offers the user; noSubscribe 1 asks for it without renewal. */
    @Post
    @Path("/member/detail")
    Object requestMembershipDetail(@BodyParameter("noSubscribe") int noSubscribe,
                                   @TargetThread(ThreadType.MAIN) Callback<RpcResult<MembershipDetailEntity>> callback);

    /** The payment method recommended for the membership: the chosen one (channel, card), else the user's. */
    @Post
    @Path("/member/payMethod/recommend")
    Object requestRecommendPaymentMethod(@BodyParameter("channelId") int channelId, @BodyParameter("scenarioCode") String scenarioCode,
                                         @BodyParameter("cardIndex") int cardIndex,
                                         @TargetThread(ThreadType.MAIN) Callback<RpcResult<Object>> callback);

    /** Whether the user may buy the membership now. */
    @Post
    @Path("/member/checkBuy")
    Object checkBuyMember(@TargetThread(ThreadType.MAIN) Callback<RpcResult<CheckBuyMemberEntity>> callback);

    /** Takes out a membership that costs nothing (the free path: no cashier). */
    @Post
    @Path("/member/order/create")
    Object createMemberOrder(@BodyParameter("saleId") int saleId, @BodyParameter("salesChannel") int salesChannel,
                             @BodyParameter("canSubscribe") int canSubscribe, @BodyParameter("channelId") int channelId,
                             @BodyParameter("cardIndex") int cardIndex, @BodyParameter("source") int source,
                             @TargetThread(ThreadType.MAIN) Callback<RpcResult<Object>> callback);

    /** Creates the order of a paid membership, to pay in the cashier under its transId. */
    @Post
    @Path("/member/order/createWithCheck")
    Object createOrderWithCheck(@BodyParameter("saleId") int saleId, @BodyParameter("price") String price,
                                @BodyParameter("canSubscribe") boolean canSubscribe, @BodyParameter("sourceCode") String sourceCode,
                                @BodyParameter("salesChannel") int salesChannel, @BodyParameter("source") int source,
                                @BodyParameter("deviceToken") String deviceToken,
                                @TargetThread(ThreadType.MAIN) Callback<RpcResult<OrderInfoEntity>> callback);

    /** The signed cashier parameters (resource id, biz content, sign) for paying the amount. */
    @Post
    @Path("/member/payMethods")
    Object queryPayMethods(@BodyParameter("amount") int amount,
                           @TargetThread(ThreadType.MAIN) Callback<RpcResult<FintechParamEntity>> callback);
}
