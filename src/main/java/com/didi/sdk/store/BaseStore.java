package com.didi.sdk.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * A named key/value store kept in the app's private preferences file of that name, with an
 * in-memory copy of what was read or written.
 */
public class BaseStore {

    private final String mName;
    private final Map<String, Object> mCache = new HashMap<>();
    private Context mContext;

    public BaseStore(String name) {
        mName = name;
    }

    private SharedPreferences prefs(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    /** Keeps value under key and writes it to the file. */
    public synchronized void putAndSave(Context context, String key, String value) {
        mCache.put(key, value);
        prefs(context).edit().putString(key, value).apply();
    }

    /** The value of key, from memory or else from the file; null when never stored. */
    public synchronized Object getInner(Context context, String key) {
        Object value = mCache.get(key);
        if (value == null) {
            value = prefs(context).getString(key, null);
            if (value != null) {
                mCache.put(key, value);
            }
        }
        return value;
    }

    /** Drops key from memory and, once the store has been used with a context, from the file. */
    public synchronized void clearAll(String key) {
        mCache.remove(key);
        if (mContext != null) {
            mContext.getSharedPreferences(mName, Context.MODE_PRIVATE).edit().remove(key).apply();
        }
    }
}
