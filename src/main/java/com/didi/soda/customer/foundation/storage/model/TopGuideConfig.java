/*
 * The top guides already shown: their keys and tags, each a comma-separated list.
 */
package com.didi.soda.customer.foundation.storage.model;

import java.io.Serializable;

public class TopGuideConfig implements Serializable {

    public String guideKeys;
    public String guideTags;
    /** 1 once the order tips above the home feed were shown. */
    public int orderTipsShown;
}
