package com.didi.onehybrid.container;

/**
 * The screen around a hybrid container: modules ask it for UI changes by target name
 * (e.g. "web_title", "delete_offline_pkg") with target-specific values.
 */
public interface UpdateUIHandler {
    void updateUI(String target, Object... value);
}
