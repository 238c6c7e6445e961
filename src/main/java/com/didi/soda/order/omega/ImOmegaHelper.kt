/*
 * Builds and sends analytics events for IM message cards through OmegaTracker, one public method
 * per event. Each method creates a builder under a fixed event name, adds parameters with null
 * replaced by an empty string or by 0, then ends with build().a(). Card-level events read their
 * fields from a mutable ImPageCardParams that the caller fills in beforehand, while the older
 * methods take loose arguments plus an optional map of extra fields. Nothing is shared between
 * calls, so the methods can be called in any order.
 */
package com.didi.soda.order.omega

import com.didi.soda.customer.foundation.tracker.OmegaTracker

/**
 * OM打点帮助类
 */
class ImOmegaHelper {

    /**
     * Mutable holder that the caller fills before passing it to one of the three card-tracking
     * methods below. Every field starts as null, and an unset field is reported as an empty
     * string, or as 0 for buttonType.
     */
    class ImPageCardParams() {

        /**
         * Values meant for imType below. imType is a plain String, so other values are accepted
         * unchecked.
         */
        companion object {
            //IM消息类型 ： 1:骑手IM
            const val IM_TYPE_RIDER = "1"
            //IM消息类型 ： 2:商家IM
            const val IM_TYPE_MERCHANT = "2"
        }

        /**
         * Only the button-show and button-click events read buttonName.
         */
        var orderId: String? = null
        var buttonName: String? = null
        var cardType: String? = null
        var chatIntentLv1: String? = null
        var chatIntentLv2: String? = null
        var chatIntentLv3: String? = null
        var commonInfo: String? = null
        var imType: String? = null
        var orderStatus: String? = null
        var resolution: String? = null
        /**
         * Read only by the click event, where null becomes 0, so an unset button type is logged
         * the same as type 0.
         */
        var buttonType: Int? = null
        /**
         * Read only by the card-show event, which sends this in place of buttonName.
         */
        var buttonNameList: String? = null
    }

    companion object {

        /**
         * 商卡卡片异常
         * @param pluginId im 插件ID，骑手 100004
         * @param orderId order ID
         * @param messageId message ID
         * @param content 额外排查信息
         */
        private fun trackServiceCardDataError(pluginId: String?, orderId: String?, messageId: Int?, content: String?) {
            // A null messageId becomes an empty string, so this parameter may be either an Int or
            // a String.
            OmegaTracker.Builder.create("tech_sailing_c_im_service_card_data_error")
                    .addEventParam("plugin_id", pluginId ?: "")
                    .addEventParam("order_id", orderId ?: "")
                    .addEventParam("message_id", messageId ?: "")
                    .addEventParam("content", content ?: "")
                    .build().track()

        }

        /**
         * @param buttonName 点击的按钮类型 展示文案
         * @param logData  点击按钮会回传log信息map
         */
        fun trackImBusinessCardCK(orderId: String?, buttonName: String?, logData: Map<String, Any>?) {
            // Uses the same event name as trackSailingImPageCardCk, so both methods feed one event
            // with different sets of parameters.
            val builder = OmegaTracker.Builder.create("sailing_c_x_im_page_card_ck")
            builder.addEventParam("order_id", orderId ?: "")
            builder.addEventParam("button_name", buttonName ?: "")
            // A null map adds no extra fields. The map's entries are added only after order_id and
            // button_name.
            if (logData != null) {
                builder.addAllEventParam(logData)
            }
            builder.build().track()
        }

        /**
         * @param orderId String?
         * @param buttonNameList String?
         * @param logData Map<String, Any>?
         */
        fun trackImBusinessCardSW(orderId: String?, buttonNameList: String?, logData: Map<String, Any>?) {
            // Shares its event name with trackSailingImPageCardSw. It sends the button list as one
            // string that the caller has already formatted.
            val builder = OmegaTracker.Builder.create("sailing_c_x_im_page_card_sw")
            builder.addEventParam("order_id", orderId ?: "")
            builder.addEventParam("button_name_list", buttonNameList ?: "")
            if (logData != null) {
                builder.addAllEventParam(logData)
            }
            builder.build().track()
        }

        /**
         * IM faq 突生卡片RPC 返回
         * @param code Int? 返回给APP的状态码
         * @param bizCode Int? 业务方返回的状态码
         * @param errorMsg String? 错误信息
         * @param traceId String? Trace ID
         */
        fun trackImCardRpcSuccess(code: Int?, bizCode: Int?, errorMsg: String?, traceId: String?) {
            // Null codes are reported as 0, so a missing errno or biz_code looks the same as a
            // real 0 in the event.
            OmegaTracker.Builder.create("tech_sailing_c_im_faq_resp")
                    .addEventParam("errno", code ?: 0)
                    .addEventParam("errmsg", errorMsg ?: "")
                    .addEventParam("biz_code", bizCode ?: 0)
                    .addEventParam("faq_trace_id", traceId ?: "")
                    .build().track()
        }

        /**
         * 骑手服务卡片异常
         */
        fun trackRiderServiceCardDataError(orderId: String?, messageId: Int?, content: String?) {
            // Passes a fixed plugin ID, so callers only supply the order, message and content
            // fields.
            trackServiceCardDataError("100004", orderId, messageId, content)
        }

        //【商详】【IM】im 心机卡片按钮展现
        fun trackSailingImPageCardButtonSw(imPageCardParams: ImPageCardParams) {
            // apply runs the chain on the new builder itself, so each addEventParam call adds to
            // the same builder whose build().a() ends the chain.
            OmegaTracker.Builder.create("sailing_c_x_im_page_card_button_sw").apply {
                addEventParam("order_id", imPageCardParams.orderId ?: "")
                        .addEventParam("button_name", imPageCardParams.buttonName ?: "")
                        .addEventParam("card_type", imPageCardParams.cardType ?: "")
                        .addEventParam("chat_intent_lv1", imPageCardParams.chatIntentLv1 ?: "")
                        .addEventParam("chat_intent_lv2", imPageCardParams.chatIntentLv2 ?: "")
                        .addEventParam("chat_intent_lv3", imPageCardParams.chatIntentLv3 ?: "")
                        .addEventParam("common_info", imPageCardParams.commonInfo ?: "")
                        .addEventParam("im_type", imPageCardParams.imType ?: "")
                        .addEventParam("order_status", imPageCardParams.orderStatus ?: "")
                        .addEventParam("resolution", imPageCardParams.resolution ?: "")
                        .build().track()
            }
        }

        //【商详】【IM】im 心机卡片按钮点击
        fun trackSailingImPageCardCk(imPageCardParams: ImPageCardParams) {
            // Same field set as the button-show event plus button_type, which is the only Int
            // field here and defaults to 0.
            OmegaTracker.Builder.create("sailing_c_x_im_page_card_ck").apply {
                addEventParam("order_id", imPageCardParams.orderId ?: "")
                        .addEventParam("button_name", imPageCardParams.buttonName ?: "")
                        .addEventParam("button_type", imPageCardParams.buttonType ?: 0)
                        .addEventParam("card_type", imPageCardParams.cardType ?: "")
                        .addEventParam("chat_intent_lv1", imPageCardParams.chatIntentLv1 ?: "")
                        .addEventParam("chat_intent_lv2", imPageCardParams.chatIntentLv2 ?: "")
                        .addEventParam("chat_intent_lv3", imPageCardParams.chatIntentLv3 ?: "")
                        .addEventParam("common_info", imPageCardParams.commonInfo ?: "")
                        .addEventParam("im_type", imPageCardParams.imType ?: "")
                        .addEventParam("order_status", imPageCardParams.orderStatus ?: "")
                        .addEventParam("resolution", imPageCardParams.resolution ?: "")
                        .build().track()
            }
        }


        //【商详】【IM】im 心机卡片曝光
        fun trackSailingImPageCardSw(imPageCardParams: ImPageCardParams) {
            // Card exposure sends button_name_list where the button events send button_name.
            // buttonType is not sent here.
            OmegaTracker.Builder.create("sailing_c_x_im_page_card_sw").apply {
                addEventParam("order_id", imPageCardParams.orderId ?: "")
                        .addEventParam("button_name_list", imPageCardParams.buttonNameList ?: "")
                        .addEventParam("card_type", imPageCardParams.cardType ?: "")
                        .addEventParam("chat_intent_lv1", imPageCardParams.chatIntentLv1 ?: "")
                        .addEventParam("chat_intent_lv2", imPageCardParams.chatIntentLv2 ?: "")
                        .addEventParam("chat_intent_lv3", imPageCardParams.chatIntentLv3 ?: "")
                        .addEventParam("common_info", imPageCardParams.commonInfo ?: "")
                        .addEventParam("im_type", imPageCardParams.imType ?: "")
                        .addEventParam("order_status", imPageCardParams.orderStatus ?: "")
                        .addEventParam("resolution", imPageCardParams.resolution ?: "")
                        .build().track()
            }
        }


    }


}
