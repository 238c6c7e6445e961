/*
 * Connects Dart calls on GroceryAddressService to the Java service over three basic message
 * channels that use the standard codec. setup first hands the messenger and the service to
 * UBUniAPI, then opens one channel per method. Each handler reads its arguments from the message
 * map, calls the service and replies with a map that holds "result", or "error" (built by
 * buildErrorMap) when an Error or RuntimeException is thrown. updateAddress and getAddressInfo
 * reply before their handler returns; queryAddress replies later, from the callback the service
 * calls with its answer.
 */
package com.didi.soda.uni_fe_customer_business.business.address;

import com.didi.rlab.uni_customer_business.UBUniAPI;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds each GroceryAddressService method to its own Flutter message channel (the interface name
 * plus the method name, as the other Uni API registers do); the arguments come by the interface's
 * parameter names.
 */
public class GroceryAddressServiceRegister {

  /** Registers all UB Uni APIs of GroceryAddressService in com.didi.soda.uni_fe_customer_business.business.address */
  public static void setup(BinaryMessenger messenger, GroceryAddressService api) {
    UBUniAPI.init(messenger);
    UBUniAPI.registerModule(api);
    // The channel name must match the one the Dart side sends on exactly, or its messages reach no
    // handler.
    new BasicMessageChannel<>(messenger, "com.didi.flutter.uni_api.GroceryAddressService.updateAddress",
        new StandardMessageCodec()).setMessageHandler((message, reply) -> handleUpdateAddress(api, message, reply));
    new BasicMessageChannel<>(messenger, "com.didi.flutter.uni_api.GroceryAddressService.queryAddress",
        new StandardMessageCodec()).setMessageHandler((message, reply) -> handleQueryAddress(api, message, reply));
    // getAddressInfo takes no arguments, so the message is not read.
    new BasicMessageChannel<>(messenger, "com.didi.flutter.uni_api.GroceryAddressService.getAddressInfo",
        new StandardMessageCodec()).setMessageHandler((message, reply) -> handleGetAddressInfo(api, reply));
  }

  /**
   * For new IllegalStateException("x") the map is message "java.lang.IllegalStateException: x",
   * code "IllegalStateException", and details always null.
   */
  public static Map<String, Object> buildErrorMap(Throwable error) {
    Map<String, Object> errorMap = new HashMap<>();
    errorMap.put("message", error.toString());
    errorMap.put("code", error.getClass().getSimpleName());
    errorMap.put("details", null);
    return errorMap;
  }

  /** event is the chosen address (its JSON); resetStack tells that the user chose it. */
  public static void handleUpdateAddress(GroceryAddressService api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> reponseToFlutter = new HashMap<>();
    try {
      // A message that is not a map throws ClassCastException, and a null message makes
      // arguments.get throw NullPointerException; both are RuntimeExceptions, so the caller gets
      // an error reply.
      Map<String, Object> arguments = (Map<String, Object>) message;
      // A missing, null or non-boolean value reads as false.
      boolean updateImmediatelyArg = Boolean.TRUE.equals(arguments.get("updateImmediately"));
      // A missing key gives "", but a key present with a null value passes null on; a non-string
      // value throws ClassCastException and becomes an error reply.
      String eventArg = arguments.containsKey("event") ? (String) arguments.get("event") : "";
      boolean resetStackArg = Boolean.TRUE.equals(arguments.get("resetStack"));
      api.updateAddress(updateImmediatelyArg, eventArg, resetStackArg);
      // The call returns nothing, so success is a "result" key with a null value.
      reponseToFlutter.put("result", null);
    } catch (Error | RuntimeException exception) {
      reponseToFlutter.put("error", buildErrorMap(exception));
    } finally {
      // Replying in finally sends exactly one answer per message, on success and on error alike.
      reply.reply(reponseToFlutter);
    }
  }

  public static void handleQueryAddress(GroceryAddressService api, Object message, BasicMessageChannel.Reply<Object> reply) {
    try {
      Map<String, Object> arguments = (Map<String, Object>) message;
      String eventArg = arguments.containsKey("event") ? (String) arguments.get("event") : "";
      // The reply waits for this callback, so the Dart call stays pending until the service
      // answers; a null result is sent as {"result": null}.
      api.queryAddress(eventArg, result -> {
        Map<String, Object> reponseToFlutter = new HashMap<>();
        reponseToFlutter.put("result", result == null ? null : result.toMap());
        reply.reply(reponseToFlutter);
      });
    } catch (Error | RuntimeException exception) {
      // Only exceptions thrown while queryAddress itself runs reach this branch.
      Map<String, Object> reponseToFlutter = new HashMap<>();
      reponseToFlutter.put("error", buildErrorMap(exception));
      reply.reply(reponseToFlutter);
    }
  }

  public static void handleGetAddressInfo(GroceryAddressService api, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> reponseToFlutter = new HashMap<>();
    try {
      // The value goes into the reply unconverted, so it must be a type StandardMessageCodec can
      // write.
      reponseToFlutter.put("result", api.getAddressInfo());
    } catch (Error | RuntimeException exception) {
      reponseToFlutter.put("error", buildErrorMap(exception));
    } finally {
      reply.reply(reponseToFlutter);
    }
  }
}
