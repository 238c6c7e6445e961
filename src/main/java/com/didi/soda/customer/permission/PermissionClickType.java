/*
 * Pairs each constant with a fixed string code that getByValue maps back to the constant.
 */
package com.didi.soda.customer.permission;

public enum PermissionClickType {
    PERMIT_WHILE_USING("1"),
    PERMIT_ONLY_ONCE("2"),
    DENY("3"),
    PERMIT("4");

    String mType;

    PermissionClickType(String type){
        this.mType = type;
    }

    /**
     * Linear scan; returns null for an unmatched or null code.
     */
    public static PermissionClickType getByValue(String value) {
        for (PermissionClickType s : values()) {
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
