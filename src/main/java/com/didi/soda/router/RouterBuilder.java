/*
 * Builds one jump: the route (a name, or an address whose query becomes extras), the extras, the
 * page it comes from; open() hands it to Router. AppRouter.build and Router.build give one of
 * these.
 */
package com.didi.soda.router;

import android.os.Bundle;

import java.io.Serializable;

public class RouterBuilder {

    private final Object mScopeContext;
    private final Bundle mExtras = new Bundle();
    private String mPath;
    private String mFromPage;

    public RouterBuilder(Object scopeContext) {
        mScopeContext = scopeContext;
    }

    public RouterBuilder path(String path) {
        mPath = path;
        return this;
    }

    public RouterBuilder setFromPage(Object fromPage) {
        mFromPage = fromPage == null ? null : fromPage.toString();
        return this;
    }

    public RouterBuilder putString(String key, String value) {
        mExtras.putString(key, value);
        return this;
    }

    public RouterBuilder putInt(String key, int value) {
        mExtras.putInt(key, value);
        return this;
    }

    public RouterBuilder putLong(String key, long value) {
        mExtras.putLong(key, value);
        return this;
    }

    public RouterBuilder putBoolean(String key, boolean value) {
        mExtras.putBoolean(key, value);
        return this;
    }

    public RouterBuilder putSerializable(String key, Serializable value) {
        mExtras.putSerializable(key, value);
        return this;
    }

    public RouterBuilder putBundle(String key, Bundle value) {
        mExtras.putBundle(key, value);
        return this;
    }

    public RouterBuilder params(Bundle params) {
        if (params != null) {
            mExtras.putAll(params);
        }
        return this;
    }

    public Request build() {
        return new Request(mPath, mExtras, mFromPage, mScopeContext, false);
    }

    /** Opens the route; false when it has no page or nothing can show it. */
    public boolean open() {
        return Router.open(build());
    }

    /** Opens the route so that the opening page gets the target's result. */
    public boolean openForResult() {
        return Router.open(new Request(mPath, mExtras, mFromPage, mScopeContext, true));
    }
}
