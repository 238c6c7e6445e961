/*
 * Holds the detect type, debug flag and application context for AlphaOnesdk; it is built through
 * Builder.
 */
package com.didichuxing.alphaonesdk;

import android.content.Context;

public class OnesdkConfig {

    public int detectType;

    public boolean debug;

    public Context appContext;


    private OnesdkConfig() {
    }


    public Context getAppContext() {
        return appContext;
    }

    public int getDetectType() {
        return detectType;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * create returns the same object that the setters write to, so setter calls made after create
     * still change it.
     */
    public static class Builder {
        private OnesdkConfig config;

        public Builder() {
            config = new OnesdkConfig();
        }

        public OnesdkConfig create() {
            return config;
        }

        /**
         * Stores the application context rather than the given one, so the config does not keep an
         * activity alive.
         */
        public Builder setAppContext(Context context) {
            config.appContext = context.getApplicationContext();
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setDetectType(int detectType) {
            config.detectType = detectType;
            return this;
        }
    }
}
