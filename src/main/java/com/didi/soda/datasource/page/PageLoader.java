/*
 * Drives a paged list: load asks the request handler for the next page, refresh for the first
 * one again; onPageLoaded puts the answer in the PageStore and moves on to the page after it.
 */
package com.didi.soda.datasource.page;

import android.os.Bundle;

import java.util.List;

public class PageLoader<P, T> {

    private int mFirstPage;
    private int mNextPage;
    private PageRequestHandler mHandler;
    private PageStore<T, ?> mStore;

    public void init(int firstPage, PageRequestHandler handler, PageStore<T, ?> store) {
        mFirstPage = firstPage;
        mNextPage = firstPage;
        mHandler = handler;
        mStore = store;
    }

    public void load(Bundle bundle) {
        mHandler.onRequestPage(mNextPage, null, bundle);
    }

    public void refresh(Bundle bundle) {
        mNextPage = mFirstPage;
        mHandler.onRequestPage(mFirstPage, null, bundle);
    }

    public void onPageLoaded(List<T> data, int pageIndex) {
        mNextPage = pageIndex + 1;
        mStore.onPageData(data, pageIndex, pageIndex == mFirstPage);
    }
}
