/*
 * The extra parameters a Nacho container passes its Flutter page, as a Bundle value.
 */
package com.didi.flutter.nacho;

import java.io.Serializable;
import java.util.HashMap;

public class BundleMapData implements Serializable {

    private final HashMap<String, String> extraParams;

    public BundleMapData(HashMap<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public HashMap<String, String> getExtraParams() {
        return extraParams;
    }
}
