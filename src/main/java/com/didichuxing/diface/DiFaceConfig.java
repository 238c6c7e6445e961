/*
 * Settings of the DiFace SDK, given once to DiFace.initialize.
 */
package com.didichuxing.diface;

import android.content.Context;

/**
 * Immutable once built. A config whose app context is null is ignored by DiFaceFacade.initialize,
 * so setAppContext must be called with a non-null context.
 */
public class DiFaceConfig {
    private final Context appContext;
    private final boolean debug;

    private DiFaceConfig(Builder builder) {
        this.appContext = builder.appContext;
        this.debug = builder.debug;
    }

    public Context getAppContext() {
        return appContext;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private Context appContext;
        private boolean debug;

        public Builder setAppContext(Context context) {
            // Keeps the application context rather than the Activity passed in. A null context
            // stays null.
            this.appContext = context == null ? null : context.getApplicationContext();
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * debug is false unless setDebug was called.
         */
        public DiFaceConfig create() {
            return new DiFaceConfig(this);
        }
    }
}
