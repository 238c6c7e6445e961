/*
 * An IStorage kept in the app's private SharedPreferences file of the given name. Writes are
 * applied in the background; an editor's commit(callback) writes at once and reports whether the
 * file was written. A key that is absent reads as 0, false or null.
 */
package com.didi.flutter.uni_storage.config;

import android.content.Context;
import android.content.SharedPreferences;

public class OptimizedSharedPreferencesStorage implements IStorage {

    /**
     * Fetched once in the constructor and kept; Android hands back the same cached instance for
     * the same file name, so two storages with one name see each other's writes.
     */
    private final SharedPreferences preferences;

    public OptimizedSharedPreferencesStorage(String name, Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public boolean has(String key) {
        return preferences.contains(key);
    }

    @Override
    public int getInt(String key) {
        // Because an absent key reads as 0, a stored 0 and a missing key look the same; call has()
        // to tell them apart, and a key stored under another type makes SharedPreferences throw
        // ClassCastException.
        return preferences.getInt(key, 0);
    }

    @Override
    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    @Override
    public float getFloat(String key) {
        return preferences.getFloat(key, 0f);
    }

    @Override
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    @Override
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    @Override
    public void setInt(String key, int value) {
        // Each setter opens its own editor and applies it: the in-memory value changes at once, so
        // a read right after sees it, while the disk write happens later; several setters in a row
        // are separate writes, so use edit() to group them.
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public void setFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    @Override
    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    @Override
    public void clear() {
        // Removes every key in this file, not only the ones this class wrote.
        preferences.edit().clear().apply();
    }

    @Override
    public IEditor edit() {
        // One editor backs the returned IEditor, so puts pile up in it and nothing is visible to
        // reads until a commit.
        final SharedPreferences.Editor editor = preferences.edit();
        return new IEditor() {
            @Override
            public IEditor putInt(String key, int value) {
                editor.putInt(key, value);
                return this;
            }

            @Override
            public IEditor putLong(String key, long value) {
                editor.putLong(key, value);
                return this;
            }

            @Override
            public IEditor putFloat(String key, float value) {
                editor.putFloat(key, value);
                return this;
            }

            @Override
            public IEditor putString(String key, String value) {
                editor.putString(key, value);
                return this;
            }

            @Override
            public IEditor putBoolean(String key, boolean value) {
                editor.putBoolean(key, value);
                return this;
            }

            @Override
            public void commit() {
                // Uses apply, so it returns before the disk write and a failed write is not
                // reported.
                editor.apply();
            }

            @Override
            public void commit(Callback callback) {
                // Blocks the calling thread until the file is written; succeed is false when the
                // write failed.
                boolean succeed = editor.commit();
                if (callback != null) {
                    callback.done(succeed);
                }
            }
        };
    }
}
