/*
 * Maps native user event type integers to a fixed set of Java constants. The first constant's
 * value is read from the native bridge, and each later constant takes the next value in order.
 * swigToEnum turns a native integer back into its constant.
 */
package com.didi.hawaii.mapsdkv2.jni;

/**
 * 地图用户事件类型.
 */
public final class DMapUserEventType {
    /**
     * Its value comes from the native library, and its constructor sets swigNext one past it, so
     * the next three constants get consecutive values.
     */
    public final static DMapUserEventType DMapUserEventType_Unknown = new DMapUserEventType("DMapUserEventType_Unknown", MapEngineJNIBridge.DMapUserEventType_Unknown_get());
    public final static DMapUserEventType DMapUserEventType_CloseLine = new DMapUserEventType("DMapUserEventType_CloseLine");
    public final static DMapUserEventType DMapUserEventType_ContinuousCloseLine = new DMapUserEventType("DMapUserEventType_ContinuousCloseLine");
    public final static DMapUserEventType DMapUserEventType_BrokenCloseLine = new DMapUserEventType("DMapUserEventType_BrokenCloseLine");

    public final int swigValue() {
        return swigValue;
    }

    public String toString() {
        return swigName;
    }

    /**
     * Tries the value as an array index first, which matches when values equal positions (Unknown
     * = 0 gives CloseLine = 1 at index 1). Otherwise it scans all four constants and throws
     * IllegalArgumentException if none matches.
     */
    public static DMapUserEventType swigToEnum(int swigValue) {
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (int i = 0; i < swigValues.length; i++)
            if (swigValues[i].swigValue == swigValue)
                return swigValues[i];
        throw new IllegalArgumentException("No enum " + DMapUserEventType.class + " with value " + swigValue);
    }

    private DMapUserEventType(String swigName) {
        this.swigName = swigName;
        this.swigValue = swigNext++;
    }

    private DMapUserEventType(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue+1;
    }

    private DMapUserEventType(String swigName, DMapUserEventType swigEnum) {
        this.swigName = swigName;
        this.swigValue = swigEnum.swigValue;
        swigNext = this.swigValue+1;
    }

    private final String swigName;
    private final int swigValue;
    /**
     * Lookup table for swigToEnum, listed in declaration order.
     */
    private static DMapUserEventType[] swigValues = { DMapUserEventType_Unknown, DMapUserEventType_CloseLine, DMapUserEventType_ContinuousCloseLine, DMapUserEventType_BrokenCloseLine };
    private static int swigNext = 0;

}
