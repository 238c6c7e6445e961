/*
 * One jump: the route's address, the extras the target page gets as its arguments, the page it
 * comes from and the scope it is opened from (the page scope, a context, or none).
 */
package com.didi.soda.router;

import android.os.Bundle;

public class Request {

    private final String mUrl;
    private final Bundle mExtras;
    private final String mFromPage;
    private final Object mScopeContext;
    private final boolean mForResult;

    public Request(String url, Bundle extras, String fromPage, Object scopeContext, boolean forResult) {
        mUrl = url;
        mExtras = extras != null ? extras : new Bundle();
        mFromPage = fromPage;
        mScopeContext = scopeContext;
        mForResult = forResult;
    }

    public String getUrl() {
        return mUrl;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public String getFromPage() {
        return mFromPage;
    }

    public Object getScopeContext() {
        return mScopeContext;
    }

    /** The opening page waits for the target's result. */
    public boolean isForResult() {
        return mForResult;
    }
}
