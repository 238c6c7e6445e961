/*
 * Holds the Gson instance that the serializers of this package share.
 */
package com.didichuxing.foundation.gson;

import com.google.gson.Gson;

public class GsonAdapter {

    private static final Gson GSON = new Gson();

    public Gson getGson() {
        return GSON;
    }
}
