/*
 * Binds the Flutter channel for CustomerBeaconService.logRequest to a native service. setup first
 * initialises UBUniAPI. It then attaches one of two handlers: one reads "path", calls logRequest
 * and replies with a result or error map, and the other is a no-op used when no service is
 * supplied.
 */
package com.didi.rlab.uni_customer_business.business.beacon;

import com.didi.rlab.uni_customer_business.UBUniAPI;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

public class CustomerBeaconServiceRegister {

  /** Registers all UB Uni APIs of CustomerBeaconService in com.didi.rlab.uni_customer_business.business.beacon */
  public static void setup(BinaryMessenger messenger, CustomerBeaconService service) {
    UBUniAPI.init(messenger);

    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            messenger,
            "com.didi.flutter.uni_api.CustomerBeaconService.logRequest",
            new StandardMessageCodec());
      if (service != null) {
        UBUniAPI.registerModule(service);
        channel.setMessageHandler(
          (message, reply) -> {
            handleLogRequest(service, message, reply);
          }
        );
      } else {
        channel.setMessageHandler(
          (message, reply) -> {
            noOpLogRequest(message, reply);
          }
        );
      }
    }
  }

  /**
   * Builds the error payload for a failed call: the throwable's toString as message, its simple
   * class name as code, and null details.
   */
  public static Map<String, Object> buildErrorMap(Throwable error) {
    Map<String, Object> errorMap = new HashMap<>();
    errorMap.put("message", error.toString());
    errorMap.put("code", error.getClass().getSimpleName());
    errorMap.put("details",null);
    return errorMap;
  }

  public static void handleLogRequest(CustomerBeaconService api,
                                      Object message,
                                      BasicMessageChannel.Reply reply) {
    Map<String, Object> reponseToFlutter = new HashMap<>();
    try {
      Map<String, Object> arguments = (Map<String, Object>) message;
      // A missing "path" key logs the empty string. A message that is not a map, or a value that
      // is not a string, throws ClassCastException, which the catch turns into an error reply.
      String pathArg = arguments.containsKey("path") ? (String) arguments.get("path") : "";
      api.logRequest(pathArg);
      reponseToFlutter.put("result", null);
    } catch (Error | RuntimeException exception) {
      reponseToFlutter.put("error", buildErrorMap(exception));
    } finally {
      // Replying in finally sends {"result": null} or {"error": ...} whether or not logRequest
      // threw.
      reply.reply(reponseToFlutter);
    }
  }

  /**
   * Bound when setup got a null service, so the message is not acted on.
   */
  public static void noOpLogRequest(Object message,
                                    BasicMessageChannel.Reply reply) {
  }

}
