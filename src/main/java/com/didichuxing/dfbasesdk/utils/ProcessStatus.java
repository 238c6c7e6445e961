/*
 * Tracks, per activity name, whether that activity is shown, through a singleton fed by lifecycle
 * calls. onResume marks a name true at once, onStop marks it false a second later, and isShowing
 * and isDetectProcessing read the map. A per-name token in pendingStops lets a later onResume or
 * onStop cancel an earlier delayed stop. Every method swallows exceptions, and the two readers
 * then return false.
 */
package com.didichuxing.dfbasesdk.utils;

import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;

import java.util.HashMap;

public class ProcessStatus {
    public static final ProcessStatus INSTANCE = new ProcessStatus();

    private ProcessStatus() {
    }

    public static ProcessStatus getInstance() {
        return INSTANCE;
    }


    public HashMap<String, Boolean> statuses = new HashMap<>();

    private final HashMap<String, Object> pendingStops = new HashMap<>();

    public boolean isDetectProcessing() {
        try {
            // An empty map counts as processing, so this returns true before any activity has
            // reported. Otherwise it is true when at least one entry is true: {A=false, B=true}
            // gives true and {A=false} gives false.
            if (statuses.isEmpty()) {
                return true;
            } else {
                for (String key : statuses.keySet()) {
                    Boolean show = statuses.get(key);
                    if (show) {
                        return true;
                    }
                }
            }
        } catch (Throwable t) {

        }
        return false;
    }

    public boolean isShowing(String className) {
        try {
            if (statuses.isEmpty()) {
                return false;
            } else {
                // A name that was never reported gives false.
                if (statuses.containsKey(className)) {
                    return statuses.get(className);
                }
            }
        } catch (Throwable t) {

        }
        return false;
    }

    public void onResume(String activity) {
        try {
            if (statuses != null) {
                statuses.put(activity, true);
                pendingStops.remove(activity);
            }
        } catch (Throwable t) {

        }
    }

    /**
     * The false flag is written 1000 ms later on the UI handler unless onResume runs in
     * between. It re-adds an entry cleared by remove or reset.
     */
    public void onStop(final String activity) {
        try {
            // A fresh object identifies this stop call. The delayed runnable writes false only if
            // its token is still the one stored, so calling onStop twice lets only the second call
            // fire, and an onResume that removes the token cancels it.
            final Object token = new Object();
            pendingStops.put(activity, token);
            DiSafetyThreadManager.getUiHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (statuses != null && pendingStops.get(activity) == token) {
                        pendingStops.remove(activity);
                        statuses.put(activity, false);
                    }
                }
            }, 1000);
        } catch (Throwable t) {

        }

    }

    public void remove(String activity) {
        try {
            if (statuses != null && statuses.containsKey(activity)) {
                statuses.remove(activity);
            }
        } catch (Throwable t) {

        }
    }

    public void reset() {
        try {
            if (!statuses.isEmpty()) {
                statuses.clear();
            }
        } catch (Throwable t) {

        }
    }
}
