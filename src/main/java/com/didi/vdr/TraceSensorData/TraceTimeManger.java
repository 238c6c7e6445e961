package com.didi.vdr.TraceSensorData;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tracks tracing time per calendar day in the default SharedPreferences, under keyPrefix plus the
 * yyyyMMdd date.
 */
public class TraceTimeManger {

    /**
     * The key for trace duration, will store as key-value pair in SharedPreference
     */
    private static final String keyPrefix = "vdr_trace_date:";

    // Max duration of SDK running
    private long maxTraceDuration = 2 * 60 * 60 * 1000; // 2 hours

    // Current date string
    private String today = null;

    // The start point for current resume session, calculated elapse time using end point minus start point
    private long resumeTime;

    // The elapsed time today, no matter how many resume-pause sessions
    private long elapsedTime;


    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private static TraceTimeManger instance;

    private final Context context;


    private TraceTimeManger(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.editor = prefs.edit();
    }

    static TraceTimeManger getInstance(Context context) {
        if (instance == null) {
            synchronized (TraceTimeManger.class) {
                if (instance == null) {
                    instance = new TraceTimeManger(context);
                }
            }
        }

        return instance;
    }

    /**
     * Set the max trace duration
     *
     * @param maxTraceDuration is millisecond
     */
    void setMaxDuration(long maxTraceDuration) {
        // Negative values are ignored; 0 is accepted and makes any positive elapsed time exceed
        // the limit.
        if (maxTraceDuration < 0) {
            return;
        }

        this.maxTraceDuration = maxTraceDuration;
    }

    /**
     * Load local elapsed time only for today, if today is not found, clean all saved time
     */
    void loadToday() {
        Date now = new Date();
        today = dateFormat.format(now);
        String key = keyPrefix + today;
        // The removals are staged on the shared editor and applied by the next save; only the
        // trace keys go, the app's other preferences stay.
        if (!prefs.contains(key)) {
            /// need clean old data
            for (String old : prefs.getAll().keySet()) {
                if (old.startsWith(keyPrefix)) editor.remove(old);
            }
            elapsedTime = 0;
        } else  {
            elapsedTime = prefs.getLong(key, 0);
        }
    }

    /**
     * Record current timestamp as resume time
     */
    void markResumed() {
        resumeTime = System.currentTimeMillis();
    }

    /**
     * Accumulate elapse time and store in local
     */
    void save() {
        // resumeTime moves forward on each accumulation, so repeated saves do not count the same
        // span twice: resume at 1000 ms and save at 4000 adds 3000, then a check at 5000 adds 1000
        // more.
        accumulateElapsed();
        editor.putLong(keyPrefix + today, elapsedTime).apply();
    }

    /**
     * accumulate & calculate diff
     */
    void accumulateElapsed() {
        long current = System.currentTimeMillis();
        elapsedTime += current - resumeTime;
        resumeTime = current;
    }

    /**
     * Test if now total time is exceed the max trace duration
     *
     * @return true if not exceed
     * false if exceed
     */
    boolean isWithinLimit() {
        // markResumed must run before this; with resumeTime still 0, the whole clock value would
        // be added.
        accumulateElapsed();
        // Elapsed time exactly equal to the limit still counts as within it.
        if (elapsedTime > maxTraceDuration) {
            return false;
        }
        return true;
    }

    /**
     * Excludes any time accumulated since the last save.
     */
    long getSavedElapsed() {
        return prefs.getLong(keyPrefix + today, 0);
    }
}
