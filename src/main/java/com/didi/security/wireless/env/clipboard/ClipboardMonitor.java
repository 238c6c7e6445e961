/*
 * Records when the system clipboard's primary clip changes and reports each change as a
 * "clipboard_update" event. init runs once per process: it stores the Application, sets initTime
 * and schedules startMonitor through Utils.runSafeOnceDelayedS. startMonitor registers the
 * listener only when the Apollo value reads 1. Each clip change is debounced on the calling thread
 * and then handed to a five-thread pool, which records the timestamp and reports it.
 * getLastClipChangedTime exposes that timestamp and its offset from initTime.
 */
package com.didi.security.wireless.env.clipboard;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;

import com.didi.security.LogUtils;
import com.didi.security.utils.ApolloUtils;
import com.didi.security.utils.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ClipboardMonitor {


    public static void startMonitor() {
        ClipboardMonitor.getInstance().registerIfEnabled();
    }

    /**
     * Holder-class singleton: INSTANCE is created when Holder is first loaded, so getInstance
     * always returns the same object.
     */
    public static class Holder {
        private static final ClipboardMonitor INSTANCE = new ClipboardMonitor();

        private Holder() {
        }

        public static ClipboardMonitor get() {
            return Holder.INSTANCE;
        }
    }

    public static ClipboardMonitor getInstance() {
        return Holder.get();
    }

    public AtomicBoolean init = new AtomicBoolean(false);

    public ExecutorService executor = Executors.newFixedThreadPool(5);

    public static long initTime;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        try {
            // compareAndSet lets only the first caller proceed, so later init calls, even with a
            // different context, are ignored.
            if (getInstance().init.compareAndSet(false, true)) {
                initTime = System.currentTimeMillis();
                Application app = null;
                if (context instanceof Application) {
                    app = (Application) context;
                } else {
                    Context caContext = context.getApplicationContext();
                    if (caContext instanceof Application) {
                        app = (Application) caContext;
                    }
                }

                getInstance().application = app;
                Utils.runSafeOnceDelayedS(ClipboardMonitor::startMonitor,3L);
            }
        } catch (Throwable ignored) {
        }
    }

    public final void dispatchUpdate(long now) {
        reportClipboardUpdate(now);
    }

    // =========================
    // Instance
    // =========================
    public Context application;


    // =========================
    // Fields / States
    // =========================
    public volatile long lastClipboardUpdateTime = 0;

    // =========================
    // Callback
    // =========================
    public final void onPrimaryClipChanged() {
        final long now = System.currentTimeMillis();
        // Changes within 100 ms of the last recorded update are dropped. lastClipboardUpdateTime
        // is set here before the executor runs dispatchUpdate, so a change at 1050 after one
        // recorded at 1000 is ignored.
        if (now - lastClipboardUpdateTime < 100) {
            return;
        }
        LogUtils.logInfo("ClipboardMonitor onPrimaryClipChanged : " + (now - lastClipboardUpdateTime));
        lastClipboardUpdateTime = now;
        Utils.safeSubmit(getInstance().executor, () -> dispatchUpdate(now));
    }


    // =========================
    // Register
    // =========================
    public final void registerListener() {
        LogUtils.logInfo("ClipboardMonitor regListener");
        // Uses the stored application, so init must first have run with a context that resolves to
        // an Application.
        ClipboardManager cm =
                (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);

        cm.addPrimaryClipChangedListener(this::onPrimaryClipChanged);
    }


    public String getLastClipChangedTime() {
        JSONObject data = new JSONObject();
        try {
            data.put("ClipboardUpdateTime", lastClipboardUpdateTime);
            // The offset stays 0 until a change has been recorded. Example: initTime 10000 and a
            // last update of 13500 give 3500.
            data.put("ClipboardUpdate2StartTime", lastClipboardUpdateTime > 0 ? lastClipboardUpdateTime - initTime : 0);
        } catch (Exception ignored) {
        }

        return data.toString();
    }

    // =========================
    // Enable
    // =========================
    public final void registerIfEnabled() {
        if (1 == ApolloUtils.getInt("wsg_screenshot_noti_enabled", "clipboard", 0)) {
            registerListener();
        }
    }


    public final void reportClipboardUpdate(long timestamp) {
        this.lastClipboardUpdateTime = timestamp;
        com.didi.security.wireless.SecurityManager.report("clipboard_update", "");
    }

}
