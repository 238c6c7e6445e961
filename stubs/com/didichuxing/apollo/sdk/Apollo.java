/*
 * Stands in for the remote-toggle SDK (com.didichuxing.apollo.sdk.Apollo). Toggles are read once
 * from a local settings file instead of the toggle server: stubs/apollo-toggles.json below the
 * working directory, or the file the system property apollo.toggles names (read again when the
 * property comes to name another file). The file maps each
 * toggle name to {"allow": true|false, "testKey": "...", "logRate": n, "params": {...}}. A toggle
 * that is not there is off, whatever default a caller names, and has no
 * parameters. Since the file does not change while the app runs, state-change listeners are kept
 * but never told, and cache-loaded listeners are told at once.
 */
package com.didichuxing.apollo.sdk;

import com.didichuxing.apollo.sdk.observer.OnCacheLoadedListener;
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Apollo {

    public static final String FILE_PROPERTY = "apollo.toggles";

    private static final List<OnToggleStateChangeListener> STATE_LISTENERS = new CopyOnWriteArrayList<>();
    private static JsonObject sToggles;
    private static String sTogglesFile;

    private Apollo() {
    }

    private static synchronized JsonObject toggles() {
        String path = System.getProperty(FILE_PROPERTY, "stubs/apollo-toggles.json");
        if (sToggles == null || !path.equals(sTogglesFile)) {
            sTogglesFile = path;
            File file = new File(path);
            sToggles = new JsonObject();
            if (file.isFile()) {
                try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                    sToggles = JsonParser.parseReader(reader).getAsJsonObject();
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + file, e);
                }
            }
        }
        return sToggles;
    }

    public static IToggle getToggle(String name) {
        return getToggle(name, false);
    }

    public static IToggle getToggle(String name, boolean defaultValue) {
        JsonElement entry = name == null ? null : toggles().get(name);
        JsonObject toggle = entry != null && entry.isJsonObject() ? entry.getAsJsonObject() : null;
        return new Toggle(name, toggle, toggle != null && toggle.has("allow") && toggle.get("allow").getAsBoolean());
    }

    /**
     * The toggle as {"name", "allow", "params"}.
     */
    public static JSONObject getJsonToggle(String name) {
        IToggle toggle = getToggle(name);
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("allow", toggle.allow());
            json.put("params", new JSONObject(((Toggle) toggle).params().toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public static void addCacheLoadedListener(OnCacheLoadedListener listener) {
        toggles();
        listener.onCacheAlreadyLoaded();
    }

    public static void addToggleStateChangeListener(OnToggleStateChangeListener listener) {
        STATE_LISTENERS.add(listener);
    }

    private static final class Toggle implements IToggle, IExperiment {

        private final String mName;
        private final JsonObject mToggle;
        private final boolean mAllow;

        Toggle(String name, JsonObject toggle, boolean allow) {
            mName = name;
            mToggle = toggle;
            mAllow = allow;
        }

        JsonObject params() {
            JsonElement params = mToggle == null ? null : mToggle.get("params");
            return params != null && params.isJsonObject() ? params.getAsJsonObject() : new JsonObject();
        }

        @Override
        public boolean allow() {
            return mAllow;
        }

        @Override
        public IExperiment getExperiment() {
            return this;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public Integer getLogRate() {
            return mToggle != null && mToggle.has("logRate") ? mToggle.get("logRate").getAsInt() : 0;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getParam(String name, T defaultValue) {
            JsonElement value = params().get(name);
            if (value == null || value.isJsonNull()) {
                return defaultValue;
            }
            if (defaultValue == null) {
                return (T) new Gson().fromJson(value, Object.class);
            }
            Object param;
            if (defaultValue instanceof String) {
                param = value.isJsonPrimitive() ? value.getAsString() : value.toString();
            } else if (defaultValue instanceof Integer) {
                param = value.getAsInt();
            } else if (defaultValue instanceof Long) {
                param = value.getAsLong();
            } else if (defaultValue instanceof Double) {
                param = value.getAsDouble();
            } else if (defaultValue instanceof Float) {
                param = value.getAsFloat();
            } else if (defaultValue instanceof Boolean) {
                param = value.getAsBoolean();
            } else {
                param = new Gson().fromJson(value, defaultValue.getClass());
            }
            return (T) param;
        }

        @Override
        public String getStringParam(String name, String defaultValue) {
            return getParam(name, defaultValue);
        }

        @Override
        public int getIntParam(String name, int defaultValue) {
            return getParam(name, defaultValue);
        }

        @Override
        public double getDoubleParam(String name, double defaultValue) {
            return getParam(name, defaultValue);
        }

        @Override
        public String getTestKey() {
            return mToggle != null && mToggle.has("testKey") ? mToggle.get("testKey").getAsString() : "";
        }
    }
}
