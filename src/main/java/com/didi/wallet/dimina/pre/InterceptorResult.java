/*
 * Mutable holder pairing an optional payload with a message and a numeric code; the no-argument
 * constructor leaves data and message null and dCode 0.
 */
package com.didi.wallet.dimina.pre;

public class InterceptorResult<T> {

    public T data;

    public String message;

    public int dCode;

    @Override
    public String toString() {
        return "InterceptorResult{" +
                "data=" + data +
                ", message='" + message + '\'' +
                ", dCode=" + dCode +
                '}';
    }

    public InterceptorResult(T data) {
        this.data = data;
    }

    public InterceptorResult() {

    }
}
