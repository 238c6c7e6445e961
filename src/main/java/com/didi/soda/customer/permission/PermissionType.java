/*
 * Pairs each constant with a fixed string code, OTHER using "-1", that getByValue maps back to the
 * constant.
 */
package com.didi.soda.customer.permission;

public enum PermissionType {

    SEND_MESSAGE("1"),
    TRACK("2"),
    LOCATION("3"),
    PHONE("4"),
    APP_LIST("5"),
    OTHER("-1");

    String mType;

    PermissionType(String type) {
        this.mType = type;
    }

    /**
     * Returns null, not OTHER, for an unmatched or null code.
     */
    public static PermissionType getByValue(String value) {
        for (PermissionType s : values()) {
            if (s.getType().equals(value)) {
                return s;
            }
        }
        return null;
    }

    public String getType() {
        return this.mType;
    }
}
