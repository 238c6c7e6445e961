/*
 * Enumerates business types, each with a fixed integer that getValue returns. That integer is sent
 * as the request body's bizType.
 */
package com.didi.security.external;

import androidx.annotation.Keep;

@Keep
public enum WSGRiskDeviceprintGlobalBizType {
    PASSENGER99(1),
    DRIVER99(2),
    FOODB(3),
    PASSENGER_GLOBAL(4),
    DRIVER_GLOBAL(5),
    FOODC_GLOBAL(6),
    FOODD_GLOBAL(7),
    FOODB_GLOBAL(8),
    PAY99(9);

    private final int value;

    WSGRiskDeviceprintGlobalBizType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
