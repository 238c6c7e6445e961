/*
 * Forwards bill events from Java to Flutter over a basic message channel; setMessenger must run
 * first, because every send uses the stored messenger.
 */
package com.didi.soda.uni_fe_customer_business.business.polymer;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

import com.didi.rlab.uni_customer_business.UBUniAPI;

public class BillEventService {
  public BinaryMessenger messenger;

  public void setMessenger(BinaryMessenger messenger) {
    this.messenger = messenger;
    // Binding happens only after the messenger is stored, so the bound object already holds it.
    UBUniAPI.registerModule(this);
  }

  public void triggerBillEvent(String jsonString) {
    BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(this.messenger, "com.didi.flutter.uni_api.BillEventService.triggerBillEvent", new StandardMessageCodec());
    Map<String, Object> _data = new HashMap<>();
    // The payload is a one-entry map keyed "jsonString"; send is given no reply handler, so
    // delivery is fire-and-forget.
    _data.put("jsonString", jsonString);
    channel.send(_data);
  }

  public interface Result<T> {
    public void result(T data);
  }
}
