/*
 * Runs its tasks one after another: each task's work-thread part on a single background thread,
 * then its main-thread part, before the next task starts. append returns a Cancelable for the
 * task. AppendMode.Replace drops the tasks still waiting; ReplaceStrict also cancels the one that
 * is running.
 */
package com.didi.nova.assembly.serial;

import android.os.Handler;
import android.os.Looper;

import com.didi.app.nova.skeleton.tools.Cancelable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SerialTaskQueue {

    public enum AppendMode {
        Normal, Replace, ReplaceStrict
    }

    /**
     * Static, so all queues share one main-thread handler for their onMainThread steps.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * One thread per queue, so the onWorkThread calls of a queue never overlap.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final ArrayDeque<Entry> waiting = new ArrayDeque<>();
    /**
     * The entry from when it leaves waiting until its main-thread step ends; while it is set,
     * next() starts nothing.
     */
    private Entry running;

    public synchronized Cancelable append(SerialTask task, AppendMode mode) {
        if (mode == AppendMode.Replace || mode == AppendMode.ReplaceStrict) {
            // Copied and cleared before cancelling, because Entry.cancel removes itself from
            // waiting, which would change the deque during the loop.
            List<Entry> dropped = new ArrayList<>(waiting);
            waiting.clear();
            for (Entry entry : dropped) {
                entry.cancel();
            }
            if (mode == AppendMode.ReplaceStrict && running != null) {
                // A task already in its work step runs that step to the end; cancel skips its
                // onMainThread and calls onCancel, and the next task still waits for finished().
                running.cancel();
            }
        }
        Entry entry = new Entry(task);
        waiting.add(entry);
        // Starts the new entry at once only when nothing is running.
        next();
        return entry;
    }

    public synchronized void clear() {
        List<Entry> dropped = new ArrayList<>(waiting);
        waiting.clear();
        for (Entry entry : dropped) {
            entry.cancel();
        }
        if (running != null) {
            running.cancel();
        }
    }

    private synchronized void next() {
        if (running != null || waiting.isEmpty()) {
            return;
        }
        final Entry entry = waiting.poll();
        running = entry;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // An entry cancelled before the worker reaches it skips its work step but still
                // posts to the main thread, so finished() runs and the queue moves on.
                if (!entry.isCancelled()) {
                    entry.task.onWorkThread();
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!entry.isCancelled()) {
                            // Set before onMainThread, so a cancel made after this point returns
                            // early and onCancel is not called.
                            entry.done = true;
                            entry.task.onMainThread();
                        }
                        finished(entry);
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread after each task's main-thread step; it frees the running slot and
     * starts the next waiting entry, if any.
     */
    private synchronized void finished(Entry entry) {
        if (running == entry) {
            running = null;
        }
        next();
    }

    private final class Entry implements Cancelable {
        final SerialTask task;
        volatile boolean cancelled;
        volatile boolean done;

        Entry(SerialTask task) {
            this.task = task;
        }

        boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            // The flags and waiting change under the queue's lock, but onCancel runs after the
            // lock is released.
            synchronized (SerialTaskQueue.this) {
                // A second cancel returns here, so onCancel runs at most once for each entry.
                if (cancelled || done) {
                    return;
                }
                cancelled = true;
                waiting.remove(this);
            }
            task.onCancel();
        }
    }
}
