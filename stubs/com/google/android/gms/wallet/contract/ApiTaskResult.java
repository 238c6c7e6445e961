/*
 * Stands in for Google Pay's ApiTaskResult (play-services-wallet, not served by a registry here):
 * a finished task's status and result.
 */
package com.google.android.gms.wallet.contract;

import com.google.android.gms.common.api.Status;

public final class ApiTaskResult<T> {

    private final T result;
    private final Status status;

    public ApiTaskResult(T result, Status status) {
        this.result = result;
        this.status = status;
    }

    public T getResult() {
        return result;
    }

    public Status getStatus() {
        return status;
    }
}
