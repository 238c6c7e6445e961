/*
 * Holds constants for the package: two tracking event ids used by OmegaUtils, a debug switch set
 * to false, and an upload address.
 */
package com.didi.vdr;

public class Config {
    public static final String OG_VDR_LOC_BEARING_ERROR = "vdr_change_gps_bearing";
    public static final String OG_VDR_FILTER_LOCTION = "vdrsdk_filter_invalid_loc";
    public static final boolean DEBUG = false;
    public static final String URL = "http://locstorage.map.vendor.example/map/loc/wificell/collection ";
}
