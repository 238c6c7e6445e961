/*
 * Stands in for Google Play services' CommonStatusCodes (not served by a registry here): the
 * status codes a Play services call ends with, same numbers as the real ones.
 */
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int API_NOT_CONNECTED = 17;
    public static final int INTERNAL_ERROR = 8;
    public static final int CANCELED = 16;
}
