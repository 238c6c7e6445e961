package com.didi.app.nova.skeleton.repo;

/**
 * Receives each new value of a Repo with the subscription, so it can unsubscribe itself.
 */
public interface Action2<T> extends Action<T> {
    void call(T value, Subscription subscription);
}
