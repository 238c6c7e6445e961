/*
 * Implements the default storage service by passing every call to the UniDefaultStorage singleton.
 * Longs and booleans use its typed setters and getters. Doubles are stored as strings and parsed
 * back when read, so a double written under a key can also be read with acquireString.
 */
package com.didi.flutter.uni_storage;

import com.didi.flutter.uni_storage.config.UniDefaultStorage;

public class UniStorageServiceDefaultImpl implements UniStorageServiceDefault {
    @Override
    public void putInt(String key, long value) {
        UniDefaultStorage.getInstance().setLong(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        // value + "" uses Double.toString; for example, 1.5 becomes "1.5" and 1e20 becomes
        // "1.0E20", and Double.parseDouble reads both back exactly.
        UniDefaultStorage.getInstance().setString(key, value + "");
    }

    @Override
    public void putString(String key, String value) {
        UniDefaultStorage.getInstance().setString(key, value);
    }

    @Override
    public void putBool(String key, boolean value) {
        UniDefaultStorage.getInstance().setBoolean(key, value);
    }

    @Override
    public long acquireInt(String key) {
        return UniDefaultStorage.getInstance().getLong(key);
    }

    @Override
    public double acquireDouble(String key) {
        String value = UniDefaultStorage.getInstance().getString(key);
        // A missing (null) or unparsable string makes parseDouble throw, and the empty catch
        // leaves temp at 0.0, so "abc" reads back as 0.0.
        double temp = 0.0;
        try {
            temp = Double.parseDouble(value);
        } catch (Exception e) {
        }
        return temp;
    }

    @Override
    public String acquireString(String key) {
        return UniDefaultStorage.getInstance().getString(key);
    }

    @Override
    public boolean acquireBool(String key) {
        return UniDefaultStorage.getInstance().getBoolean(key);
    }

    @Override
    public void remove(String key) {
        UniDefaultStorage.getInstance().remove(key);
    }

    @Override
    public void clear() {
        UniDefaultStorage.getInstance().clear();
    }
}
