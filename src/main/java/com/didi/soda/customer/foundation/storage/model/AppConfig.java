/*
 * What the app remembers between runs: when the order list was last refreshed, when the evaluate
 * and notification prompts were last shown and whether they were acted on, and whether the home
 * feed may start from its cache.
 */
package com.didi.soda.customer.foundation.storage.model;

import java.io.Serializable;

public class AppConfig implements Serializable {

    public long lastRefreshTime;
    public boolean evaluatePromptClicked;
    public long lastEvaluatePromptTime;
    public boolean notificationGuideConfirmed;
    public long lastNotificationGuideTime;
    public int homeCacheSwitch;
    /** The shop header's self-service tip was shown (and closed). */
    public boolean selfTipShown;
}
