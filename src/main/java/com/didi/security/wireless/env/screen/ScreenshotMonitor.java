/*
 * Detects screenshots on Android 14 (UPSIDE_DOWN_CAKE) and later, and keeps the time of the latest
 * one for reporting. init stores the context once and schedules startMonitoring. It goes ahead
 * only when a remote config value is 1 and the manifest declares DETECT_SCREEN_CAPTURE. A
 * ScreenCaptureCallback is then kept on the current top activity, and lifecycle callbacks keep one
 * on each started activity. Started activities register and stopped ones unregister, through a map
 * guarded by its own lock. A capture sets lastScreenshotTime and raises a report, and
 * getScreenCapturedTimes serialises it as JSON.
 */
package com.didi.security.wireless.env.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.didi.security.utils.ApolloUtils;
import com.didi.security.utils.Utils;
import com.didi.security.wireless.SecurityManager;

import java.util.WeakHashMap;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ScreenshotMonitor {
    /**
     * Makes init take effect once: only the first caller with a non-null context flips it and
     * schedules the start.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);
    public Context context;
    /**
     * Lifecycle callbacks arrive on the main thread, and registration work is handed to this
     * single thread, which runs it in submission order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set once in init; used as the base for Screenshot2StartTime.
     */
    public static long screenshotStartTime;

    // 截屏回调执行线程
    public final Executor callbackExecutor = Executors.newSingleThreadExecutor();

    // 存储 Activity 与其截屏回调对象的映射
    public final WeakHashMap<Activity, Activity.ScreenCaptureCallback> callbacksByActivity = new WeakHashMap<>();

    public final BlockingDeque<String> recentTimestamps = new LinkedBlockingDeque<>(10);

    // 用于记录上次发生 screenshot 的时间
    public volatile long lastScreenshotTime = 0;

    /**
     * Private so that Holder creates the only instance.
     */
    private ScreenshotMonitor() {
    }

    /**
     * Static bridges called from the listener and lifecycle lambdas, each taking the monitor
     * explicitly.
     */
    public static void notifyScreenCaptured(ScreenshotMonitor monitor, long timestamp) {
        monitor.recordScreenshot(timestamp);
    }

    public static void notifyActivityStarted(ScreenshotMonitor monitor, Activity activity) {
        monitor.registerCaptureCallback(activity);
    }

    public static void notifyActivityStopped(ScreenshotMonitor monitor, Activity activity) {
        monitor.unregisterCaptureCallback(activity);
    }

    // 对外暴露的 start 方法，内部调用主要逻辑
    public static void startMonitoring(Application application) {
        getInstance().startIfEnabled(application);
    }

    public static ScreenshotMonitor getInstance() {
        return ScreenshotMonitor.Holder.getSingleton();
    }

    public static void init(Context context) {
        if (context == null) return;
        try {
            // Atomic check-and-set, so racing init calls cannot both schedule startMonitoring.
            if (getInstance().initialized.compareAndSet(false, true)) {
                getInstance().context = context;
                screenshotStartTime = System.currentTimeMillis();

                Application application = null;
                if (context instanceof Application) {
                    application = (Application) context;
                } else {
                    Context appContext = context.getApplicationContext();
                    if (appContext instanceof Application) {
                        application = (Application) appContext;
                    }
                }
                // May be null when no Application could be resolved; registerActivityCallbacks
                // then skips the lifecycle registration.
                final Application finalApplication = application;
                // 使用延迟任务调用 static 方法
                Utils.runSafeOnceDelayedS(() -> {
                    // 访问 static 方法可直接调用
                    startMonitoring(finalApplication);
                }, 3L);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 记录 screenshot 时间戳并上报。
     */
    public final void recordScreenshot(long timestamp) {
        // Only the newest timestamp is kept; an earlier one is overwritten and is not reported
        // again.
        lastScreenshotTime = timestamp;
        SecurityManager.report("screen_shot", "");
    }

    public String getScreenCapturedTimes() {
        JSONObject timestamps = new JSONObject();
        try {
            // Screenshot2StartTime is 0 when no screenshot has happened. Otherwise it is the
            // offset, e.g. a start of 2000 and a capture at 9000 give 7000.
            timestamps.put("ScreenshotTime", lastScreenshotTime);
            long lastTime = lastScreenshotTime;
            timestamps.put("Screenshot2StartTime", lastTime > 0 ? lastTime -
                    screenshotStartTime : 0);
        } catch (Exception e) {
        }
        return timestamps.toString();
    }

    /**
     * 截屏事件回调接口
     */
    public interface ScreenCaptureListener {
        /**
         * Receives the wall-clock time of a capture.
         */
        void onScreenCaptured(long timestamp);
    }

    /**
     * 收到截屏事件后立刻回调 onScreenCaptured，并传入当前时间戳
     */
    @RequiresApi(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    @Keep
    public class DDScreenCaptureCallback implements Activity.ScreenCaptureCallback {
        /**
         * Null only if constructed with null, in which case captures are ignored.
         */
        private ScreenCaptureListener listener;

        public DDScreenCaptureCallback(ScreenCaptureListener listener) {
            this.listener = listener;
        }

        @Keep
        @Override
        public void onScreenCaptured() {
            // The timestamp is taken on callbackExecutor's single thread when the system delivers
            // the capture.
            if (listener != null) {
                // 收到截屏事件后，立即把当前时间戳回调给外部监听者
                long timestamp = System.currentTimeMillis();
                listener.onScreenCaptured(timestamp);
            }
        }
    }

    /**
     * Covers the activity that was already started before the lifecycle callbacks were registered.
     */
    public final void registerTopActivity() {
        Activity activity = Utils.getTopActivity();
        if (activity != null) {
            registerCaptureCallback(activity);
        }
    }

    /**
     * 为指定的 Activity 注册 ScreenCaptureCallback。
     */
    @SuppressLint("MissingPermission")
    public final void registerCaptureCallback(Activity activity) {
        try {
            // A new callback is built on each call, even for an activity already registered; in
            // that case it is discarded unused.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                    && activity != null) {
                // 创建回调，并把 listener 传进去
                DDScreenCaptureCallback callback = new DDScreenCaptureCallback(
                        new ScreenCaptureListener() {
                            // 接到截屏事件回调时的逻辑
                            @Override
                            public void onScreenCaptured(long timestamp) {
                                ScreenshotMonitor.notifyScreenCaptured(ScreenshotMonitor.this, timestamp);
                            }
                        });

                // Map access and registration share this lock with unregistration. The
                // containsKey check keeps an activity from being
                // registered twice.
                synchronized (callbacksByActivity) {
                    if (!callbacksByActivity.containsKey(activity)) {
                        callbacksByActivity.put(activity, callback);
                        // 注册系统截屏监听
                        activity.registerScreenCaptureCallback(
                                callbackExecutor,
                                callback);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    public final void registerActivityCallbacks(Application application) {
        // Activity.registerScreenCaptureCallback exists only from Android 14, so older versions
        // stop here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return;
        }

        // 检查是否声明了 DETECT_SCREEN_CAPTURE 权限
        boolean hasPermission = Utils.isPermissionDeclared(application,
                "android.permission.DETECT_SCREEN_CAPTURE");

        if (!hasPermission) {
            return; // 如果没有权限，直接返回，不继续注册 Activity 生命周期回调
        }
        // The top activity is registered first, on the pool; activities started later are caught
        // by the lifecycle callbacks below.
        Utils.safeSubmit(getInstance().executor, this::registerTopActivity);
        // 注册 Activity 生命周期回调
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                    // Registering on start and unregistering on stop keeps callbacks only on
                    // visible activities.
                    Utils.safeSubmit(getInstance().executor, () -> {
                        // 访问 static 方法可直接调用
                        ScreenshotMonitor.notifyActivityStarted(ScreenshotMonitor.this, activity);
                    });
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    Utils.safeSubmit(getInstance().executor, () -> {
                        ScreenshotMonitor.notifyActivityStopped(ScreenshotMonitor.this, activity);
                    });
                }

                @Override
                public void onActivityCreated(@NonNull Activity activity,
                                              @Nullable Bundle savedInstanceState) {
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity,
                                                        @NonNull Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                }
            });
        }
    }

    public final void startIfEnabled(Application application) {
        int status = ApolloUtils.getInt("wsg_screenshot_noti_enabled", "screen_shot", 0);
        // Needs the "screen_shot" config value to be exactly 1, with a default of 0, on Android 14
        // or later.
        if (1 == status && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            getInstance().registerActivityCallbacks(application);
        }
    }

    /**
     * 为指定的 Activity 解除注册 ScreenCaptureCallback。
     */
    @SuppressLint("MissingPermission")
    public final void unregisterCaptureCallback(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                    && activity != null) {
                // Same lock as registration. The stored callback is unregistered before its entry
                // is removed, so the system is passed the exact object it was given.
                synchronized (callbacksByActivity) {
                    if (callbacksByActivity.containsKey(activity)) {
                        activity.unregisterScreenCaptureCallback(callbacksByActivity.get(activity));
                        callbacksByActivity.remove(activity);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * The single instance is created on first use through JVM class initialisation.
     */
    public static class Holder {
        private static final ScreenshotMonitor INSTANCE = new ScreenshotMonitor();

        private Holder() {
        }

        public static ScreenshotMonitor getSingleton() {
            return Holder.INSTANCE;
        }
    }
}
