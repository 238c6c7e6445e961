/*
 * Stands in for Google Play services' ApiException (not served by a registry here): a call that
 * failed with a status.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final Status status;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": Google Play services is not available");
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
