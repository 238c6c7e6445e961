package com.didi.app.nova.skeleton.repo;

/**
 * A subscriber's hold on a Repo; after unsubscribe it hears no more values.
 */
public interface Subscription {
    void unsubscribe();

    boolean isUnsubscribed();
}
