package com.didi.dqr.statistics;

/**
 * The timed stages of one scan session.
 */
public enum ConsumingStage {
    Binarization,
    Position,
    Decode,
    Camera
}
