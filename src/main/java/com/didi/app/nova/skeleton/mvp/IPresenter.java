/*
 * The logic half of an MvpComponent; reaches its view through getLogicView.
 */
package com.didi.app.nova.skeleton.mvp;

import android.content.Context;
import android.os.Bundle;

import com.didi.app.nova.skeleton.ScopeContext;

/**
 * All three fields stay null until MvpComponent.onCreate calls attach. It does that after both
 * halves exist and before any lifecycle callback, so the getters are only usable from onCreate on.
 */
public abstract class IPresenter<V extends IView> {

    private V mLogicView;
    private ScopeContext mScopeContext;
    private Context mContext;

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * The default of false leaves the back press unhandled, and MvpComponent returns this value as
     * its own answer.
     */
    public boolean onHandleBack() {
        return false;
    }

    public void onPageResult(Bundle data) {
    }

    public V getLogicView() {
        return mLogicView;
    }

    public ScopeContext getScopeContext() {
        return mScopeContext;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Package-private, so only MvpComponent wires the presenter to its view, scope and context,
     * once in each onCreate.
     */
    void attach(V view, ScopeContext scopeContext, Context context) {
        mLogicView = view;
        mScopeContext = scopeContext;
        mContext = context;
    }
}
