/*
 * Observes the lifecycle of a page scope (ScopeContext.addObserver, or every page of a page
 * instrument through registerPageLifecycleCallback).
 */
package com.didi.app.nova.skeleton;

public interface IScopeLifecycle {

    void onCreate(ILive live);

    void onStart(ILive live);

    void onResume(ILive live);

    void onPause(ILive live);

    void onStop(ILive live);

    void onDestroy(ILive live);

    enum PageStatus {
        Create, Start, Resume, Pause, Stop, Destroy
    }
}
