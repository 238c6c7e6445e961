/*
 * Keeps the app's live activities, in the order they were created, from the Application's
 * activity lifecycle callbacks, and how many of them are started (on screen). hasActivity tells
 * whether an activity of a class is alive (MainActivity alive means the app is running);
 * bringToFront brings the app's task back to the front with its top activity. It also tells
 * GlobalContext whether a launch is a hot one, and ForegroundManager when the app comes to the
 * screen or leaves it.
 */
package com.didi.soda.customer.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class CustomerActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final CustomerActivityManager INSTANCE = new CustomerActivityManager();

    private final List<Activity> mActivities = new ArrayList<>();
    private int mStartedCount;
    private boolean mLaunched;

    private CustomerActivityManager() {
    }

    public static CustomerActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean hasActivity(Class<? extends Activity> type) {
        for (Activity activity : mActivities) {
            if (type.isInstance(activity) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public synchronized Activity getTopActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    public synchronized boolean hasLiveActivity() {
        return !mActivities.isEmpty();
    }

    public synchronized boolean isForeground() {
        return mStartedCount > 0;
    }

    public void bringToFront() {
        Activity top = getTopActivity();
        if (top == null) {
            return;
        }
        Intent intent = new Intent(top, top.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        top.getApplicationContext().startActivity(intent);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (mActivities.isEmpty()) {
            // a launch into a process that has shown the app before is a hot one
            GlobalContext.setHotLaunch(mLaunched);
            mLaunched = true;
        }
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean cameForward;
        synchronized (this) {
            cameForward = mStartedCount++ == 0;
        }
        if (cameForward) {
            ForegroundManager.onForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean wentBack;
        synchronized (this) {
            mStartedCount = Math.max(0, mStartedCount - 1);
            wentBack = mStartedCount == 0;
        }
        if (wentBack) {
            ForegroundManager.onBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }
}
