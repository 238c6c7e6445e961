/*
 * Sends quick-reply text into the current chat and fetches a share-dish card once a chat session
 * is created for an order. The business parameter is captured when the session listener is
 * registered. Sending reads it, and closing the chat clears it. So messages can be sent only
 * between registering the session and closing the chat. Whether a card is fetched depends on the
 * order ids that the shop card view records in order storage after showing a card.
 */
package com.didi.soda.order.im.message

import android.text.TextUtils
import logging.AppLogger
import com.didi.beatles.im.access.IMEngine
import com.didi.beatles.im.access.callback.IMAccessSendMessageCallback
import com.didi.beatles.im.module.entity.IMBusinessParam
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy
import com.didi.soda.customer.foundation.rpc.entity.ShareDishCardEntity
import com.didi.soda.customer.foundation.rpc.net.CRpcCallBackWithTraceId
import com.didi.soda.customer.foundation.rpc.net.SFRpcException
import com.didi.soda.customer.foundation.storage.OrderStorage
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.order.omega.ImOmegaHelper

class ImBusinessMessageCardHelper {
    companion object {
        /**
         * This is shared state for the whole process. It is set by setSessionCreateListener and
         * cleared by finishChatDetailActivity, and sendMessage does nothing while it is null.
         */
        private var businessParam: IMBusinessParam? = null

        /**
         * The response body is not kept here. Both outcomes only feed tracking.
         */
        private fun requestImCardData(orderId: String) {
            CustomerRpcManagerProxy.getInstance().fetchShareDishCard(orderId, object :
                CRpcCallBackWithTraceId<ShareDishCardEntity?>() {
                override fun onRpcSuccess(
                    shareDishCardEntity: ShareDishCardEntity?,
                    serviceTime: Long,
                    traceId: String
                ) {
                    // A success is tracked with code 0, the card's bizCode and an empty message.
                    ImOmegaHelper.trackImCardRpcSuccess(0, shareDishCardEntity?.bizCode, "", traceId)
                }

                override fun onRpcFailure(ex: SFRpcException?) {
                    // A failure goes through the same tracking call. It passes the exception code
                    // and message with -1 in the bizCode slot, and any of these may be null.
                    ImOmegaHelper.trackImCardRpcSuccess(ex?.code, -1, ex?.message, ex?.traceId)
                }
            })
        }

        fun finishChatDetailActivity(finishSessionId: Long) {
            IMEngine.finishChatDetailAcvitiy(finishSessionId)
            // Clearing the parameter makes later sendMessage calls no-ops until a new session
            // listener is registered.
            businessParam = null
        }

        fun sendMessage(message: String?) {
            // Empty or null text is dropped silently, as is any call made before a session
            // parameter exists.
            if (!TextUtils.isEmpty(message) && businessParam != null) {
                val iSendOutAbility = IMEngine.getSendOutAbility()
                iSendOutAbility.sendTextMessageAndRefresh(businessParam,
                    message,
                    0,
                    0,
                    null,
                    object : IMAccessSendMessageCallback {
                        override fun onSendStatusChanged(status: Int,
                                                         content: String?,
                                                         reason: String?) {
                            AppLogger.info("sendMessage",
                                "onSendStatusChanged status: $status, content: $content, reason: $reason")
                        }
                    })
            }
        }

        /**
         * 会话关联建立后回调
         */
        fun setSessionCreateListener(orderId: String?,
                                     businessParam: IMBusinessParam?) {
            // A null or empty order id registers nothing and leaves the previous business
            // parameter in place.
            if (orderId != null && orderId.isNotEmpty()) {
                // When IM is disabled, the method returns before storing the parameter, so
                // sendMessage stays inactive.
                if (GlobalContext.isImDisabled()) {
                    return
                }
                ImBusinessMessageCardHelper.businessParam = businessParam
                IMEngine.setSessionCreateListener(object : IMEngine.IMSessionCreateListener {
                    override fun onSessionCreateResult(isSuccess: Boolean, status: Int) {
                        if (isSuccess) {
                            val orderStorage = ServiceLocator.getService(OrderStorage::class.java)
                            val data = orderStorage.data
                            val orderIdList = data?.orderIdList
                            // The card is requested only when the stored id list exists and lacks
                            // this order. If the list is null, nothing is requested. If the order
                            // was already shown, the request is skipped.
                            if (null != orderIdList && !orderIdList.contains(orderId)) {
                                requestImCardData(orderId)
                            }
                        }
                        // The listener is one-shot. It is cleared after the first result, whether
                        // that result was a success or a failure.
                        IMEngine.clearSessionCreateListener()
                    }

                })
            }
        }
    }
}
