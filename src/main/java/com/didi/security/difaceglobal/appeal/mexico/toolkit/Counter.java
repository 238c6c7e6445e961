/*
 * Tracks a set of distinct pending items and runs a callback once a removal leaves the set empty.
 */
package com.didi.security.difaceglobal.appeal.mexico.toolkit;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class Counter<T> {
    public Counter(Collection<? extends T> content, Runnable onEmpty) {
        // Copying into a HashSet collapses duplicates, so each distinct item needs one removal.
        items = new HashSet<>(content);
        this.onEmpty = onEmpty;
    }

    public void remove(T item) {
        for (Iterator<T> i = items.iterator(); i.hasNext(); ) {
            T next = i.next();
            if (item.equals(next)) {
                i.remove();
                break;
            }
        }
        // Checked on every call, so removing an absent item from an already empty set runs the
        // callback again.
        if (items.size() == 0 && onEmpty != null) {
            onEmpty.run();
        }
    }

    public int residue() {
        return items.size();
    }

    public HashSet items;
    public final Runnable onEmpty;
}
