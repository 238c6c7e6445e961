/*
 * Provides helpers that append guide keys and tags to the comma-separated fields of
 * TopGuideConfig.
 */
package com.didi.soda.customer.foundation.storage;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didi.soda.customer.foundation.storage.model.TopGuideConfig;

public class TopGuideStorage extends CustomerStorage<TopGuideConfig>{

    /**
     * Creates a config when it is null, then appends. For example, guideKeys "k1" plus "k2" gives
     * "k1,k2", while an empty field simply takes the new key. There is no deduplication, and the
     * config is returned, not saved.
     */
    public static TopGuideConfig appendGuideKey(String guideKey, @Nullable TopGuideConfig topGuideConfig) {
        if (topGuideConfig == null) {
            topGuideConfig = new TopGuideConfig();
        }
        if (TextUtils.isEmpty(topGuideConfig.guideKeys)) {
            topGuideConfig.guideKeys = guideKey;
        } else {
            topGuideConfig.guideKeys += "," + guideKey;
        }
        return topGuideConfig;
    }

    /**
     * Applies the same append rule as appendGuideKey to guideTags.
     */
    public static TopGuideConfig appendGuideTag(String guideTag, @Nullable TopGuideConfig topGuideConfig) {
        if (topGuideConfig == null) {
            topGuideConfig = new TopGuideConfig();
        }
        if (TextUtils.isEmpty(topGuideConfig.guideTags)) {
            topGuideConfig.guideTags = guideTag;
        } else {
            topGuideConfig.guideTags += "," + guideTag;
        }
        return topGuideConfig;
    }
}
