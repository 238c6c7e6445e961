/*
 * Connects a message channel to a CustomerCommonPlugin implementation. setup installs a handler on
 * one fixed channel name. Each incoming message map is unpacked into arguments and the plugin is
 * called. The plugin's asynchronous Result becomes a reply map under "result". If unpacking or the
 * call throws, the reply instead carries an "error" map built by errorToMap. Without a plugin, the
 * channel gets a handler whose body does nothing with the message.
 */
package com.didi.rlab.uni_food_customer_foundation.common;

import com.didi.rlab.uni_food_customer_foundation.CustomerFoundationUniAPI;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

public class CustomerCommonPluginRegister {
    /**
     * Builds the error payload: the throwable's toString as "message", its simple class name as
     * "code" and a null "details" entry. For example, new IllegalStateException("x") gives code
     * "IllegalStateException".
     */
    public static Map<String, Object> errorToMap(Throwable th) {
        HashMap hashMap = new HashMap();
        hashMap.put("message", th.toString());
        hashMap.put("code", th.getClass().getSimpleName());
        hashMap.put("details", (Object) null);
        return hashMap;
    }

    public static void handleUnregistered(Object obj, BasicMessageChannel.Reply reply) {
        reply.reply(null);
    }

    /**
     * The map passed in is the per-call map from handleGetNtpCurrentTimeMillis. A null value is
     * stored explicitly, so the "result" key is always present. If replying throws, the same map
     * gains an "error" entry and is sent a second time.
     */
    public static void replyWithResult(final Map<String, Object> map, BasicMessageChannel.Reply<Map<String, Object>> reply, Long l) {
        try {
            if (l == null) {
                map.put("result", null);
            } else {
                map.put("result", l);
            }
            reply.reply(map);
        } catch (Error | RuntimeException th) {
            map.put("error", errorToMap(th));
            reply.reply(map);
            new StringBuilder("error: ").append(th);
        }
    }

    public static void setup(BinaryMessenger binaryMessenger, final CustomerCommonPlugin customerCommonPlugin) {
        CustomerFoundationUniAPI.init(binaryMessenger);
        BasicMessageChannel basicMessageChannel = new BasicMessageChannel(binaryMessenger, "com.didi.flutter.uni_api.CustomerCommonPlugin.getNtpCurrentTimeMillis", new StandardMessageCodec());
        // The plugin is registered as a module only when one is supplied. The null branch below
        // still claims the channel name.
        if (customerCommonPlugin != null) {
            CustomerFoundationUniAPI.registerModule(customerCommonPlugin);
            basicMessageChannel.setMessageHandler(new BasicMessageChannel.MessageHandler() {
                public void onMessage(Object obj, BasicMessageChannel.Reply reply) {
                    CustomerCommonPluginRegister.handleGetNtpCurrentTimeMillis(customerCommonPlugin, obj, reply);
                }
            });
            return;
        }
        basicMessageChannel.setMessageHandler(new BasicMessageChannel.MessageHandler() {
            public void onMessage(Object obj, BasicMessageChannel.Reply reply) {
                CustomerCommonPluginRegister.handleUnregistered(obj, reply);
            }
        });
    }

    /**
     * The message must be a Map. A missing "cashierParam" becomes "" and a missing
     * "isIgnoreCallback" becomes false. A non-Map message or a wrongly typed value throws
     * ClassCastException, which the catch turns into an error reply. On success the reply is not
     * sent here; it is deferred until the plugin calls Result.success, which may happen after this
     * method returns.
     */
    public static void handleGetNtpCurrentTimeMillis(final CustomerCommonPlugin customerCommonPlugin, Object obj, BasicMessageChannel.Reply<Map<String, Object>> reply) {
        final HashMap hashMap = new HashMap();
        try {
            Map map = (Map) obj;
            customerCommonPlugin.getNtpCurrentTimeMillis(map.containsKey("cashierParam") ? (String) map.get("cashierParam") : "", map.containsKey("isIgnoreCallback") ? ((Boolean) map.get("isIgnoreCallback")).booleanValue() : false, new CustomerCommonPlugin.Result<Long>() {
                public void success(Long l) {
                    CustomerCommonPluginRegister.replyWithResult(hashMap, reply, l);
                }
            });
        } catch (Error | RuntimeException th) {
            // Only failures raised before or inside the plugin call reach this path. Once the
            // plugin has called success, errors are handled inside replyWithResult.
            hashMap.put("error", errorToMap(th));
            reply.reply(hashMap);
            new StringBuilder("error: ").append(th);
        }
    }
}
