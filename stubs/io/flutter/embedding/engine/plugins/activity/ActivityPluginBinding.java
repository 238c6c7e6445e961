/*
 * Stand-in for the Flutter embedding's io.flutter.embedding.engine.plugins.activity
 * .ActivityPluginBinding: the activity a plugin is attached to.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public class ActivityPluginBinding {

    private final Activity activity;

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
