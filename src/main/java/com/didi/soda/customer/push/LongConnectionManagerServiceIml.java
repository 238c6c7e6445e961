/*
 * Forwards long-connection push messages to the receiver service obtained from
 * CustomerFoundationUniAPI. Registering and unregistering hand the same listener instance to the
 * LongConnectionProvider singleton, so removal matches what was added; the account and token
 * arguments are not used. Each received response is copied into a PushResponseModel and then
 * dispatched.
 */
package com.didi.soda.customer.push;

import com.didi.foundation.sdk.liveconnection.MessageListener;
import com.didi.foundation.sdk.liveconnection.Response;
import com.didi.rlab.uni_food_customer_foundation.CustomerFoundationUniAPI;
import com.didi.rlab.uni_food_customer_foundation.push.LongConnectionManagerService;
import com.didi.rlab.uni_food_customer_foundation.push.LongConnectionReceiverService;
import com.didi.rlab.uni_food_customer_foundation.push.PushResponseModel;
import com.didi.soda.customer.foundation.push.LongConnectionProvider;
import com.didi.sdk.util.UiThreadHandler;

public class LongConnectionManagerServiceIml implements LongConnectionManagerService {

    @Override
    public void registerMessageListener(String account, String token) {
        LongConnectionProvider.getInstance().registerMessageListener(messageListener);
    }

    @Override
    public void unRegisterMessageListener(String account) {
        LongConnectionProvider.getInstance().unregisterMessageListener(messageListener);
    }

    public final MessageListener messageListener = new MessageListener() {
        @Override
        public void onReceive(Response response) {
            // Builds and dispatches the model on the UI thread rather than on the thread that
            // calls onReceive.
            UiThreadHandler.post(() -> {
                PushResponseModel model = new PushResponseModel();
                model.setSeqId(new String(response.getSeqId()));
                model.setData(new String(response.getData()));
                model.setMessageType(response.getMessageType());
                CustomerFoundationUniAPI.get(LongConnectionReceiverService.class).onReceivePushMsg(model);
            });
        }

        @Override
        public int getPushKey() {
            return 3793;
        }
    };
}
