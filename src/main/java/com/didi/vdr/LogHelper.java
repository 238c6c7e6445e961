/*
 * Passes log messages to a single settable VDRLogInterface through a lazily created singleton;
 * messages are dropped while no interface is set. The holder class delays creating the instance
 * until getInstance first runs.
 */
package com.didi.vdr;

public class LogHelper {

    private VDRLogInterface logInterface;

    private LogHelper() {
    }


    private static class SingleHolder {
        private static LogHelper sInstance = new LogHelper();
    }

    public static LogHelper getInstance() {
        return SingleHolder.sInstance;
    }


    public void setLogInterface(VDRLogInterface logInterface) {
        this.logInterface = logInterface;
    }

    public void printLog(String message) {
        if (logInterface != null) {
            logInterface.log(message);
        }
    }
}
