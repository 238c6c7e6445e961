/*
 * Stand-in (didihttp): the statistics of one call; addDataToOmega adds its figures (the call's
 * duration and status) to a tracking map.
 */
package didihttp;

import java.util.Map;

public final class StatisticalContext {

    private final Call mCall;
    private final long mDurationMs;
    private final int mCode;

    public StatisticalContext(Call call, long durationMs, int code) {
        mCall = call;
        mDurationMs = durationMs;
        mCode = code;
    }

    public Call getCall() {
        return mCall;
    }

    public void addDataToOmega(Map<String, Object> data) {
        data.put("duration", mDurationMs);
        data.put("code", mCode);
    }
}
