/*
 * A value loaded from somewhere, with the state of the load and an error message.
 */
package com.didi.app.nova.skeleton.repo;

/**
 * A plain mutable holder. The factories set message only for error, and the no-argument
 * constructor leaves all three fields null.
 */
public class Resource<T> {

    public enum Status {
        SUCCESS, ERROR, LOADING
    }

    public Status status;
    public T data;
    public String message;

    public Resource() {
    }

    public Resource(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * The argument order is message then data, the reverse of the constructor. The data field lets
     * an error carry a value alongside the message.
     */
    public static <T> Resource<T> error(String message, T data) {
        return new Resource<>(Status.ERROR, data, message);
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, data, null);
    }
}
