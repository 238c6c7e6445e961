package com.didi.app.nova.skeleton.repo;

/**
 * Receives each change of a Repo as an Event with the old and the new value.
 */
public interface Action4<T> extends Action<T> {
    void call(Event<T> event);
}
