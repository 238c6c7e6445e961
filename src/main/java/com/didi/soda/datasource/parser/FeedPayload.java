/*
 * Where a feed component came from: its position in the feed, the page of the feed it came on,
 * the page and its filter, the recommendation and trace ids of the response, and the A/B styles
 * the response asks for.
 */
package com.didi.soda.datasource.parser;

public class FeedPayload {

    public int mComponentIndex;
    public int mPageIndex;
    public String mPageId;
    public String mPageFilter;
    public String mRecId;
    public String mTraceId;
    public int mSslCouponFilterStyleABTest;
    public int mSslShopTagsStyleABTest;
}
