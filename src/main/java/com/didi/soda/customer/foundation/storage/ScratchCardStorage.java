/*
 * Provides a helper that builds the comma-separated list of scratch card ids kept in
 * ScratchCardConfig.
 */
package com.didi.soda.customer.foundation.storage;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didi.soda.customer.foundation.storage.model.ScratchCardConfig;

public class ScratchCardStorage extends CustomerStorage<ScratchCardConfig> {

    /**
     * Mutates and returns the given config, creating one when it is null. For example, existing
     * cardIds "a" plus a new id b becomes "a,b". Duplicates are not checked, and nothing is stored
     * here.
     */
    public static ScratchCardConfig appendScratchCardId(String orderId, String driverId, @Nullable ScratchCardConfig scratchCardConfig) {
        if (scratchCardConfig == null) {
            scratchCardConfig = new ScratchCardConfig();
        }
        if (TextUtils.isEmpty(scratchCardConfig.cardIds)) {
            scratchCardConfig.cardIds = ScratchCardConfig.buildCardId(orderId, driverId);
        } else {
            scratchCardConfig.cardIds += "," + ScratchCardConfig.buildCardId(orderId, driverId);
        }
        return scratchCardConfig;
    }
}
