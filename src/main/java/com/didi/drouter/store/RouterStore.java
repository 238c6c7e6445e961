/*
 * Holds what the generated tables in loader/host register, loaded by name on first use (a table
 * that is not in the build leaves its part empty). A URI is matched in lower case, as the tables
 * write their keys: a fixed key by its scheme://host + path text, a pattern entry part by part.
 */
package com.didi.drouter.store;

import android.net.Uri;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class RouterStore {

    private static final Map<String, Object> routers = new LinkedHashMap<>();
    private static final Map<String, Object> services = new LinkedHashMap<>();
    private static boolean loaded;

    private static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        load("com.didi.drouter.loader.host.RouterLoader", routers);
        load("com.didi.drouter.loader.host.ServiceLoader", services);
    }

    private static void load(String table, Map<String, Object> map) {
        try {
            ((MetaLoader) Class.forName(table).getDeclaredConstructor().newInstance()).load(map);
        } catch (ReflectiveOperationException e) {
            Log.w("DRouter", "no table " + table);
        }
    }

    /** The routes of the URI: the fixed key's entry first, then the pattern entries in table order. */
    public static Set<RouterMeta> getRouterMetas(Uri uri) {
        load();
        String scheme = lower(uri.getScheme());
        String host = lower(uri.getHost());
        String path = lower(uri.getPath());
        Set<RouterMeta> metas = new LinkedHashSet<>();
        Object fixed = routers.get(scheme + "://" + host + path);
        if (fixed instanceof RouterMeta) {
            metas.add((RouterMeta) fixed);
        }
        for (Object value : routers.values()) {
            RouterMeta meta = (RouterMeta) value;
            if (meta.isPattern() && meta.matches(scheme, host, path)) {
                metas.add(meta);
            }
        }
        return metas;
    }

    @SuppressWarnings("unchecked")
    public static Set<RouterMeta> getServiceMetas(Class<?> function) {
        load();
        Object metas = services.get(function.getName());
        return metas == null ? Collections.<RouterMeta>emptySet() : (Set<RouterMeta>) metas;
    }

    private static String lower(String part) {
        return part == null ? "" : part.toLowerCase(Locale.ROOT);
    }
}
