/*
 * Hands the long connection's messages on to Dart (onReceivePushMsg), each as the model's map
 * under "model" on its own channel, with no reply expected. setup must store the messenger first.
 */
package com.didi.rlab.uni_food_customer_foundation.push;

import com.didi.rlab.uni_food_customer_foundation.CustomerFoundationUniAPI;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

public class LongConnectionReceiverService {
    public BinaryMessenger messenger;

    public void onReceivePushMsg(PushResponseModel model) {
        Map<String, Object> outputs = new HashMap<>();
        outputs.put("model", model.toMap());
        new BasicMessageChannel<>(messenger, "com.didi.flutter.uni_api.LongConnectionReceiverService.onReceivePushMsg",
                new StandardMessageCodec()).send(outputs);
    }

    public void setup(BinaryMessenger binaryMessenger) {
        this.messenger = binaryMessenger;
        CustomerFoundationUniAPI.registerModule(this);
    }
}
