/*
 * The live state of a page scope. Cancelables bound here are cancelled when the page is
 * destroyed; one bound after that is cancelled at once.
 */
package com.didi.app.nova.skeleton;

import com.didi.app.nova.skeleton.tools.Cancelable;

import java.util.ArrayList;
import java.util.List;

public class LiveHandler implements ILive {

    private final List<Cancelable> cancelables = new ArrayList<>();
    private boolean active;
    private boolean destroyed;

    @Override
    public boolean isActive() {
        return active && !destroyed;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    public void bind(Cancelable cancelable) {
        if (cancelable == null) {
            return;
        }
        if (destroyed) {
            cancelable.cancel();
            return;
        }
        cancelables.add(cancelable);
    }

    public void unbind(Cancelable cancelable) {
        cancelables.remove(cancelable);
    }

    void setActive() {
        active = true;
    }

    void destroy() {
        destroyed = true;
        List<Cancelable> copy = new ArrayList<>(cancelables);
        cancelables.clear();
        for (Cancelable cancelable : copy) {
            cancelable.cancel();
        }
    }
}
