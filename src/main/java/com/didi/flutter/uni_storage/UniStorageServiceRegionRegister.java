/*
 * Binds each storage operation to its own Flutter BasicMessageChannel, so that messages sent from
 * the Flutter side reach a UniStorageServiceRegion implementation. setup creates one channel per
 * operation, all using StandardMessageCodec. Each channel gets a handler that unpacks a map of
 * named arguments, calls the matching api method and replies with a map holding either "result" or
 * "error". Failures inside a handler become an error map through toErrorMap instead of escaping,
 * and every message gets exactly one reply. When setup is given no api, each channel is wired to a
 * per-operation fallback handler instead.
 */
package com.didi.flutter.uni_storage;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members and is used through setup.
 */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public class UniStorageServiceRegionRegister {
  /**
   * Sets up an instance of `UniStorageServiceRegion` to handle messages through the
   * `binaryMessenger`.
   */
  public static void setup(BinaryMessenger binaryMessenger, UniStorageServiceRegion api) {
    // StorageUniAPI.init runs once per setup call with the same messenger, before any channel is
    // created or any module is registered with it.
    StorageUniAPI.init(binaryMessenger);
    {
      // Each operation lives in its own block with its own channel. The channel name is the
      // contract with the sender, so it must match the name and codec used on the Flutter side
      // exactly, or the message finds no handler.
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "com.didi.flutter.uni_api.UniStorageServiceRegion.putBool",
              new StandardMessageCodec());
      // The same api value is checked for every channel, so either all channels reach the api or
      // all reach their fallbacks. registerModule is called with the same api for every channel
      // wired to it.
      if (api != null) {
        StorageUniAPI.registerModule(api);
        channel.setMessageHandler(
            (message, reply) -> {
              // Every reply is this map: on success it holds "result" (null for operations with no
              // return value), on failure it holds only "error".
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // A null or non-map message fails here or at the first containsKey with a
                // RuntimeException, which the catch below turns into an error reply rather than
                // letting it escape the handler.
                Map<String, Object> args = (Map<String, Object>) message;
                // Absent arguments fall back to defaults: an empty region name and key, and false
                // for the value. So a message {} writes false under key "" in region "".
                String regionNameArg = args.containsKey("regionName") ? (String)args.get("regionName") : "";
                String keyArg = args.containsKey("key") ? (String)args.get("key") : "";
                // A "value" entry that is present but null, or not a Boolean, throws here and is
                // reported as an error.
                boolean valueArg = args.containsKey("value") ? ((Boolean)args.get("value")).booleanValue() : false;
                api.putBool(regionNameArg, keyArg, valueArg);
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", toErrorMap(exception));
                String errorMessage = "error: " + exception;
              } finally {
                // Replying in finally answers each message exactly once, whether the call
                // succeeded or failed.
                reply.reply(wrapped);
              }
            });
      } else {
        // With no api, the raw message and reply are passed straight to putBoolFallback; no
        // argument unpacking happens on this path.
        channel.setMessageHandler((message, reply) -> {
            putBoolFallback(message, reply);
        });
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "com.didi.flutter.uni_api.UniStorageServiceRegion.putInt",
              new StandardMessageCodec());
      if (api != null) {
        StorageUniAPI.registerModule(api);
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                Map<String, Object> args = (Map<String, Object>) message;
                String regionNameArg = args.containsKey("regionName") ? (String)args.get("regionName") : "";
                String keyArg = args.containsKey("key") ? (String)args.get("key") : "";
                // Reading through Number rather than Long accepts both boxed types
                // StandardMessageCodec produces for integers. Values that fit in 32 bits decode as
                // Integer and larger ones as Long, so 5 becomes 5L and 2^40 stays 1099511627776L.
                long valueArg = args.containsKey("value") ? ((Number)args.get("value")).longValue() : 0L;
                api.putInt(regionNameArg, keyArg, valueArg);
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", toErrorMap(exception));
                String errorMessage = "error: " + exception;
              } finally {
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler((message, reply) -> {
            putIntFallback(message, reply);
        });
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "com.didi.flutter.uni_api.UniStorageServiceRegion.putDouble",
              new StandardMessageCodec());
      if (api != null) {
        StorageUniAPI.registerModule(api);
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                Map<String, Object> args = (Map<String, Object>) message;
                String regionNameArg = args.containsKey("regionName") ? (String)args.get("regionName") : "";
                String keyArg = args.containsKey("key") ? (String)args.get("key") : "";
                // Unlike putInt, this cast requires a Double, so the sender must pass a
                // floating-point value. An integer such as 3 decodes as Integer, makes the cast
                // throw and comes back as an error reply.
                double valueArg = args.containsKey("value") ? ((Double)args.get("value")).doubleValue() : 0.0;
                api.putDouble(regionNameArg, keyArg, valueArg);
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", toErrorMap(exception));
                String errorMessage = "error: " + exception;
              } finally {
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler((message, reply) -> {
            putDoubleFallback(message, reply);
        });
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "com.didi.flutter.uni_api.UniStorageServiceRegion.putString",
              new StandardMessageCodec());
      if (api != null) {
        StorageUniAPI.registerModule(api);
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                Map<String, Object> args = (Map<String, Object>) message;
                String regionNameArg = args.containsKey("regionName") ? (String)args.get("regionName") : "";
                String keyArg = args.containsKey("key") ? (String)args.get("key") : "";
                // A missing value stores the empty string; a value present as null is passed to
                // putString as null.
                String valueArg = args.containsKey("value") ? (String)args.get("value") : "";
                api.putString(regionNameArg, keyArg, valueArg);
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", toErrorMap(exception));
                String errorMessage = "error: " + exception;
              } finally {
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler((message, reply) -> {
            putStringFallback(message, reply);
        });
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "com.didi.flutter.uni_api.UniStorageServiceRegion.acquireBool",
              new StandardMessageCodec());
      if (api != null) {
        StorageUniAPI.registerModule(api);
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                Map<String, Object> args = (Map<String, Object>) message;
                String regionNameArg = args.containsKey("regionName") ? (String)args.get("regionName") : "";
                String keyArg = args.containsKey("key") ? (String)args.get("key") : "";
                // The primitive result is boxed so it can go into the reply map, and
                // StandardMessageCodec encodes it as a boolean.
                Boolean output = api.acquireBool(regionNameArg, keyArg);
                wrapped.put("result", output);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", toErrorMap(exception));
                String errorMessage = "error: " + exception;
              } finally {
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler((message, reply) -> {
            acquireBoolFallback(message, reply);
        });
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "com.didi.flutter.uni_api.UniStorageServiceRegion.acquireInt",
              new StandardMessageCodec());
      if (api != null) {
        StorageUniAPI.registerModule(api);
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                Map<String, Object> args = (Map<String, Object>) message;
                String regionNameArg = args.containsKey("regionName") ? (String)args.get("regionName") : "";
                String keyArg = args.containsKey("key") ? (String)args.get("key") : "";
                // acquireInt returns a long, boxed here, and the codec sends a Long back as a
                // 64-bit integer.
                Long output = api.acquireInt(regionNameArg, keyArg);
                wrapped.put("result", output);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", toErrorMap(exception));
                String errorMessage = "error: " + exception;
              } finally {
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler((message, reply) -> {
            acquireIntFallback(message, reply);
        });
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "com.didi.flutter.uni_api.UniStorageServiceRegion.acquireString",
              new StandardMessageCodec());
      if (api != null) {
        StorageUniAPI.registerModule(api);
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                Map<String, Object> args = (Map<String, Object>) message;
                String regionNameArg = args.containsKey("regionName") ? (String)args.get("regionName") : "";
                String keyArg = args.containsKey("key") ? (String)args.get("key") : "";
                // A null from acquireString is sent back as a null "result".
                String output = api.acquireString(regionNameArg, keyArg);
                wrapped.put("result", output);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", toErrorMap(exception));
                String errorMessage = "error: " + exception;
              } finally {
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler((message, reply) -> {
            acquireStringFallback(message, reply);
        });
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "com.didi.flutter.uni_api.UniStorageServiceRegion.acquireDouble",
              new StandardMessageCodec());
      if (api != null) {
        StorageUniAPI.registerModule(api);
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                Map<String, Object> args = (Map<String, Object>) message;
                String regionNameArg = args.containsKey("regionName") ? (String)args.get("regionName") : "";
                String keyArg = args.containsKey("key") ? (String)args.get("key") : "";
                // With UniStorageServiceRegionImpl, missing or unparsable stored values come back
                // as 0.0, so the reply does not tell them apart from a stored zero.
                Double output = api.acquireDouble(regionNameArg, keyArg);
                wrapped.put("result", output);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", toErrorMap(exception));
                String errorMessage = "error: " + exception;
              } finally {
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler((message, reply) -> {
            acquireDoubleFallback(message, reply);
        });
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "com.didi.flutter.uni_api.UniStorageServiceRegion.remove",
              new StandardMessageCodec());
      if (api != null) {
        StorageUniAPI.registerModule(api);
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                Map<String, Object> args = (Map<String, Object>) message;
                String regionNameArg = args.containsKey("regionName") ? (String)args.get("regionName") : "";
                String keyArg = args.containsKey("key") ? (String)args.get("key") : "";
                // remove takes no value, so only regionName and key are read; other map entries
                // are ignored.
                api.remove(regionNameArg, keyArg);
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", toErrorMap(exception));
                String errorMessage = "error: " + exception;
              } finally {
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler((message, reply) -> {
            removeFallback(message, reply);
        });
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "com.didi.flutter.uni_api.UniStorageServiceRegion.clear",
              new StandardMessageCodec());
      if (api != null) {
        StorageUniAPI.registerModule(api);
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                Map<String, Object> args = (Map<String, Object>) message;
                // clear reads only the region name; a message without it clears region "".
                String regionNameArg = args.containsKey("regionName") ? (String)args.get("regionName") : "";
                api.clear(regionNameArg);
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", toErrorMap(exception));
                String errorMessage = "error: " + exception;
              } finally {
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler((message, reply) -> {
            clearFallback(message, reply);
        });
      }
    }
  }

  // Builds the payload sent under "error": the throwable's toString as "message", its simple class
  // name as "code", and a null "details". For example, a ClassCastException with message m gives
  // code "ClassCastException" and message "java.lang.ClassCastException: m".
  public static Map<String, Object> toErrorMap(Throwable error) {
    Map<String, Object> errorMap = new HashMap<>();
    errorMap.put("message", error.toString());
    errorMap.put("code", error.getClass().getSimpleName());
    // details is always null, so no stack trace or cause is sent back.
    errorMap.put(
        "details",
        null
            );
    return errorMap;
  }

  // Fallbacks receive the unparsed message and its reply object when setup was given a null api;
  // each channel routes to the one named after its operation.
  private static void putBoolFallback(Object message, BasicMessageChannel.Reply<Object> reply) {
    reply.reply(null);
  }
  private static void putIntFallback(Object message, BasicMessageChannel.Reply<Object> reply) {
    reply.reply(null);
  }
  private static void putDoubleFallback(Object message, BasicMessageChannel.Reply<Object> reply) {
    reply.reply(null);
  }
  private static void putStringFallback(Object message, BasicMessageChannel.Reply<Object> reply) {
    reply.reply(null);
  }
  private static void acquireBoolFallback(Object message, BasicMessageChannel.Reply<Object> reply) {
    reply.reply(null);
  }
  private static void acquireIntFallback(Object message, BasicMessageChannel.Reply<Object> reply) {
    reply.reply(null);
  }
  private static void acquireStringFallback(Object message, BasicMessageChannel.Reply<Object> reply) {
    reply.reply(null);
  }
  private static void acquireDoubleFallback(Object message, BasicMessageChannel.Reply<Object> reply) {
    reply.reply(null);
  }
  private static void removeFallback(Object message, BasicMessageChannel.Reply<Object> reply) {
    reply.reply(null);
  }
  private static void clearFallback(Object message, BasicMessageChannel.Reply<Object> reply) {
    reply.reply(null);
  }
}
