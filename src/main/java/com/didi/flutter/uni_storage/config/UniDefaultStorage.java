/*
 * Provides one process-wide Storage named "UniDefaultStorage", created lazily through a holder
 * class on first access.
 */
package com.didi.flutter.uni_storage.config;

import android.content.Context;

import com.didi.flutter.uni_storage.UniStoragePlugin;

public class UniDefaultStorage extends Storage {

    private UniDefaultStorage(Context context) {
        super("UniDefaultStorage", context);
    }

    public static class UniDefaultStorageHolder {
        /**
         * Built when the holder class is first initialized. UniStoragePlugin.sContext must
         * therefore be set before the first getInstance call, and the context read then is kept.
         */
        private static final UniDefaultStorage INSTANCE =
                new UniDefaultStorage(UniStoragePlugin.sContext);

        private UniDefaultStorageHolder() {
        }

        public static UniDefaultStorage getInstance2() {
            return INSTANCE;
        }
    }

    public static UniDefaultStorage getInstance() {
        return UniDefaultStorageHolder.getInstance2();
    }
}
