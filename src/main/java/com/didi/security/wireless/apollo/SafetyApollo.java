/*
 * Registers toggle configs by event id and, on registration, hands each one the value cached in a
 * private file from an earlier run, then deletes that file. It also schedules a read of the
 * current toggle five seconds later on a dedicated background thread, and writes any non-empty
 * result back to the same file. A fresh value therefore only reaches a config on a later add for
 * the same id. The shared singleton holds the context, the handler and the configs map. Add relies
 * on the handler and context, which are set only when the first inst call passes a non-null
 * context.
 */
package com.didi.security.wireless.apollo;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps registered toggle configs and caches each toggle value in a private file per event id.
 */
public class SafetyApollo {
    public static final String cachePrefix = "wsg_khporujx_";
    /**
     * Volatile so the double-checked locking in inst publishes a fully constructed instance.
     */
    public static volatile SafetyApollo instance;
    public Handler handler = null;
    public final Map<String, ApolloConfig> configs = new HashMap<>();
    public Context context;
    private SafetyApollo(Context context) {
        // With a null context the constructor returns early, leaving both context and handler
        // null.
        if (context == null) {
            return;
        }
        this.context = context;
        // One looper thread runs every delayed toggle read and cache write in order.
        HandlerThread thread = new HandlerThread("safety_apollo_thread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Only the context from the first call is kept; arguments to later calls are ignored.
     */
    public static SafetyApollo inst(Context applicationContext) {
        if (instance == null) {
            synchronized (SafetyApollo.class) {
                if (instance == null) {
                    instance = new SafetyApollo(applicationContext);
                }
            }
        }
        return instance;
    }

    public void add(final ApolloConfig item) {
        if (item == null) return;
        String eventId = item.eventId();
        // readFile returns an empty string when no cache file exists, so isEmpty skips delivery on
        // a first run.
        String cfg = readFile(cacheFileName(eventId));

        if (!TextUtils.isEmpty(cfg)) {
            item.onConfig(cfg);
            // Deleting after delivery means a cached value is applied once; the next value comes
            // only from the write scheduled below.
            deleteCache(cacheFileName(eventId));
        }
        scheduleRead(eventId, item);
        // A duplicate event id replaces the earlier config in the map, but the earlier config's
        // scheduled read still runs.
        configs.put(eventId, item);
    }

    // Reads the toggle after a delay and caches it for the next start.
    public final void scheduleRead(final String eventId, final ApolloConfig apolloConfig) {
        // Posted with a 5000 ms delay, so the toggle is read about five seconds after add.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String cfg = apolloConfig.readToggle();
                // A null or empty toggle writes nothing, so the next add for this id gets no
                // cached value.
                if (!TextUtils.isEmpty(cfg)) {
                    writeFile(cacheFileName(eventId), cfg);
                }
            }
        }, 5000);
    }

    public final String cacheFileName(String eventId) {
        return cachePrefix + eventId;
    }

    public void deleteCache(String fileName) {
        try {
            File f = new File(context.getFilesDir(), fileName);
            f.delete();
        } catch (Throwable ignored) {

        }
    }

    /**
     * Joins lines with a newline between them but none at the end, so a file holding "a\nb\n"
     * reads back as "a\nb"; any failure, including a missing file, yields "".
     */
    public final String readFile(String filename) {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader bufReader = null;
        try {
            fis = context.openFileInput(filename);
            isr = new InputStreamReader(fis);
            bufReader = new BufferedReader(isr);
            StringBuilder buffer = new StringBuilder();
            String line;
            // Marks whether a line has already been appended, so the separator goes only between
            // lines.
            boolean c = false;
            while ((line = bufReader.readLine()) != null) {
                if (c) {
                    buffer.append("\n");
                } else {
                    c = true;
                }
                buffer.append(line);
            }
            return buffer.toString();
        } catch (Throwable ignored) {
        } finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (Throwable ignored) {
            }
            try {
                if (isr != null) {
                    isr.close();
                }
            } catch (Throwable ignored) {
            }
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Throwable ignored) {

            }
        }
        return "";
    }

    public final void writeFile(String filename, String content) {
        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE replaces any existing content of the file.
            outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            outputStream.write(content.getBytes());
        } catch (Throwable ignored) {

        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Throwable ignored) {

            }
        }
    }

    /**
     * Returns null for an event id that was never added.
     */
    public ApolloConfig get(String eventId) {
        return configs.get(eventId);
    }

    /**
     * Subclasses supply the id and the toggle reader; readToggle runs on the background thread,
     * onConfig on the thread calling add.
     */
    public static abstract class ApolloConfig {
        public abstract String eventId();

        public abstract String readToggle();

        protected String config;

        public final String getConfig() {
            return config;
        }

        public void onConfig(@NonNull String data) {
            config = data;
        }
    }
}
