/*
 * Where a feed row sits, for its tracking events: its component, its place in the feed and in its
 * module (page, row, column), the page and filter it came on, and the recommendation and trace ids
 * of the response that brought it.
 */
package com.didi.soda.customer.foundation.tracker.model;

import java.io.Serializable;

public class BaseTrackerModel implements Serializable {

    public String mComponentId;
    public String mComponentType;
    public int mAbsoluteIndex;
    public int mIndexInModule;
    public int mPageInModule;
    public int mRowInModule;
    public int mColumnInModule;
    public String mPageId;
    public String mPageFilter;
    public String mRecId;
    public String mTraceId;
    public int mCompPosition;
    public int mSslShopTagStyle;
    public int mSslCouponFilterStyleABTest;
    public int showVersion;
}
