package com.didi.payment.base.ui.module;

import android.content.Context;
import android.view.ViewStub;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * A module whose view stays a stub until {@link #inflateViewStub()} (e.g. an error view that
 * most pages never show); it follows the owner's lifecycle from the next main-loop turn, and
 * {@link #initView()} runs once the view exists.
 */
public abstract class LazyBizModule<T> extends BizModule<T> {

    private final ViewStub viewStub;

    public LazyBizModule(Context context, ViewStub viewStub,
                         LifecycleOwner lifecycleOwner, ViewModelStoreOwner viewModelStoreOwner) {
        super(context, lifecycleOwner, viewModelStoreOwner);
        this.viewStub = viewStub;
        observeLifecycle();
    }

    public boolean isInflatedViewStub() {
        return rootView != null;
    }

    public void inflateViewStub() {
        if (rootView == null) {
            rootView = viewStub.inflate();
            initViewOnce();
        }
    }
}
