/*
 * Builds a VoIP tracking parameter object through VoipOmegaParams.Builder and reports it as one of
 * four OmegaTracker events from static companion methods. Callers set only the fields an event
 * needs, call build(), then pass the result to a track method. Each track method copies its own
 * subset of fields into event params and turns every null into an empty string, so each key it
 * declares is always sent. The three nested enums hold string codes whose value property callers
 * can pass to the builder's String setters; nothing here requires them to.
 */
package com.didi.soda.customer.voip

import com.didi.soda.customer.foundation.tracker.OmegaTracker

/**
 * Omega 埋点上报封装类
 *
 * 业务方接入 VoIP 时需要上报相关 Omega 埋点
 */
class VoipOmegaTracker {

    /**
     * 电话按钮类型：1 电话；2 网络电话；3 关闭
     */
    public enum class VoipPopupBtnType(val value: String) {

        /**
         * 电话
         */
        PHONE("1"),

        /**
         * 网络电话
         */
        INTERNET_CALL("2"),

        /**
         * 关闭
         */
        CLOSE("3")

    }

    /**
     * 弹窗 from 页面：1 订单消息页；2 订单完成页；3 下单主页；4 im页
     */
    public enum class VoipPopupFrom(val value: String) {

        /**
         * 订单消息页
         */
        ORDER_ON_PROGRESS("1"),

        /**
         * 订单完成页
         */
        ORDER_COMPLETE("2"),

        /**
         * 下单主页
         */
        ORDER_HERO("3"),

        /**
         * im页
         */
        IM_ENTRANCE("4"),

    }

    /**
     * voip 可用状态
     */
    public enum class VoipStatus(val value: String) {

        /**
         * 可用
         */
        AVAILABLE("1"),

        /**
         * 不可用
         */
        UNAVAILABLE("2"),

        /**
         * 其他
         */
        DEFAULT("0")

    }

    /**
     * voip 埋点类实体类
     */
    public class VoipOmegaParams private constructor(
        val orderId: String?,
        val fromPage: String?,
        val orderStatus: String?,
        val toWhom: String?,
        val voipStatus: String?,
        val buttonType: String?
    ) {

        /**
         * Mutable accumulator and the only way to create VoipOmegaParams, whose constructor is
         * private. Unset fields stay null, and calling a setter twice keeps the last value. One
         * builder can be built repeatedly, and each build() snapshots the fields as they are at
         * that moment.
         */
        class Builder {

            private var orderId: String? = null

            /**
             * VoIP_弹窗展示需要; 弹窗选择电话等其他需上报
             *
             * @param orderId 订单号
             * @return Builder
             */
            public fun orderId(orderId: String?): Builder {
                this.orderId = orderId
                // Returning the same instance lets calls chain, e.g.
                // Builder().orderId(id).fromPage(VoipPopupFrom.IM_ENTRANCE.value).build() yields
                // params with orderId = id, fromPage = "4" and the other four fields null.
                return this
            }

            private var fromPage: String? = null

            /**
             * 概念:
             * 1 弹窗展示页面来源
             * 2 弹窗选择页面来源
             *
             * @param fromPage 页面来源
             * @return Builder
             */
            public fun fromPage(fromPage: String?): Builder {
                // Accepts any raw String; VoipPopupFrom.value supplies the codes, e.g.
                // ORDER_COMPLETE gives "2".
                this.fromPage = fromPage
                return this
            }

            private var orderStatus: String? = null

            /**
             * 概念:
             * 1 弹窗展示订单状态
             * 2 弹窗选择订单状态
             *
             * @param orderStatus 弹窗订单状态
             * @return Builder
             */
            public fun orderStatus(orderStatus: String?): Builder {
                // Stored as given; no track method checks or converts it, so the caller's string
                // reaches the event unchanged.
                this.orderStatus = orderStatus
                return this
            }

            private var toWhom: String? = null

            /**
             * 概念:
             * 1 弹窗展示选择谁的时候
             * 2 弹窗选择跟谁联系
             *
             * @param toWhom 联系的角色
             * @return Builder
             */
            public fun toWhom(toWhom: String?): Builder {
                this.toWhom = toWhom
                return this
            }

            private var voipStatus: String? = null

            /**
             * voip 可用状态
             *
             * @param voipStatus voip 可用状态
             * @return Builder
             */
            public fun voipStatus(voipStatus: String?): Builder {
                // VoipStatus.value supplies the codes: AVAILABLE gives "1", UNAVAILABLE "2" and
                // DEFAULT "0".
                this.voipStatus = voipStatus
                return this
            }

            private var buttonType: String? = null

            /**
             * voip 弹窗点击的按钮
             *
             * @param buttonType voip弹窗选择的按钮
             * @return Builder
             */
            public fun buttonType(buttonType: String?): Builder {
                // Only trackContactChoosePopCk reads this field; the other three track methods
                // drop it even when it is set.
                this.buttonType = buttonType
                return this
            }

            /**
             * 用已有的 Builder 来构造 [VoipOmegaParams]。
             *
             * @return [VoipOmegaParams]
             */
            public fun build(): VoipOmegaParams {
                // Fields are passed positionally and all six are String?, so swapping two here
                // would still compile but report values under the wrong event keys.
                return VoipOmegaParams(
                        orderId, fromPage, orderStatus, toWhom, voipStatus, buttonType
                )
            }

        }

    }

    public companion object {

        /**
         * 上报：VoIP_弹窗选择
         *
         * @param params 参数
         */
        @JvmStatic
        fun trackContactChoosePopCk(params: VoipOmegaParams) {
            // Popup click event that sends all six fields. A null is sent as "" instead of being
            // left out, so params with only orderId set produce order_id plus five empty keys.
            OmegaTracker.Builder.create("sailing_c_x_contact_choose_pop_ck")
                    .addEventParam("order_id", params.orderId ?: "")
                    .addEventParam("button_type", params.buttonType ?: "")
                    .addEventParam("from_page", params.fromPage ?: "")
                    .addEventParam("order_status", params.orderStatus ?: "")
                    .addEventParam("to_whom", params.toWhom ?: "")
                    .addEventParam("voip_status", params.voipStatus ?: "")
                    .build()
                    .track()
        }

        /**
         * 上报：VoIP_弹窗展示
         *
         * @param params 参数
         */
        @JvmStatic
        fun trackContactChoosePopSw(params: VoipOmegaParams) {
            // Popup shown event with the same keys as the click event except button_type, so any
            // buttonType set on params is ignored here.
            OmegaTracker.Builder.create("sailing_c_x_contact_choose_pop_sw")
                    .addEventParam("order_id", params.orderId ?: "")
                    .addEventParam("from_page", params.fromPage ?: "")
                    .addEventParam("order_status", params.orderStatus ?: "")
                    .addEventParam("to_whom", params.toWhom ?: "")
                    .addEventParam("voip_status", params.voipStatus ?: "")
                    .build()
                    .track()
        }

        /**
         * 上报：VoIP_IM页入口点击
         *
         * @param params 参数
         */
        @JvmStatic
        fun trackImPageVoipCk(params: VoipOmegaParams) {
            // IM entry click sends only order_id, order_status and to_whom; fromPage, voipStatus
            // and buttonType on params are ignored.
            OmegaTracker.Builder.create("sailing_c_x_im_page_voip_ck")
                    .addEventParam("order_id", params.orderId ?: "")
                    .addEventParam("order_status", params.orderStatus ?: "")
                    .addEventParam("to_whom", params.toWhom ?: "")
                    .build()
                    .track()
        }

        /**
         * 上报：VoIP_IM页入口展示
         *
         * @param params 参数
         */
        @JvmStatic
        fun trackImPageVoipSw(params: VoipOmegaParams) {
            // Shown counterpart of trackImPageVoipCk with the same three keys, so a single params
            // object can feed both events.
            OmegaTracker.Builder.create("sailing_c_x_im_page_voip_sw")
                    .addEventParam("order_id", params.orderId ?: "")
                    .addEventParam("order_status", params.orderStatus ?: "")
                    .addEventParam("to_whom", params.toWhom ?: "")
                    .build()
                    .track()
        }

    }

}
