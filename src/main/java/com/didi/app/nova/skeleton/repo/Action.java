/*
 * A subscriber of a Repo: one of Action1 (the value), Action2 (the value and its subscription)
 * or Action4 (the old and the new value).
 */
package com.didi.app.nova.skeleton.repo;

public interface Action<T> {
}
