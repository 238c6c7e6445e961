/*
 * The map vendors the map API can draw with.
 */
package com.didi.common.map;

public enum MapVendor {
    DIDI,
    GOOGLE,
    HUAWEI
}
