/*
 * Watches for user screenshots on Android 14 and later and records when the latest one happened.
 * init runs once: it stores the context and start time, then hands deferredSetup to a thread pool.
 * After a 3 s delay and a remote toggle check, deferredSetup installs lifecycle callbacks. These
 * register a screen-capture callback when an activity starts and remove it when the activity
 * stops. Lifecycle work and capture events share one single-thread executor, so they run in order,
 * and each capture stores its time for getScreenCapturedTimes to report as JSON.
 */
package com.didi.security.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.security.wireless.SecurityLib;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 截屏监控
 */
public class ScreenshotMonitor {
    /**
     * Wall-clock time of the first init that had a context. It stays zero until then and is the
     * base for Screenshot2StartTime.
     */
    public static long initTime = 0;
    /**
     * Maps each started activity to the callback registered on it, so the same object can later be
     * passed to unregister. Access is synchronized on the map because ArrayMap is not thread-safe.
     */
    public final ArrayMap<Activity, Activity.ScreenCaptureCallback> captureCallbacks = new ArrayMap<>();
    public final BlockingDeque<String> recentEvents = new LinkedBlockingDeque<>(10);
    public AtomicBoolean initialized = new AtomicBoolean(false);
    public Context context;
    /**
     * Volatile because the capture thread writes it and any thread calling getScreenCapturedTimes
     * reads it; zero means no screenshot has been seen.
     */
    public volatile long screenshotTime = 0;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    public static class Holder {
        private static final ScreenshotMonitor INSTANCE = new ScreenshotMonitor();

        private Holder() {
        }
    }

    public static ScreenshotMonitor getInstance() {
        return Holder.INSTANCE;
    }

    private ScreenshotMonitor() {
    }

    public static void init(Context context) {
        try {
            // compareAndSet lets only the first call proceed. Later calls return at once, even if
            // the first call passed a null context and did nothing.
            if (getInstance().initialized.compareAndSet(false, true)) {
                if (context != null) {
                    getInstance().context = context;
                    initTime = System.currentTimeMillis();
                    Application application = null;
                    // Falls back to getApplicationContext, so an Activity or other context still
                    // yields the Application needed for lifecycle registration. app may stay null,
                    // and registerActivityCallbacks then does nothing.
                    if (context instanceof Application) {
                        application = (Application) context;
                    } else {
                        Context ctx = context.getApplicationContext();
                        if (ctx instanceof Application) {
                            application = (Application) ctx;
                        }
                    }
                    final Application app = application;
                    Utils.safeSubmit(getInstance().executor,
                            () -> getInstance().deferredSetup(app));
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * This pool runs deferred setup, with at most 5 threads.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * 延迟初始化
     */
    public final void deferredSetup(Application application) {
        // Sleeps on a pool thread, not the caller's, so init returns at once. Activities already
        // started during the delay get no capture callback until they start again.
        SystemClock.sleep(3000L);        //延迟3秒初始化
        // The remote toggle defaults to false, so nothing is registered unless it is explicitly
        // enabled.
        if (!SecurityLib.ApolloGetToggle(this.context, "wsg_screenshot_noti_enabled", false)) {
            //开关未开启，不注册截屏监听
            return;
        }
        // ScreenCaptureCallback exists only from API 34 (UPSIDE_DOWN_CAKE).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ScreenshotMonitor.getInstance().registerActivityCallbacks(application);
        }
    }

    /**
     * 注册活动生命周期回调
     */
    public final void registerActivityCallbacks(Application application) {
        // Repeats the checks, so a direct call on an older release or with a null application does
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return;
        if (null == application) return;

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // 使用异步进行耗时操作
                getInstance().callbackExecutor.execute(() -> {
                    // Registration is queued off the main thread. Because callbackExecutor has one
                    // thread, a start followed by a stop for the same activity is handled in that
                    // order.
                    handleActivityStarted(activity);
                });
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            // Unregistering on stop drops the map's reference to the activity, and stopped
            // activities stop receiving capture events.
            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // 使用异步进行耗时操作
                getInstance().callbackExecutor.execute(() -> {
                    // 取消注册截屏监听事件
                    unregisterCaptureCallback(activity);
                });
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    /**
     * 处理活动开始事件
     */
    private void handleActivityStarted(Activity activity) {
        // 活跃的活动，注册截屏监听事件
        // 注册截屏回调
        registerCaptureCallback(activity);
    }

    /**
     * A single thread delivers capture events and runs lifecycle work one at a time, in order.
     */
    public final Executor callbackExecutor = Executors.newSingleThreadExecutor();

    /**
     * 注册截屏监听事件
     */
    public final void registerCaptureCallback(Activity activity) {
        // Any Throwable is swallowed, so a failed registration never throws on the executor
        // thread.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                if (activity != null) {
                    // A new callback is built on every call but kept only if the activity has none
                    // yet.
                    Activity.ScreenCaptureCallback callback = new Activity.ScreenCaptureCallback() {
                        @Override
                        public void onScreenCaptured() {
                            recordScreenshot(System.currentTimeMillis());
                        }
                    };
                    // containsKey and put run under one lock, so two registrations for the same
                    // activity cannot both succeed. Capture events are delivered on
                    // callbackExecutor.
                    synchronized ((captureCallbacks)) {
                        if (!captureCallbacks.containsKey(activity)) {
                            captureCallbacks.put(activity, callback);
                            activity.registerScreenCaptureCallback(callbackExecutor, callback);
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    public final void unregisterCaptureCallback(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                if (activity != null) {
                    synchronized (captureCallbacks) {
                        if (captureCallbacks.containsKey(activity)) {
                            // Unregister needs the exact callback instance that was registered,
                            // which is why the map stores it. The entry is removed only after
                            // unregistering succeeds.
                            activity.unregisterScreenCaptureCallback(captureCallbacks.get(activity));
                            captureCallbacks.remove(activity);
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 记录截屏事件
     */
    public final void recordScreenshot(long timestamp) {
        // Only the latest time is kept; each new capture overwrites the previous one.
        this.screenshotTime = timestamp;
        reportScreenshot(timestamp);
    }


    //截屏事件上报
    private void reportScreenshot(long timestamp) {
        // Reports the event under the name screen_shot with an empty second argument.
        com.didi.security.wireless.SecurityManager.report("screen_shot", "");
    }


    //截屏结果获取
    public String getScreenCapturedTimes() {
        JSONObject data = new JSONObject();
        try {
            data.put("ScreenshotTime", screenshotTime);
            // Milliseconds from init to the latest screenshot, or 0 when there has been none. For
            // example, init at 1000 and a capture at 5500 give 4500.
            data.put("Screenshot2StartTime", (screenshotTime > 0) ? (screenshotTime - initTime) : 0);
        } catch (Exception e) {
        }
        return data.toString();
    }

}
