/*
 * A component made of a view and a presenter. On create the view inflates its layout into the
 * container, then the view and then the presenter get onCreate; each later lifecycle step goes to
 * the view and then the presenter, and destroy to the presenter first.
 */
package com.didi.app.nova.skeleton.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.app.nova.skeleton.Component;

public abstract class MvpComponent<V extends IView, P extends IPresenter> extends Component {

    private V mView;
    private P mPresenter;

    public MvpComponent(ViewGroup container) {
        super(container);
    }

    protected abstract P onCreatePresenter();

    protected abstract V onCreateView();

    public V getLogicView() {
        return mView;
    }

    public P getPresenter() {
        return mPresenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate() {
        super.onCreate();
        // The view is built before the presenter, but neither can reach the other until both
        // attach calls below have run.
        mView = onCreateView();
        mPresenter = onCreatePresenter();
        // Both halves are attached before inflation, so inflateView can already use getPresenter,
        // getContext and getScopeContext.
        mView.attach(mPresenter, getScopeContext(), getContext());
        mPresenter.attach(mView, getScopeContext(), getContext());
        ViewGroup container = getContainer();
        View view = mView.inflateView(LayoutInflater.from(getContext()), container);
        // Only a detached root is added. A null result, the container itself (a layout inflated
        // straight into it), a view that already has a parent, or a null container all skip
        // addView.
        if (view != null && view != container && view.getParent() == null && container != null) {
            container.addView(view);
        }
        // The stored view is exactly what inflateView returned, so getView may give the container
        // or null.
        mView.setView(view);
        mView.onCreate();
        // The presenter's onCreate runs last, after the view has its root and has finished its own
        // onCreate.
        mPresenter.onCreate();
    }

    @Override
    public void onStart() {
        super.onStart();
        mView.onStart();
        mPresenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mView.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mView.onStop();
        mPresenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These null checks, which the earlier steps lack, let destroy run even when onCreate
        // never created both halves.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mView != null) {
            mView.onDestroy();
        }
    }

    @Override
    public boolean onHandleBack() {
        // With no presenter, the back press is reported as not handled.
        return mPresenter != null && mPresenter.onHandleBack();
    }

    @Override
    public void onPageResult(Bundle data) {
        if (mPresenter != null) {
            mPresenter.onPageResult(data);
        }
    }
}
