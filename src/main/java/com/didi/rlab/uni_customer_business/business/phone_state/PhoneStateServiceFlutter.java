/*
 * Notifies Dart of phone events from native code over two Flutter message channels, one for a call
 * and one for a phone state update. setup must run before either notify method, because both build
 * their channel from the messenger it stores. setup also registers this object with UBUniAPI.
 */
package com.didi.rlab.uni_customer_business.business.phone_state;

import com.didi.rlab.uni_customer_business.UBUniAPI;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

public class PhoneStateServiceFlutter {
    public interface Result<T> {
        void result(T reply);
    }

    public BinaryMessenger messenger;



    /**
     * Each call creates its own channel and sends an empty map without waiting for a reply.
     * updatePhoneState does the same on its own channel name.
     */
    public void callPhone() {
        final BasicMessageChannel callPhoneChannel =
                new BasicMessageChannel<>(messenger, "com.didi.flutter.uni_api.PhoneStateServiceFlutter.callPhone", new StandardMessageCodec());
        Map<String, Object> channelMap = new HashMap<String, Object>();
        callPhoneChannel.send(channelMap);
    }

    public void updatePhoneState() {
        final BasicMessageChannel updatePhoneStateChannel =
                new BasicMessageChannel<>(messenger, "com.didi.flutter.uni_api.PhoneStateServiceFlutter.updatePhoneState", new StandardMessageCodec());
        Map<String, Object> channelMap = new HashMap<String, Object>();
        updatePhoneStateChannel.send(channelMap);
    }

    public void setup(BinaryMessenger messenger) {
        this.messenger = messenger;
        UBUniAPI.registerModule(this);
    }
}
