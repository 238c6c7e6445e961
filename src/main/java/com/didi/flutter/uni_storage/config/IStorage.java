/*
 * Defines a key-value store of ints, longs, floats, strings and booleans. Single writes go through
 * the setters. An editor batches several puts into one commit, whose outcome can be reported
 * through a callback.
 */
package com.didi.flutter.uni_storage.config;

public interface IStorage {
    boolean has(String key);
    int getInt(String key);
    long getLong(String key);
    float getFloat(String key);
    String getString(String key);
    boolean getBoolean(String key);

    void setInt(String key, int value);
    void setLong(String key, long value);
    void setFloat(String key, float value);
    void setString(String key, String value);
    void setBoolean(String key, boolean value);

    void remove(String key);
    void clear();
    IEditor edit();

    interface IEditor {
        IEditor putInt(String key, int value);
        IEditor putLong(String key, long value);
        IEditor putFloat(String key, float value);
        IEditor putString(String key, String value);
        IEditor putBoolean(String key, boolean value);
        void commit();
        /**
         * Same as commit(), but reports through done(boolean) whether the batched writes
         * succeeded.
         */
        void commit(Callback callback);
    }

    interface Callback {
        void done(boolean succeed);
    }
}
