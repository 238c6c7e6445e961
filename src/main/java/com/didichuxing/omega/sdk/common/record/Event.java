/*
 * One tracking event: its id, the time it was made and its attributes.
 */
package com.didichuxing.omega.sdk.common.record;

import com.didi.sdk.util.SystemUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Event {

    private final String mEventId;
    private final long mTs = System.currentTimeMillis();
    private final Map<String, Object> mAttrs = new LinkedHashMap<>();

    public Event(String eventId) {
        mEventId = eventId;
    }

    public String getEventId() {
        return mEventId;
    }

    public long getTs() {
        return mTs;
    }

    public void putAttr(String key, Object value) {
        mAttrs.put(key, value);
    }

    public void putAllAttrs(Map<String, ?> attrs) {
        if (attrs != null) {
            mAttrs.putAll(attrs);
        }
    }

    /** Puts the device's network type ("WIFI", "4G", ... or "NONE") as net_type. */
    public void putNetType() {
        putAttr("net_type", SystemUtil.getNetworkType());
    }

    public Object getAttr(String key) {
        return mAttrs.get(key);
    }

    public Map<String, Object> getAllAttrs() {
        return Collections.unmodifiableMap(mAttrs);
    }

    @Override
    public String toString() {
        return mEventId + mAttrs;
    }
}
