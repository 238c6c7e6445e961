/*
 * A small persistent store, one per storage class: its values are kept by key in a preferences
 * file named after the class.
 */
package com.didi.foundation.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.soda.customer.app.GlobalContext;

public class Storage {

    private SharedPreferences mPreferences;

    private synchronized SharedPreferences preferences() {
        if (mPreferences == null) {
            mPreferences = GlobalContext.getContext().getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        }
        return mPreferences;
    }

    public String getString(String key) {
        return preferences().getString(key, null);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public long getLong(String key) {
        return preferences().getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
