/*
 * Notifies Flutter of login and logout by sending an empty map on a separate message channel for
 * each event. setMessenger must be called before either event, because both channels are built
 * from the stored messenger.
 */
package com.didi.soda.uni_fe_customer_business.business.polymer;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

import com.didi.rlab.uni_customer_business.UBUniAPI;

public class LoginEventService {
  public BinaryMessenger messenger;

  public void onLogin() {
    BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(this.messenger, "com.didi.flutter.uni_api.LoginEventService.onLogin", new StandardMessageCodec());
    // The map carries no fields; the channel name alone identifies the event, and no reply is
    // awaited.
    Map<String, Object> _data = new HashMap<>();
    channel.send(_data);
  }

  public void onLogout() {
    BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(this.messenger, "com.didi.flutter.uni_api.LoginEventService.onLogout", new StandardMessageCodec());
    Map<String, Object> _data = new HashMap<>();
    channel.send(_data);
  }

  public void setMessenger(BinaryMessenger messenger) {
    // The messenger is stored before binding so the bound object already holds it.
    this.messenger = messenger;
    UBUniAPI.registerModule(this);
  }

  public interface Result<T> {
    public void result(T data);
  }
}
