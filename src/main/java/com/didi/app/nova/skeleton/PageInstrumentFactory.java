/*
 * Installs a page stack in an activity's container; the stack follows the activity's lifecycle
 * from then on.
 */
package com.didi.app.nova.skeleton;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;


import com.didi.app.nova.skeleton.conductor.Router;
import com.didi.app.nova.skeleton.internal.page.PageInstrumentImpl;

public final class PageInstrumentFactory {

    private PageInstrumentFactory() {
    }

    /**
     * savedState is taken for the callers' sake; pages are not restored from it, so a recreated
     * activity starts with an empty stack.
     */
    public static PageInstrument install(Activity activity, ViewGroup container,
                                         Bundle savedState) {
        return new PageInstrumentImpl(Router.attach(activity, container));
    }
}
