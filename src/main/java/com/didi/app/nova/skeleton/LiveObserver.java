/*
 * An IScopeLifecycle that does nothing on each event; subclasses override the ones they need.
 */
package com.didi.app.nova.skeleton;

public abstract class LiveObserver implements IScopeLifecycle {
    @Override
    public void onCreate(ILive live) {
    }

    @Override
    public void onStart(ILive live) {
    }

    @Override
    public void onResume(ILive live) {
    }

    @Override
    public void onPause(ILive live) {
    }

    @Override
    public void onStop(ILive live) {
    }

    @Override
    public void onDestroy(ILive live) {
    }
}
