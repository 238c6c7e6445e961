/*
 * Values carried by a Request or a Result. Extras go into a Bundle (an activity route hands them
 * to the activity's Intent); additions are any objects, for handlers only. A request's URI query
 * parameters are string extras, so the typed getters also read numbers and booleans given as text.
 */
package com.didi.drouter.router;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class DataExtras<T extends DataExtras<T>> {

    protected final Bundle extras = new Bundle();
    private final Map<String, Object> additions = new HashMap<>();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T putExtra(String key, String value) {
        extras.putString(key, value);
        return self();
    }

    public T putExtra(String key, boolean value) {
        extras.putBoolean(key, value);
        return self();
    }

    public T putExtra(String key, int value) {
        extras.putInt(key, value);
        return self();
    }

    public T putExtra(String key, long value) {
        extras.putLong(key, value);
        return self();
    }

    public T putExtra(String key, double value) {
        extras.putDouble(key, value);
        return self();
    }

    public T putExtra(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return self();
    }

    public T putExtra(String key, Serializable value) {
        extras.putSerializable(key, value);
        return self();
    }

    public T putExtras(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return self();
    }

    public T putIntegerArrayList(String key, ArrayList<Integer> value) {
        extras.putIntegerArrayList(key, value);
        return self();
    }

    public T putAddition(String key, Object value) {
        additions.put(key, value);
        return self();
    }

    public String getString(String key) {
        Object value = extras.get(key);
        return value == null ? null : value.toString();
    }

    /** 0 when missing; text is parsed, so text that is no number throws NumberFormatException. */
    public int getInt(String key) {
        Object value = extras.get(key);
        return value instanceof String ? Integer.parseInt((String) value) : extras.getInt(key);
    }

    public long getLong(String key) {
        Object value = extras.get(key);
        return value instanceof String ? Long.parseLong((String) value) : extras.getLong(key);
    }

    public boolean getBoolean(String key) {
        Object value = extras.get(key);
        return value instanceof String ? Boolean.parseBoolean((String) value) : extras.getBoolean(key);
    }

    public Serializable getSerializable(String key) {
        return extras.getSerializable(key);
    }

    public <P extends Parcelable> P getParcelable(String key) {
        return extras.getParcelable(key);
    }

    public Object getAddition(String key) {
        return additions.get(key);
    }
}
