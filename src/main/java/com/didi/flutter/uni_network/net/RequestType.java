/*
 * Maps the integer codes used for request methods to GET or POST.
 */
package com.didi.flutter.uni_network.net;

public enum RequestType {
    // get类请求
    REQUEST_TYPE_GET(1),
    // post类请求
    REQUEST_TYPE_POST(2);

    private int mIntValue;

    RequestType(int intValue) {
        mIntValue = intValue;
    }

    /**
     * Scans the constants in order. An unknown code falls back to POST, so 1 gives GET while 0 or
     * 3 give POST.
     */
    public static RequestType mapIntToValue(final int intValue) {
        for (RequestType value : RequestType.values()) {
            if (intValue == value.getIntValue()) {
                return value;
            }
        }
        return getDefault();
    }

    public static RequestType getDefault() {
        return REQUEST_TYPE_POST;
    }

    public int getIntValue() {
        return mIntValue;
    }
}
