/*
 * A Flutter page the Nacho router knows, by one or more router names; opening it is the subclass's
 * (which activity and engine show it). launchMode and engineId go with the page as it was built.
 */
package com.didi.flutter.nacho;

import android.content.Context;

import java.util.HashMap;

public abstract class Page {

    public final String[] routerNames;
    protected int pageLaunchMode;
    protected String pageEngineId;

    public Page(String[] routerNames) {
        this.routerNames = routerNames;
    }

    public Page(String routerName) {
        this(new String[]{routerName});
    }

    public Page(String routerName, int launchMode) {
        this(routerName);
        this.pageLaunchMode = launchMode;
    }

    public Page(String routerName, String engineId) {
        this(routerName);
        this.pageEngineId = engineId;
    }

    /** Opens the page at the Flutter route api, with its arguments. */
    public abstract void openFlutterActivity(Context context, String routerName, String api, HashMap params);
}
