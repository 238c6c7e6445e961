/*
 * Exposes Storage under a store name chosen by the caller, adding no behaviour.
 */
package com.didi.flutter.uni_storage.config;

import android.content.Context;

public class UniCommonStorage extends Storage {

    public UniCommonStorage(String name, Context context) {
        super(name, context);
    }
}
