/*
 * What one home request is made with: the scene it is loaded for, the page, the recommendation and
 * trace ids, and the page settings taken over from the last header (page size, coupon style, cache
 * time). The data source keeps one and updates it after each answer; loadMode picks whether the
 * next load is a full refresh or the feed alone.
 */
package com.didi.soda.home.topgun.manager;

import com.didi.soda.home.topgun.component.feed.HomeLodeMode;

public class FeedParam {

    private int scene = 1;
    private int pageNumber;
    private boolean loading;
    private String recId = "";
    private String traceId = "";
    private String headerTraceId = "";
    private String feedTraceId = "";
    private String reRankInfo = "";
    private int feedPageSize;
    private int feedConfigValue;
    private int couponExpStyle;
    private int cacheTime;
    private int pageType;
    private HomeLodeMode loadMode = HomeLodeMode.RefreshLodeAll.INSTANCE;

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getHeaderTraceId() {
        return headerTraceId;
    }

    public void setHeaderTraceId(String headerTraceId) {
        this.headerTraceId = headerTraceId;
    }

    public String getFeedTraceId() {
        return feedTraceId;
    }

    public void setFeedTraceId(String feedTraceId) {
        this.feedTraceId = feedTraceId;
    }

    public String getReRankInfo() {
        return reRankInfo;
    }

    public void setReRankInfo(String reRankInfo) {
        this.reRankInfo = reRankInfo;
    }

    public int getFeedPageSize() {
        return feedPageSize;
    }

    public void setFeedPageSize(int feedPageSize) {
        this.feedPageSize = feedPageSize;
    }

    public int getFeedConfigValue() {
        return feedConfigValue;
    }

    public void setFeedConfigValue(int feedConfigValue) {
        this.feedConfigValue = feedConfigValue;
    }

    public int getCouponExpStyle() {
        return couponExpStyle;
    }

    public void setCouponExpStyle(int couponExpStyle) {
        this.couponExpStyle = couponExpStyle;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public HomeLodeMode getLoadMode() {
        return loadMode;
    }

    public void setLoadMode(HomeLodeMode loadMode) {
        this.loadMode = loadMode;
    }
}
