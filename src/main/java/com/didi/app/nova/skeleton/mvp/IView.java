/*
 * The view half of an MvpComponent: inflates its layout into the component's container and talks
 * to its presenter.
 */
package com.didi.app.nova.skeleton.mvp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import com.didi.app.nova.skeleton.ScopeContext;

public abstract class IView<P extends IPresenter> {

    private P mPresenter;
    private View mView;
    private ScopeContext mScopeContext;
    private Context mContext;

    /**
     * Returns the view's root; a layout inflated straight into container may return container.
     */
    public abstract View inflateView(LayoutInflater inflater, ViewGroup container);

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

    public P getPresenter() {
        return mPresenter;
    }

    public View getView() {
        return mView;
    }

    public ScopeContext getScopeContext() {
        return mScopeContext;
    }

    public Context getContext() {
        return mContext;
    }

    public String getString(int resId) {
        return mContext.getString(resId);
    }

    void attach(P presenter, ScopeContext scopeContext, Context context) {
        mPresenter = presenter;
        mScopeContext = scopeContext;
        mContext = context;
    }

    void setView(View view) {
        mView = view;
    }
}
