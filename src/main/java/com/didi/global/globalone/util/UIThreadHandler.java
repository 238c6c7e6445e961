/*
 * Runs Runnables on the main thread through one shared Handler bound to the main looper.
 * post(Runnable) runs the task at once when the caller is already on the main thread and queues it
 * otherwise, while the delayed overload always queues it. Null runnables are ignored, and the
 * handler is recreated if the public field has been set to null.
 */
package com.didi.global.globalone.util;

import android.os.Handler;
import android.os.Looper;

public class UIThreadHandler {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());


    public static void ensureMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }


    public static void post(Runnable runnable){

        if (runnable==null){
            return;
        }

        UIThreadHandler.ensureMainHandler();

        Thread currentThread = Thread.currentThread();

        Looper mainLooper = Looper.getMainLooper();

        Thread thread = mainLooper.getThread();


        // Comparing thread identity lets callers already on the main thread skip a queue hop, so
        // the task finishes before post returns.
        if (currentThread == thread) {
            runnable.run();
        } else {
            if (UIThreadHandler.mainHandler != null) {
                UIThreadHandler.mainHandler.post(runnable);
            }
        }
    }


    /**
     * timestamp is passed to postDelayed as a delay in milliseconds, not as a clock time, so 500
     * means run about half a second from now.
     */
    public static void post(Runnable runnable, long timestamp) {

        if (runnable == null) {
            return;
        }
        UIThreadHandler.ensureMainHandler();

        if (UIThreadHandler.mainHandler != null) {
            UIThreadHandler.mainHandler.postDelayed(runnable, timestamp);
        }
    }




}
