/*
 * Describes one group of payment methods as Gson reads it: channel ids, a name, an icon URL, and a
 * group config that carries display and fold orders plus header branding. The show and hide item
 * lists and the index are marked transient, so Gson and Java serialization skip them. After
 * parsing they stay null or 0 until they are assigned.
 */
package com.didi.global.fintech.cashier.estimate.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PayMethodGroupData : Serializable {

    /**
     * 支付渠道列表
     */
    @SerializedName("payment_methods")
    var channelIds: List<Int>? = null

    /**
     * 支付方式分组名
     */
    @SerializedName("name")
    var name: String? = null

    /**
     * 支付方式g分组图标
     */
    @SerializedName("icon")
    var iconUrl: String? = null

    /**
     * 支付方式图元信息
     */
    @SerializedName("group_common_config")
    var groupCommonCfg: GroupCommonCfg? = null

    /**
     * 显示项列表
     */
    @Transient
    var showItemLst: ArrayList<PayMethodItemData>? = null

    /**
     * 隐藏项列表
     */
    @Transient
    var hideItemLst: ArrayList<PayMethodItemData>? = null

    /**
     * 位置
     */
    @Transient
    var index: Int = 0


    class GroupCommonCfg : Serializable {

        /**
         * 支付方式分组位置 折叠顺序
         */
        @SerializedName("fold_pay_tool_index")
        var hideIndexLst: ArrayList<String>? = null
            /**
             * Because the setter is private, only this class or Gson's field reflection assigns
             * the list, and it stays null when the key is absent.
             */
            private set


        /**
         * 支付方式分组位置 显示顺序
         */
        @SerializedName("sorted_pay_tool_index")
        var showIndexLst: ArrayList<String>? = null
            private set

        /**
         * 支付方式分组头部数据
         */
        @SerializedName("group_brand")
        var groupHeaderData: GroupHeaderData? = null
            private set
    }


    class GroupHeaderData : Serializable {

        /**
         * 头部Logo
         */
        @SerializedName("brand_logo")
        var logoUrl: String? = null
            private set

        /**
         * 头部标题
         */
        @SerializedName("brand_text")
        var title: String? = null
            private set

        /**
         * 头部状态
         */
        @SerializedName("brand_status")
        var status: Int = 0
            /**
             * status stays 0 when brand_status is missing from the JSON.
             */
            private set

    }

}
