package com.didi.app.nova.skeleton.repo;

/**
 * A change of a Repo's value; oldData is null for the first value.
 */
public class Event<T> {
    public final T oldData;
    public final T newData;

    public Event(T oldData, T newData) {
        this.oldData = oldData;
        this.newData = newData;
    }

    public T getOldData() {
        return oldData;
    }

    public T getNewData() {
        return newData;
    }
}
