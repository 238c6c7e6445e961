/*
 * Gets the VoIP messages of the long connection (in-app push of type VoipMsg) and hands each, as
 * the call's JSON, to VoipUtil as an incoming call.
 */
package com.didi.soda.customer.push;

import com.didi.sdk.push.PushReceiveListener;
import com.didi.sdk.push.PushResponse;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.voip.VoipUtil;

import java.nio.charset.StandardCharsets;

public class VoipMessageListener implements PushReceiveListener {

    @Override
    public void onReceive(PushResponse pushResponse) {
        if (pushResponse == null || pushResponse.getData() == null) {
            return;
        }
        VoipUtil.INSTANCE.handleInnerPushIncomingCall(GlobalContext.getContext(), new String(pushResponse.getData(), StandardCharsets.UTF_8));
    }
}
