/*
 * The Context side of a page: a context wrapper over the hosting activity (set when the page is
 * pushed), the page's arguments, and its Controller, which keeps the child page instruments that
 * the page hosts in its own views.
 */
package com.didi.app.nova.skeleton.internal.page;

import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.view.ViewGroup;


import com.didi.app.nova.skeleton.Page;
import com.didi.app.nova.skeleton.PageInstrument;
import com.didi.app.nova.skeleton.conductor.Controller;
import com.didi.app.nova.skeleton.conductor.Router;

public abstract class PageWrapper extends MutableContextWrapper {

    public final Controller controller;
    private Bundle mArgs;

    public PageWrapper() {
        super(null);
        controller = new Controller((Page) this);
    }

    public Bundle getArgs() {
        if (mArgs == null) {
            mArgs = new Bundle();
        }
        return mArgs;
    }

    /**
     * Adds the entries of args to the page's arguments; a key given again takes the new value.
     */
    public void setArgs(Bundle args) {
        if (args == null) {
            return;
        }
        getArgs().putAll(args);
    }

    /**
     * The page instrument that runs a page stack inside container, kept under key; null when none
     * is kept under key and create is false.
     */
    public PageInstrument getInstrument(ViewGroup container, String key, boolean create) {
        Router router = controller.getChildRouter(container, key, create);
        return router == null ? null : new PageInstrumentImpl(router);
    }
}
