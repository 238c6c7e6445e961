/*
 * Delegates every IStorage operation to an OptimizedSharedPreferencesStorage created in the
 * constructor. A subclass gets a named persistent store just by choosing a name. No method adds
 * logic of its own: reads, writes, removals, clear and edit all go straight to the delegate held
 * in the storage field.
 */
package com.didi.flutter.uni_storage.config;

import android.content.Context;

public abstract class Storage implements IStorage {
    /**
     * Public and non-final, so it can be replaced after construction. Every method reads it at
     * call time, so a replacement takes effect on the next call.
     */
    public IStorage storage;

    public Storage(Context context) {
        // Without an explicit name, the store is keyed by the runtime class name. Each concrete
        // subclass using this constructor therefore gets its own store, named by its fully
        // qualified class name.
        storage = new OptimizedSharedPreferencesStorage(getClass().getName(), context);
    }

    public Storage(String name, Context context) {
        storage = new OptimizedSharedPreferencesStorage(name, context);
    }

    @Override
    public void clear() {
        storage.clear();
    }

    @Override
    public IEditor edit() {
        return storage.edit();
    }

    @Override
    public boolean getBoolean(String key) {
        return storage.getBoolean(key);
    }

    @Override
    public float getFloat(String key) {
        return storage.getFloat(key);
    }

    @Override
    public int getInt(String key) {
        return storage.getInt(key);
    }

    @Override
    public long getLong(String key) {
        return storage.getLong(key);
    }

    @Override
    public String getString(String key) {
        return storage.getString(key);
    }

    @Override
    public boolean has(String key) {
        return storage.has(key);
    }

    @Override
    public void remove(String key) {
        storage.remove(key);
    }

    @Override
    public void setBoolean(String key, boolean value) {
        storage.setBoolean(key, value);
    }

    @Override
    public void setFloat(String key, float value) {
        storage.setFloat(key, value);
    }

    @Override
    public void setInt(String key, int value) {
        storage.setInt(key, value);
    }

    @Override
    public void setLong(String key, long value) {
        storage.setLong(key, value);
    }

    @Override
    public void setString(String key, String value) {
        storage.setString(key, value);
    }
}
