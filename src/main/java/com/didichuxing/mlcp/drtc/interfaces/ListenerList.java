/*
 * Keeps a registry of listeners in a Vector. Every operation synchronizes on that Vector, so add,
 * remove and snapshot calls from different threads do not interleave. The add and removal methods
 * return the size left afterwards.
 */
package com.didichuxing.mlcp.drtc.interfaces;

import java.util.Iterator;
import java.util.Vector;

public class ListenerList {
    public final Vector<IListener> listeners;

    public ListenerList() {
        listeners = new Vector<>();
    }

    /**
     * Null and any listener already present by equals are skipped, so adding the same listener
     * twice still leaves one entry.
     */
    public int add(IListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
            return listeners.size();
        }
    }

    public void clear() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Returns a copied array, so callers can notify listeners while other threads add or remove.
     */
    public IListener[] getAll() {
        synchronized (listeners) {
            IListener[] rc = new IListener[listeners.size()];
            listeners.toArray(rc);
            return rc;
        }
    }

    public int remove(IListener listener) {
        synchronized (listeners) {
            if (listener != null) {
                listeners.remove(listener);
            }
            return listeners.size();
        }
    }

    /**
     * remove drops only the first equal entry, but this drops every entry equal to the listener.
     */
    public int removeAll(IListener listener) {
        synchronized (listeners) {
            if (listener != null) {
                Vector deleter = new Vector();
                deleter.add(listener);
                listeners.removeAll(deleter);
                deleter.clear();
            }
            return listeners.size();
        }
    }

    /**
     * Compares exact runtime classes, so subclasses stay. For example, with two listeners of class
     * A and one of class B, passing any A removes both A entries and returns 1.
     */
    public int removeAllSameClass(IListener listener) {
        synchronized (listeners) {
            if (listener != null)
                for (Iterator<IListener> it = listeners.iterator(); it.hasNext(); ) {
                    // 移除与listener同一类的对象
                    if (it.next().getClass() == listener.getClass())
                        it.remove();
                }
            return listeners.size();
        }
    }

    public int size() {
        synchronized (listeners) {
            return listeners.size();
        }
    }
}
