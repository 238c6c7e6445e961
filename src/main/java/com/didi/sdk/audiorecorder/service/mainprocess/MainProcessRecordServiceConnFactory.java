/*
 * Gives out a new MainProcessRecordServiceConnection on every create call, with no caching.
 */
package com.didi.sdk.audiorecorder.service.mainprocess;

import com.didi.sdk.audiorecorder.service.IRecordServiceConnection;

public class MainProcessRecordServiceConnFactory {
    public IRecordServiceConnection create() {
        return new MainProcessRecordServiceConnection();
    }
}
