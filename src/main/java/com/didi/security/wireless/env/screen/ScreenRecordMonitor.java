/*
 * Watches for screen-recording displays and stores a summary of the latest one for later
 * reporting. init stores the application context once and schedules start. start registers a
 * display listener only when a remote config value is 1, then scans the displays already present.
 * Display add and remove events go to one worker, where buildDisplayInfo reads hidden Display
 * fields by reflection. reportRecord saves the result in currentDisplayInfo and raises a report.
 * getRecordInfo turns currentDisplayInfo into JSON on request.
 */
package com.didi.security.wireless.env.screen;

import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;

import com.didi.security.LogUtils;
import com.didi.security.utils.ApolloUtils;
import com.didi.security.utils.Utils;
import com.didi.security.utils.hidiapi.HiddenApiBypass;
import com.didi.security.wireless.SecurityManager;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ScreenRecordMonitor {
    /**
     * Listener callbacks run on the main looper, so each event is handed to this single worker,
     * and the reflection and reporting run in the order the events arrived.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Only the first init call with a non-null context wins the compareAndSet, so state is set and
     * start is scheduled at most once per process.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Set once in init; getRecordInfo subtracts it from an event's checkTime to give the time
     * since monitoring began.
     */
    public static long monitorStartTime;
    public Context context;

    /**
     * Written by the worker and by initCheck, read by getRecordInfo; volatile so a reader sees
     * the most recently stored object, and only the latest event is kept.
     */
    public volatile DiDisplayInfo currentDisplayInfo = null;

    // 方法声明为 static
    public static void notifyDisplayEvent(ScreenRecordMonitor monitor, int displayId,
                                          Display display, long checkTime, boolean isStart) {
        // Static bridge that the listener lambdas call, passing the monitor explicitly.
        monitor.handleDisplayEvent(displayId, display, checkTime, isStart);
    }

    public static void start() {
        getInstance().startIfEnabled();
    }

    public static ScreenRecordMonitor getInstance() {
        return Holder.getSingleton();
    }

    public static void init(Context context) {
        if (context == null) return;
        try {
            // compareAndSet makes the check and the set one atomic step, so concurrent callers
            // cannot both pass.
            if (getInstance().initialized.compareAndSet(false, true)) {
                getInstance().context = context;
                monitorStartTime = System.currentTimeMillis();
                Application application = null;
                if (context instanceof Application) {
                    application = (Application) context;
                } else {
                    // A non-Application context, such as an Activity, is resolved to its
                    // application context.
                    Context appContext = context.getApplicationContext();
                    if (appContext instanceof Application) {
                        application = (Application) appContext;
                    }
                }

                // Replaces the context stored above with the resolved Application, or null when
                // none was found; initCheck returns early on a null context.
                getInstance().context = application;
                // 计划任务调用 static 方法
                Utils.runSafeOnceDelayedS(() -> {
                    // lambda 表达式内无需实例引用，直接调用
                    start();
                }, 3L);
            }
        } catch (Throwable e) {
        }
    }

    public final void handleDisplayEvent(int displayId, Display display, long checkTime, boolean isStart) {
        // Display id 0 is Display.DEFAULT_DISPLAY, the built-in screen, so its events are never
        // reported.
        if (displayId == Display.DEFAULT_DISPLAY) {
            return;
        }
        // After a removal, DisplayManager.getDisplay returns null for the gone id, so info keeps
        // its defaults (id -1, isVirtual false) and the else branch below handles it.
        DiDisplayInfo info = buildDisplayInfo(display);
        info.checkTime = checkTime;
        if (isStart) {
            info.status = "start";
        } else {
            info.status = "end";
        }
        // A virtual display keeps the id read from it; any other case takes the event id, e.g.
        // removing display 7 turns id -1 into 7 with status "end".
        if (info.isVirtual) {
            reportRecord(info);
        } else {
            LogUtils.logInfo("onDisplayAdded private: " + displayId);
            info.id = displayId;
            reportRecord(info);
        }
    }

    /**
     * Each hidden field is read independently: a failed flags read leaves flags at -1 but type is
     * still tried, and a failed type read skips everything after it. A partly filled info object
     * is still returned.
     */
    public final DiDisplayInfo buildDisplayInfo(Display display) {
        DiDisplayInfo info = new DiDisplayInfo();
        if (display == null) return info;
        try {
            info.id = display.getDisplayId();
            Field mFlagsField = null;
            try {
                // From Android P, non-SDK fields are fetched through HiddenApiBypass; older
                // versions read them with plain getDeclaredField.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mFlagsField = HiddenApiBypass.getInstanceField(Display.class, "mFlags");
                } else {
                    mFlagsField = display.getClass().getDeclaredField("mFlags");
                }
                mFlagsField.setAccessible(true);
                // The boxed Integer from Field.get is unboxed here; a failure lands in the catch
                // below and flags stays -1.
                int flagNum = (int) mFlagsField.get(display);
                info.flags = flagNum;
            } catch (Exception e) {
            }

            // Unlike the flags read, this has no inner try, so a failure jumps to the outer catch
            // with type -1 and isVirtual false.
            Field mTypeField = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mTypeField = HiddenApiBypass.getInstanceField(Display.class, "mType");
            } else {
                mTypeField = display.getClass().getDeclaredField("mType");
            }
            mTypeField.setAccessible(true);
            int type = (int) mTypeField.get(display);
            info.type = type;
            // 5 为 Display.TYPE_VIRTUAL
            if (5 == type) {
                info.isVirtual = true;
                // The owner package is read only for virtual displays; on failure pkgName stays
                // "unknown".
                try {
                    Field mOwnerNameField = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        mOwnerNameField = HiddenApiBypass.getInstanceField(Display.class, "mOwnerPackageName");
                    } else {
                        mOwnerNameField = display.getClass().getDeclaredField("mOwnerPackageName");
                    }
                    mOwnerNameField.setAccessible(true);
                    info.pkgName = (String) mOwnerNameField.get(display);
                } catch (Exception e) {
                }
            }
        } catch (Throwable e) {
        }
        return info;
    }

    /**
     * Expects context to be set by init. The timestamp is taken inside the submitted task, so
     * checkTime is when the worker runs, not when the callback fired.
     */
    public final void registerDisplayListener() {
        LogUtils.logInfo("regDisplayListener");
        final DisplayManager displayManager =
                (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        displayManager.registerDisplayListener(new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
                LogUtils.logInfo("onDisplayAdded: " + displayId);
                // The call goes through the Holder singleton, which is the same object as this
                // monitor.
                Utils.safeSubmit(getInstance().executor, () -> {
                    ScreenRecordMonitor.notifyDisplayEvent(ScreenRecordMonitor.this, displayId,
                            displayManager.getDisplay(displayId), System.currentTimeMillis(), true);
                });
            }

            @Override
            public void onDisplayChanged(int displayId) {
            }

            @Override
            public void onDisplayRemoved(int displayId) {
                LogUtils.logInfo("onDisplayRemoved: " + displayId);
                Utils.safeSubmit(getInstance().executor, () -> {
                    ScreenRecordMonitor.notifyDisplayEvent(ScreenRecordMonitor.this, displayId,
                            displayManager.getDisplay(displayId), System.currentTimeMillis(), false);
                });
            }
        }, new Handler(Looper.getMainLooper()));
        // Runs after registration so that virtual displays that existed before the listener are
        // still recorded.
        initCheck();
    }

    public final void startIfEnabled() {
        // Reads the "record" entry; only a value of 1 enables monitoring, and the default of 0
        // leaves it off.
        int status = ApolloUtils.getInt("wsg_screenshot_noti_enabled", "record", 0);
        if (1 == status) {
            registerDisplayListener();
        }
    }

    /**
     * Returns "{}" when nothing is stored or checkTime is 0. For example, monitorStartTime 1000
     * and checkTime 4500 give ScreenRecord2StartTime 3500.
     */
    public String getRecordInfo() {
        JSONObject content = new JSONObject();
        try {
            DiDisplayInfo info = currentDisplayInfo;
            if (info != null && info.checkTime > 0) {
                content.put("ScreenRecordTime", info.checkTime);
                content.put("ScreenRecord2StartTime", info.checkTime - monitorStartTime);
                content.put("status", info.status);
                content.put("pkgName", info.pkgName);
                content.put("type", info.type);
                content.put("flags", info.flags);
                content.put("id", info.id);
            }
        } catch (Exception e) {
        }
        return content.toString();
    }

    /**
     * The info is stored before the report call, so anything that reads getRecordInfo afterwards
     * gets this event; the report itself carries an empty payload.
     */
    public final void reportRecord(DiDisplayInfo info) {
        LogUtils.logInfo("onDisplayAdded report: " + info.toString());
        currentDisplayInfo = info;
        SecurityManager.report("record_update", "");
    }

    /**
     * Marks each virtual display as "recording" without calling reportRecord. When several are
     * present, the last one in the array overwrites the others.
     */
    public void initCheck() {
        if (context == null) return;
        DisplayManager displayManager =
                (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = displayManager.getDisplays();
        if (displays == null) return;
        for (Display display : displays) {
            if (display == null) {
                continue;
            }
            DiDisplayInfo info = buildDisplayInfo(display);
            if (info.isVirtual) {
                info.status = "recording";
                info.checkTime = System.currentTimeMillis();
                currentDisplayInfo = info;
            }
        }
    }

    /**
     * Inner (non-static) holder of one display snapshot; -1 and "unknown" mark fields that were
     * never read.
     */
    public class DiDisplayInfo {
        int id = -1;
        int type = -1;
        int flags = -1;
        boolean isVirtual = false;
        String pkgName = "unknown";
        String status = "unknown";
        long checkTime = 0;

        @Override
        public String toString() {
            return "DiDisplayInfo{" +
                    "id=" + id +
                    ", type=" + type +
                    ", flags=" + flags +
                    ", isVirtual=" + isVirtual +
                    ", pkgName='" + pkgName + '\'' +
                    ", status='" + status + '\'' +
                    ", checkTime=" + checkTime +
                    '}';
        }
    }

    /**
     * Holder idiom: INSTANCE is built when Holder is first loaded, on the first getInstance call,
     * and JVM class initialisation makes that one-time creation thread-safe.
     */
    public static class Holder {
        private static final ScreenRecordMonitor INSTANCE = new ScreenRecordMonitor();

        private Holder() {
        }

        public static ScreenRecordMonitor getSingleton() {
            return Holder.INSTANCE;
        }
    }
}
