/*
 * The app's tracking entry point. Each event it is given is kept, in order, in this process's
 * record (getEvents reads it back); the upload to the tracking server is not part of this build.
 * A label given with an event is its "label" attribute; an error is an event "omg_error" with its
 * fields as attributes.
 */
package com.didichuxing.omega.sdk;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.didichuxing.omega.sdk.common.record.Event;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Omega {

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static final String OMEGA_ID = UUID.randomUUID().toString();

    private Omega() {
    }

    public static void init(Context context) {
    }

    public static Event newEvent(String eventId) {
        return new Event(eventId);
    }

    public static void trackEvent(Event event) {
        EVENTS.add(event);
    }

    public static void trackEvent(String eventId) {
        trackEvent(eventId, null, null);
    }

    public static void trackEvent(String eventId, Map<String, ?> attrs) {
        trackEvent(eventId, null, attrs);
    }

    public static void trackEvent(String eventId, String label) {
        trackEvent(eventId, label, null);
    }

    public static void trackEvent(String eventId, String label, Map<String, ?> attrs) {
        Event event = newEvent(eventId);
        event.putAllAttrs(attrs);
        if (label != null) {
            event.putAttr("label", label);
        }
        trackEvent(event);
    }

    public static void trackError(String module, String name, String type, String message, Map<String, ?> attrs) {
        Event event = newEvent("omg_error");
        event.putAllAttrs(attrs);
        event.putAttr("module", module);
        event.putAttr("name", name);
        event.putAttr("type", type);
        event.putAttr("message", message);
        trackEvent(event);
    }

    /**
     * This installation's tracking id, the same for every call in a process.
     */
    public static String getOmegaId() {
        return OMEGA_ID;
    }

    public static String getOmegaIdSafety() {
        return OMEGA_ID;
    }

    /**
     * Lets the page in the web view track events: window.Omega.trackEvent(id, attrsJson).
     */
    public static void addJsOmegaSDK(WebView webView) {
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void trackEvent(String eventId, String attrsJson) {
                Event event = newEvent(eventId);
                try {
                    JSONObject attrs = new JSONObject(attrsJson == null || attrsJson.isEmpty() ? "{}" : attrsJson);
                    for (Iterator<String> keys = attrs.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        event.putAttr(key, attrs.opt(key));
                    }
                } catch (JSONException e) {
                    event.putAttr("attrs", attrsJson);
                }
                Omega.trackEvent(event);
            }
        }, "Omega");
    }

    /**
     * The events tracked so far in this process, oldest first.
     */
    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
