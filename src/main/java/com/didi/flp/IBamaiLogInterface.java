package com.didi.flp;

/**
 * Receives the fused-location SDK's log lines.
 */
public interface IBamaiLogInterface {

    void log(String message);
}
