/*
 * A repo value with the state of its load: the data, and for an error the server's code and
 * message; bundle carries what the caller wants to pass along with the result (url, trace id ...).
 */
package com.didi.soda.customer.repo;

import android.os.Bundle;

import com.didi.app.nova.skeleton.repo.Resource;

public class RepoResource<T> extends Resource<T> {

    public int code;
    public Bundle bundle;

    public RepoResource(Status status, T data, String message, int code, Bundle bundle) {
        super(status, data, message);
        this.code = code;
        this.bundle = bundle;
    }

    public static <T> RepoResource<T> loading() {
        return new RepoResource<>(Status.LOADING, null, null, 0, null);
    }

    public static <T> RepoResource<T> success(T data) {
        return success(data, null);
    }

    public static <T> RepoResource<T> success(T data, Bundle bundle) {
        return new RepoResource<>(Status.SUCCESS, data, null, 0, bundle);
    }

    public static <T> RepoResource<T> error(String message) {
        return error(-1, message);
    }

    public static <T> RepoResource<T> error(int code, String message) {
        return error(code, message, null, null);
    }

    public static <T> RepoResource<T> error(int code, String message, T data, Bundle bundle) {
        return new RepoResource<>(Status.ERROR, data, message, code, bundle);
    }

    /** The bundle, under the name the list models read it by. */
    public Bundle getExtras() {
        return bundle;
    }
}
