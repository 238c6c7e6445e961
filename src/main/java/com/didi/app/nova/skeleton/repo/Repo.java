/*
 * Holds one value and tells its subscribers of each new one, on the main thread. A subscriber
 * gets the current value at once when it subscribes (unless it subscribed through
 * from().shutViscidityNotice()), and is dropped when it unsubscribes or when the scope it
 * subscribed in is destroyed.
 */
package com.didi.app.nova.skeleton.repo;

import android.os.Handler;
import android.os.Looper;


import com.didi.app.nova.skeleton.ILive;
import com.didi.app.nova.skeleton.LiveObserver;
import com.didi.app.nova.skeleton.ScopeContext;

import java.util.ArrayList;
import java.util.List;

public class Repo<T> {

    /**
     * One main-looper handler shared by every Repo. It moves setValue calls made on other threads
     * onto the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<Entry> entries = new ArrayList<>();
    private T value;
    /**
     * hasValue tells "never set" apart from "set to null", so a null value is still replayed to
     * new sticky subscribers.
     */
    private boolean hasValue;

    public T getValue() {
        return value;
    }

    public void setValue(final T newValue) {
        // Off the main thread, the call reposts itself and returns at once. A getValue right after
        // it still sees the old value, and background sets apply in the order they were posted.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    setValue(newValue);
                }
            });
            return;
        }
        T old = value;
        // There is no equality check, so setting the same value again still notifies every
        // subscriber.
        value = newValue;
        hasValue = true;
        // The loop runs over a copy. A subscriber that unsubscribes or subscribes during delivery
        // does not disturb it. An entry unsubscribed earlier in the same pass is skipped by its
        // flag in deliver.
        for (Entry entry : new ArrayList<>(entries)) {
            entry.deliver(old, newValue);
        }
    }

    public Subscription subscribe(ScopeContext scopeContext, Action<T> action) {
        return subscribe(scopeContext, action, true);
    }

    public Subscription subscribe(ScopeContext scopeContext, Action1<T> action) {
        return subscribe(scopeContext, (Action<T>) action);
    }

    /**
     * Options for the next subscription.
     */
    public SubscribeBuilder from() {
        return new SubscribeBuilder();
    }

    private Subscription subscribe(ScopeContext scopeContext, Action<T> action, boolean sticky) {
        final Entry entry = new Entry(scopeContext, action);
        // A null action gets an entry that is already unsubscribed and never stored, so callers
        // always receive a Subscription.
        if (action == null) {
            entry.unsubscribe();
            return entry;
        }
        entries.add(entry);
        if (scopeContext != null) {
            // Observing the scope lets its destroy unsubscribe the entry automatically. With a
            // null scope, the entry stays until it is unsubscribed by hand.
            scopeContext.addObserver(entry.scopeObserver);
        }
        // The replay passes null as the old value, so an Action4 sees oldData null here even
        // though the repo already held a value. Unlike setValue, subscribe does not switch
        // threads, so this first call runs on the subscribing thread.
        if (sticky && hasValue) {
            entry.deliver(null, value);
        }
        return entry;
    }

    public class SubscribeBuilder {
        private boolean sticky = true;

        /**
         * The subscriber hears only values set after it subscribed.
         */
        public SubscribeBuilder shutViscidityNotice() {
            sticky = false;
            return this;
        }

        public Subscription subscribe(ScopeContext scopeContext, Action<T> action) {
            return Repo.this.subscribe(scopeContext, action, sticky);
        }

        public Subscription subscribe(ScopeContext scopeContext, Action1<T> action) {
            return subscribe(scopeContext, (Action<T>) action);
        }
    }

    /**
     * The entry is both the stored record in entries and the Subscription handed back to the
     * subscriber.
     */
    private final class Entry implements Subscription {
        final ScopeContext scopeContext;
        final Action<T> action;
        boolean unsubscribed;
        final LiveObserver scopeObserver = new LiveObserver() {
            @Override
            public void onDestroy(ILive live) {
                unsubscribe();
            }
        };

        Entry(ScopeContext scopeContext, Action<T> action) {
            this.scopeContext = scopeContext;
            this.action = action;
        }

        @SuppressWarnings("unchecked")
        void deliver(T old, T newValue) {
            if (unsubscribed) {
                return;
            }
            // An action that is none of the three subtypes stays subscribed but is never called.
            if (action instanceof Action1) {
                ((Action1<T>) action).call(newValue);
            } else if (action instanceof Action2) {
                ((Action2<T>) action).call(newValue, this);
            } else if (action instanceof Action4) {
                ((Action4<T>) action).call(new Event<>(old, newValue));
            }
        }

        @Override
        public void unsubscribe() {
            // A repeated call returns here, so the list and the scope are each touched only once.
            if (unsubscribed) {
                return;
            }
            unsubscribed = true;
            entries.remove(this);
            if (scopeContext != null) {
                // Removing the observer means a later destroy of the scope no longer reaches this
                // entry.
                scopeContext.removeObserver(scopeObserver);
            }
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }
    }
}
