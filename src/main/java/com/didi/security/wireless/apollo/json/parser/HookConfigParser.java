/*
 * Parses the hook configuration. The input is passed through XorUtils.xorBytes, read as a JSON
 * object and turned into a HookConfig holding a version, a global enable flag and one
 * HookMethodConfig per usable entry of items. parseLongList and parseStringList supply each
 * entry's list arguments. Null or empty input, or any failure outside a single item, yields
 * HookConfig.defaultConfig().
 */
package com.didi.security.wireless.apollo.json.parser;

import com.didi.security.LogUtils;
import com.didi.security.utils.XorUtils;
import com.didi.security.wireless.apollo.json.bean.HookConfig;
import com.didi.security.wireless.apollo.json.bean.HookMethodConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HookConfigParser {

    private HookConfigParser() {
    }

    public static List<Long> parseLongList(JSONArray array) {
        List<Long> res = new ArrayList<Long>();
        if (array == null) return res;

        for (int i = 0; i < array.length(); i++) {
            try {
                // getLong throws for a value it cannot read as a long; that element is skipped and
                // the rest are kept.
                res.add(array.getLong(i));
            } catch (Throwable ignored) {
            }
        }
        return res;
    }

    public static List<String> parseStringList(JSONArray array) {
        List<String> res = new ArrayList<String>();
        if (array == null) return res;

        for (int i = 0; i < array.length(); i++) {
            String v = array.optString(i, null);
            // Empty strings are dropped, but unlike ApolloConfigLoader.addNonEmpty, values are not
            // trimmed.
            if (v != null && v.length() > 0) {
                res.add(v);
            }
        }
        return res;
    }

    public static HookConfig parse(String json) {
        if (json == null || json.length() == 0) return HookConfig.defaultConfig();

        try {
            // placeholder XOR key
            byte[] k = new byte[]{0x00};
            String deXor = new String(XorUtils.xorBytes(json.getBytes(), k));

            JSONObject root = new JSONObject(deXor);
            // A missing version defaults to 1 and a missing enable to true.
            int version = root.optInt("version", 1);
            boolean enable = root.optBoolean("enable", true);

            JSONArray items = root.optJSONArray("items");
            List<HookMethodConfig> list = new ArrayList<HookMethodConfig>();
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject o = items.optJSONObject(i);
                    // Entries that are not JSON objects are skipped.
                    if (o == null) continue;

                    // The per-item try means a failure while building one HookMethodConfig drops
                    // only that entry, not the whole list.
                    try {
                        HookMethodConfig cfg = new HookMethodConfig(
                                o.optString("id", null),
                                o.optBoolean("enable", true),
                                parseLongList(o.optJSONArray("versionCode")),
                                o.optString("className", null),
                                o.optString("methodName", null),
                                parseStringList(o.optJSONArray("parameterTypes"))
                        );
                        list.add(cfg);
                    } catch (Throwable ignored) {
                    }
                }
            }
            return new HookConfig(version, enable, list);
        } catch (Throwable t) {
            LogUtils.logInfo("parse error: " + t.getLocalizedMessage());
            return HookConfig.defaultConfig();
        }
    }
}
