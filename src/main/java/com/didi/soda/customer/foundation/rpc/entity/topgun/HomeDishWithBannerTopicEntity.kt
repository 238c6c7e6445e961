/*
 * Carries one home-page topic block that mixes a marketing slot with a goods list: page and
 * activity ids, a title image and brand tag, a timing tag, background, titles and link, the goods
 * with their background color, and a list of banners. Gson fills each field from the key in its
 * SerializedName annotation, so the JSON key ambientImg lands in mAmbientImg.
 */
package com.didi.soda.customer.foundation.rpc.entity.topgun

import com.didi.soda.customer.foundation.rpc.entity.BannerEntity
import com.didi.soda.customer.foundation.rpc.entity.GoodsItemEntity
import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.didi.soda.customer.foundation.rpc.entity.ImageBottomTagEntity
import com.google.gson.annotations.SerializedName

/**
 * The two interval fields start at 0. Every object, string and list field starts as null and stays
 * null when the data does not supply it, so readers must null-check them.
 */
class HomeDishWithBannerTopicEntity : IEntity {

    /**
     * 营销广告位——活动ID
     */
    @SerializedName("activityId")
    var activityId: String? = null

    /**
     * 页面ID
     */
    @SerializedName("pageId")
    var pageId: String? = null

    /**
     * 标题左侧图片
     */
    @SerializedName("titleImg")
    var titleImg: String? = null

    /**
     * 轮播间隔时间
     */
    @SerializedName("playbackInterval")
    var playbackInterval: Int = 0

    /**
     * 暂停间隔时间
     */
    @SerializedName("pauseInterval")
    var pauseInterval: Int = 0

    /**
     * 标题文案前的品牌标识
     */
    @SerializedName("titleTag")
    var titleTag: ImageBottomTagEntity? = null

    /**
     * 秒杀时间、营销广告位——时间节点、营销广告位——倒计时
     */
    @SerializedName("timingTag")
    var timingTag: TimeTagEntity? = null

    /**
     * 营销广告位——背景图
     */
    @SerializedName("ambientImg")
    var mAmbientImg: String? = null

    /**
     * 营销广告位——主标题
     */
    @SerializedName("topicTitle")
    var topicTitle: String? = null

    /**
     * 营销广告位——副标题
     */
    @SerializedName("subTitle")
    var subTitle: String = ""

    /**
     * 营销广告位——链接文案
     */
    @SerializedName("url")
    var url: String? = null

    /**
     * 活动商品列表
     */
    @SerializedName("items")
    var items: List<GoodsItemEntity>? = null

    /**
     * 跳转到自营活动页ID
     */
    @SerializedName("gatheringActId")
    var gatheringActId: String? = null

    /**
     * 商品背景色
     */
    @SerializedName("itemsBgColor")
    var itemsBgColor: String? = null

    /**
     * 广告位数组
     */
    @SerializedName("banners")
    var banners: List<BannerEntity>? = null

    companion object {
        /**
         * Unlike the other entities in this package, this version constant is public.
         */
        const val serialVersionUID = -1245336572705322964L
    }
}
