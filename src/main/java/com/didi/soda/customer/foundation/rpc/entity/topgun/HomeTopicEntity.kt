/*
 * One topic block of the home feed as the server sends it in a component's "data": its id, titles
 * and link, its background, the style and scene it asks for, its activity, and its shops, dishes
 * and "view more" card.
 */
package com.didi.soda.customer.foundation.rpc.entity.topgun

import com.didi.soda.customer.foundation.rpc.entity.ActInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.BusinessInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.GoodsItemEntity
import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity
import com.google.gson.annotations.SerializedName

class HomeTopicEntity : IEntity {

    @SerializedName("topicId")
    var topicId: String? = null

    @SerializedName("topicTitle")
    var mTopicTitle: String? = null

    @SerializedName("title")
    var title: PromptEntity? = null

    /** The title of the newer card styles. */
    @SerializedName("titleV2")
    var titleV2: PromptEntity? = null

    @SerializedName("subTitle")
    var subTitle: String? = null

    @SerializedName("titleImg")
    var titleImg: String? = null

    @SerializedName("link")
    var link: String? = null

    @SerializedName("scene")
    var scene: Int? = null

    @SerializedName("isVenue")
    var isVenue: Int = 0

    @SerializedName("showVersion")
    var showVersion: Int = 0

    /** The category dish topic's layout: 1 one line of tall dish cards, else two lines of small ones. */
    @SerializedName("showType")
    var showType: Int? = null

    @SerializedName("subStyle")
    var subStyle: Int = 1

    @SerializedName("testResult")
    var testResult: Int? = null

    @SerializedName("cateId")
    var cateId: String? = null

    @SerializedName("rankType")
    var rankType: Int = 0

    @SerializedName("bgImg")
    var bgImg: String? = null

    @SerializedName("bgColor")
    var bgColor: BgColor? = null

    @SerializedName("actInfo")
    var actInfo: ActInfoEntity? = null

    @SerializedName("shopList")
    var mShopList: List<BusinessInfoEntity>? = null

    @SerializedName("items")
    var items: List<GoodsItemEntity>? = null

    @SerializedName("viewMore")
    var mViewMore: ViewMoreEntity? = null

    /** A gradient: its colours and its angle in degrees. */
    class BgColor : IEntity {
        @SerializedName("color")
        var color: List<String>? = null

        @SerializedName("angle")
        var angle: Int? = null
    }
}
