/*
 * Binds each UniStorageServiceDefault method to its own Flutter BasicMessageChannel that uses
 * StandardMessageCodec, so Dart sends a map of arguments and receives a map back. setup first
 * starts the shared callback dispatcher through StorageUniAPI.init, then registers api with
 * StorageUniAPI and installs one handler per channel. Every handle method follows the same steps:
 * cast the message to a map, read "key" and "value" with defaults, call api, and reply with
 * {"result": value} on success or {"error": errorToMap(...)} on failure. The reply is sent from a
 * finally block, so every handled message gets exactly one reply.
 */
package com.didi.flutter.uni_storage;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
public class UniStorageServiceDefaultRegister {
  /**
   * Sets up a message handler for each `UniStorageServiceDefault` channel.
   *
   * <p>If `api` is null, the channels get handlers that ignore messages.
   */
  public static void setup(BinaryMessenger messenger, final UniStorageServiceDefault api) {
    // StorageUniAPI.init has effect only on its first call across all setups, so only the first
    // messenger ever gets the callback dispose channel.
    StorageUniAPI.init(messenger);
    // Channel names must match the names used on the Dart side exactly, and the codec decodes each
    // message into Java maps, lists, strings, numbers and booleans.
    BasicMessageChannel<Object> putBoolChannel =
        new BasicMessageChannel<>(messenger, "com.didi.flutter.uni_api.UniStorageServiceDefault.putBool", new StandardMessageCodec());
    if (api != null) {
      // Each branch below registers the same api again, and every call stores it under the same
      // key, the name of its first interface, so the repeats change nothing.
      StorageUniAPI.registerModule(api);
      putBoolChannel.setMessageHandler((message, reply) -> {
        handlePutBool(api, message, reply);
      });
    } else {
      putBoolChannel.setMessageHandler((message, reply) -> {
        ignorePutBool(message, reply);
      });
    }
    BasicMessageChannel<Object> putIntChannel =
        new BasicMessageChannel<>(messenger, "com.didi.flutter.uni_api.UniStorageServiceDefault.putInt", new StandardMessageCodec());
    if (api != null) {
      StorageUniAPI.registerModule(api);
      putIntChannel.setMessageHandler((message, reply) -> {
        handlePutInt(api, message, reply);
      });
    } else {
      putIntChannel.setMessageHandler((message, reply) -> {
        ignorePutInt(message, reply);
      });
    }
    BasicMessageChannel<Object> putDoubleChannel =
        new BasicMessageChannel<>(messenger, "com.didi.flutter.uni_api.UniStorageServiceDefault.putDouble", new StandardMessageCodec());
    if (api != null) {
      StorageUniAPI.registerModule(api);
      putDoubleChannel.setMessageHandler((message, reply) -> {
        handlePutDouble(api, message, reply);
      });
    } else {
      putDoubleChannel.setMessageHandler((message, reply) -> {
        ignorePutDouble(message, reply);
      });
    }
    BasicMessageChannel<Object> putStringChannel =
        new BasicMessageChannel<>(messenger, "com.didi.flutter.uni_api.UniStorageServiceDefault.putString", new StandardMessageCodec());
    if (api != null) {
      StorageUniAPI.registerModule(api);
      putStringChannel.setMessageHandler((message, reply) -> {
        handlePutString(api, message, reply);
      });
    } else {
      putStringChannel.setMessageHandler((message, reply) -> {
        ignorePutString(message, reply);
      });
    }
    BasicMessageChannel<Object> acquireBoolChannel =
        new BasicMessageChannel<>(messenger, "com.didi.flutter.uni_api.UniStorageServiceDefault.acquireBool", new StandardMessageCodec());
    if (api != null) {
      StorageUniAPI.registerModule(api);
      acquireBoolChannel.setMessageHandler((message, reply) -> {
        handleAcquireBool(api, message, reply);
      });
    } else {
      acquireBoolChannel.setMessageHandler((message, reply) -> {
        ignoreAcquireBool(message, reply);
      });
    }
    BasicMessageChannel<Object> acquireIntChannel =
        new BasicMessageChannel<>(messenger, "com.didi.flutter.uni_api.UniStorageServiceDefault.acquireInt", new StandardMessageCodec());
    if (api != null) {
      StorageUniAPI.registerModule(api);
      acquireIntChannel.setMessageHandler((message, reply) -> {
        handleAcquireInt(api, message, reply);
      });
    } else {
      acquireIntChannel.setMessageHandler((message, reply) -> {
        ignoreAcquireInt(message, reply);
      });
    }
    BasicMessageChannel<Object> acquireStringChannel =
        new BasicMessageChannel<>(messenger, "com.didi.flutter.uni_api.UniStorageServiceDefault.acquireString", new StandardMessageCodec());
    if (api != null) {
      StorageUniAPI.registerModule(api);
      acquireStringChannel.setMessageHandler((message, reply) -> {
        handleAcquireString(api, message, reply);
      });
    } else {
      acquireStringChannel.setMessageHandler((message, reply) -> {
        ignoreAcquireString(message, reply);
      });
    }
    BasicMessageChannel<Object> acquireDoubleChannel =
        new BasicMessageChannel<>(messenger, "com.didi.flutter.uni_api.UniStorageServiceDefault.acquireDouble", new StandardMessageCodec());
    if (api != null) {
      StorageUniAPI.registerModule(api);
      acquireDoubleChannel.setMessageHandler((message, reply) -> {
        handleAcquireDouble(api, message, reply);
      });
    } else {
      acquireDoubleChannel.setMessageHandler((message, reply) -> {
        ignoreAcquireDouble(message, reply);
      });
    }
    BasicMessageChannel<Object> removeChannel =
        new BasicMessageChannel<>(messenger, "com.didi.flutter.uni_api.UniStorageServiceDefault.remove", new StandardMessageCodec());
    if (api != null) {
      StorageUniAPI.registerModule(api);
      removeChannel.setMessageHandler((message, reply) -> {
        handleRemove(api, message, reply);
      });
    } else {
      removeChannel.setMessageHandler((message, reply) -> {
        ignoreRemove(message, reply);
      });
    }
    BasicMessageChannel<Object> clearChannel =
        new BasicMessageChannel<>(messenger, "com.didi.flutter.uni_api.UniStorageServiceDefault.clear", new StandardMessageCodec());
    if (api != null) {
      StorageUniAPI.registerModule(api);
      clearChannel.setMessageHandler((message, reply) -> {
        handleClear(api, message, reply);
      });
    } else {
      clearChannel.setMessageHandler((message, reply) -> {
        ignoreClear(message, reply);
      });
    }  }
  /**
   * Stores a boolean. A missing "key" becomes the empty string and a missing "value" becomes
   * false, so {"key": "k"} stores false under "k".
   */
  public static void handlePutBool(UniStorageServiceDefault api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      // A non-map message throws ClassCastException here, and a null message fails at containsKey
      // with NullPointerException; the catch below turns both into an error reply.
      @SuppressWarnings("ConstantConditions")Map<String,Object> argMap = (Map<String, Object>) message;
      String keyArg = argMap.containsKey("key") ? (String) ( argMap.get("key")) : "";
      // The cast unboxes through Boolean, so a "value" that is present but null or not a boolean
      // throws and becomes an error reply, unlike an absent one.
      boolean valueArg = argMap.containsKey("value") ? (boolean) ( argMap.get("value")) : false;
      api.putBool(keyArg, valueArg);
      // Putting null still creates the "result" key, and that key is how the caller tells success,
      // {result: null}, from failure, {error: {...}}.
      wrapped.put("result", null);
    } catch (Error | RuntimeException exception) {
      // Error is caught along with RuntimeException, so even an Error such as StackOverflowError
      // is reported to Dart instead of escaping the handler; checked exceptions cannot occur
      // because api declares none.
      wrapped.put("error", errorToMap(exception));
      StringBuilder sb = new StringBuilder();
      sb.append("error: ").append(exception);
    } finally {
      // Replying in finally completes the Dart side's pending send whether api returned or threw.
      reply.reply(wrapped);
    }
  }
  public static void ignorePutBool(Object message, BasicMessageChannel.Reply<Object> reply) {
  }
  /**
   * Stores an integer under "key"; a missing "value" stores 0.
   */
  public static void handlePutInt(UniStorageServiceDefault api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      @SuppressWarnings("ConstantConditions")Map<String,Object> argMap = (Map<String, Object>) message;
      String keyArg = argMap.containsKey("key") ? (String) ( argMap.get("key")) : "";
      // StandardMessageCodec decodes Dart ints that fit in 32 bits as Integer and larger ones as
      // Long, so reading through Number accepts both: 7 arrives as Integer 7 and 5000000000
      // arrives as a Long, and each becomes a long.
      long valueArg = argMap.containsKey("value") ? ((Number) argMap.get("value")).longValue() : 0;
      api.putInt(keyArg, valueArg);
      wrapped.put("result", null);
    } catch (Error | RuntimeException exception) {
      wrapped.put("error", errorToMap(exception));
      StringBuilder sb = new StringBuilder();
      sb.append("error: ").append(exception);
    } finally {
      reply.reply(wrapped);
    }
  }
  public static void ignorePutInt(Object message, BasicMessageChannel.Reply<Object> reply) {
  }
  /**
   * Stores a double; a missing "value" stores 0.0.
   */
  public static void handlePutDouble(UniStorageServiceDefault api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      @SuppressWarnings("ConstantConditions")Map<String,Object> argMap = (Map<String, Object>) message;
      String keyArg = argMap.containsKey("key") ? (String) ( argMap.get("key")) : "";
      // The cast unboxes through Double, so only a value decoded as a Double passes; an Integer
      // such as 3 throws ClassCastException and is answered with an error reply.
      double valueArg = argMap.containsKey("value") ? (double) ( argMap.get("value")) : 0;
      api.putDouble(keyArg, valueArg);
      wrapped.put("result", null);
    } catch (Error | RuntimeException exception) {
      wrapped.put("error", errorToMap(exception));
      StringBuilder sb = new StringBuilder();
      sb.append("error: ").append(exception);
    } finally {
      reply.reply(wrapped);
    }
  }
  public static void ignorePutDouble(Object message, BasicMessageChannel.Reply<Object> reply) {
  }
  /**
   * Stores a string. A missing "value" stores the empty string, while a "value" that is present
   * but null is passed to api as null.
   */
  public static void handlePutString(UniStorageServiceDefault api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      @SuppressWarnings("ConstantConditions")Map<String,Object> argMap = (Map<String, Object>) message;
      String keyArg = argMap.containsKey("key") ? (String) ( argMap.get("key")) : "";
      String valueArg = argMap.containsKey("value") ? (String) ( argMap.get("value")) : "";
      api.putString(keyArg, valueArg);
      wrapped.put("result", null);
    } catch (Error | RuntimeException exception) {
      wrapped.put("error", errorToMap(exception));
      StringBuilder sb = new StringBuilder();
      sb.append("error: ").append(exception);
    } finally {
      reply.reply(wrapped);
    }
  }
  public static void ignorePutString(Object message, BasicMessageChannel.Reply<Object> reply) {
  }
  /**
   * Reads a boolean for "key" (the empty string when absent) and returns it boxed under "result",
   * which the codec sends as a Dart bool.
   */
  public static void handleAcquireBool(UniStorageServiceDefault api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      @SuppressWarnings("ConstantConditions")Map<String,Object> argMap = (Map<String, Object>) message;
      String keyArg = argMap.containsKey("key") ? (String) ( argMap.get("key")) : "";
      boolean output = api.acquireBool(keyArg);
      wrapped.put("result", output);
    } catch (Error | RuntimeException exception) {
      wrapped.put("error", errorToMap(exception));
      StringBuilder sb = new StringBuilder();
      sb.append("error: ").append(exception);
    } finally {
      reply.reply(wrapped);
    }
  }
  public static void ignoreAcquireBool(Object message, BasicMessageChannel.Reply<Object> reply) {
  }
  /**
   * Reads a long for "key"; the codec writes the boxed Long as a 64-bit integer, which Dart
   * receives as an int.
   */
  public static void handleAcquireInt(UniStorageServiceDefault api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      @SuppressWarnings("ConstantConditions")Map<String,Object> argMap = (Map<String, Object>) message;
      String keyArg = argMap.containsKey("key") ? (String) ( argMap.get("key")) : "";
      long output = api.acquireInt(keyArg);
      wrapped.put("result", output);
    } catch (Error | RuntimeException exception) {
      wrapped.put("error", errorToMap(exception));
      StringBuilder sb = new StringBuilder();
      sb.append("error: ").append(exception);
    } finally {
      reply.reply(wrapped);
    }
  }
  public static void ignoreAcquireInt(Object message, BasicMessageChannel.Reply<Object> reply) {
  }
  /**
   * Whatever api returns, including null, goes into "result" unchanged.
   */
  public static void handleAcquireString(UniStorageServiceDefault api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      @SuppressWarnings("ConstantConditions")Map<String,Object> argMap = (Map<String, Object>) message;
      String keyArg = argMap.containsKey("key") ? (String) ( argMap.get("key")) : "";
      String output = api.acquireString(keyArg);
      wrapped.put("result", output);
    } catch (Error | RuntimeException exception) {
      wrapped.put("error", errorToMap(exception));
      StringBuilder sb = new StringBuilder();
      sb.append("error: ").append(exception);
    } finally {
      reply.reply(wrapped);
    }
  }
  public static void ignoreAcquireString(Object message, BasicMessageChannel.Reply<Object> reply) {
  }
  /**
   * With UniStorageServiceDefaultImpl, a stored value that cannot be parsed comes back as result
   * 0.0 rather than as an error, because that implementation swallows the parse failure.
   */
  public static void handleAcquireDouble(UniStorageServiceDefault api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      @SuppressWarnings("ConstantConditions")Map<String,Object> argMap = (Map<String, Object>) message;
      // A missing "key" queries the empty-string key, so an empty map still gets a result rather
      // than an error.
      String keyArg = argMap.containsKey("key") ? (String) ( argMap.get("key")) : "";
      double output = api.acquireDouble(keyArg);
      wrapped.put("result", output);
    } catch (Error | RuntimeException exception) {
      wrapped.put("error", errorToMap(exception));
      StringBuilder sb = new StringBuilder();
      sb.append("error: ").append(exception);
    } finally {
      reply.reply(wrapped);
    }
  }
  public static void ignoreAcquireDouble(Object message, BasicMessageChannel.Reply<Object> reply) {
  }
  /**
   * Removes the entry for "key"; without a "key" it removes the empty-string key rather than
   * failing.
   */
  public static void handleRemove(UniStorageServiceDefault api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      @SuppressWarnings("ConstantConditions")Map<String,Object> argMap = (Map<String, Object>) message;
      String keyArg = argMap.containsKey("key") ? (String) ( argMap.get("key")) : "";
      api.remove(keyArg);
      wrapped.put("result", null);
    } catch (Error | RuntimeException exception) {
      wrapped.put("error", errorToMap(exception));
      StringBuilder sb = new StringBuilder();
      sb.append("error: ").append(exception);
    } finally {
      reply.reply(wrapped);
    }
  }
  public static void ignoreRemove(Object message, BasicMessageChannel.Reply<Object> reply) {
  }
  public static void handleClear(UniStorageServiceDefault api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      // The argument map is cast but never read, because clear() takes no key, so any map message,
      // or null (casting null succeeds), leads to api.clear().
      @SuppressWarnings("ConstantConditions")Map<String,Object> argMap = (Map<String, Object>) message;
      api.clear();
      wrapped.put("result", null);
    } catch (Error | RuntimeException exception) {
      wrapped.put("error", errorToMap(exception));
      StringBuilder sb = new StringBuilder();
      sb.append("error: ").append(exception);
    } finally {
      reply.reply(wrapped);
    }
  }
  public static void ignoreClear(Object message, BasicMessageChannel.Reply<Object> reply) {
  }
  /**
   * Builds the error payload: "message" is toString(), "code" is the simple class name and
   * "details" is always null. For example, new ClassCastException("x") gives {message:
   * "java.lang.ClassCastException: x", code: "ClassCastException", details: null}.
   */
  public static Map<String, Object> errorToMap(Throwable t) {
    Map<String, Object> error = new HashMap<>();
    error.put("message", t.toString());
    error.put("code", t.getClass().getSimpleName());
    error.put("details", null);
    return error;
  }
}
