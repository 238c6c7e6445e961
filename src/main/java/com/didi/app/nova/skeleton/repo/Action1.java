package com.didi.app.nova.skeleton.repo;

/**
 * Receives each new value of a Repo.
 */
public interface Action1<T> extends Action<T> {
    void call(T value);
}
