/*
 * What a page shares with the components, presenters, views and dialogs it hosts: its navigator,
 * its arguments, named objects attached to the scope, its live state and lifecycle observers.
 */
package com.didi.app.nova.skeleton;

import android.content.Context;
import android.os.Bundle;

public interface ScopeContext {

    INavigator getNavigator();

    /**
     * The page's arguments; changes show in later reads.
     */
    Bundle getBundle();

    Object getObject(String key);

    void attach(String key, Object value);

    /**
     * A name for this scope that tells it from every other page scope.
     */
    String alias();

    LiveHandler getLiveHandler();

    void addObserver(IScopeLifecycle observer);

    void removeObserver(IScopeLifecycle observer);

    Context getContext();
}
