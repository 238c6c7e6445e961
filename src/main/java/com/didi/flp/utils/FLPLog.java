package com.didi.flp.utils;

import com.didi.flp.IBamaiLogInterface;

/**
 * The fused-location SDK's log: each line goes to the log interface the host set, none while it
 * is unset.
 */
public class FLPLog {

    public static IBamaiLogInterface mLogInterface;

    public static void toBamai(String message) {
        IBamaiLogInterface logInterface = mLogInterface;
        if (logInterface != null) {
            logInterface.log(message);
        }
    }
}
