package com.didi.payment.base.ui.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * A part of a page with its own view: the module inflates its layout into the parent it is
 * given (or from a view stub). The page hands it data through {@link #bindData(Object)}; the
 * first one runs {@link #initView()} and {@link #subscribeUi()} (after the subclass is built,
 * so its fields are set). From the next main-loop turn the module follows the owner's lifecycle
 * (override the DefaultLifecycleObserver callbacks) until {@link #detach()}.
 */
public abstract class BizModule<T> implements DefaultLifecycleObserver {

    protected final Context context;
    private final LifecycleOwner lifecycleOwner;
    private final ViewModelStoreOwner viewModelStoreOwner;
    protected View rootView;
    private boolean viewInited;
    private boolean detached;

    /** type given to bindData(data, type) by a page's bind; a module's own re-render may pass others. */
    public static final int TYPE_BIND = 0;

    /** Inflates layout resId and adds it to parentView. */
    public BizModule(Context context, ViewGroup parentView, @LayoutRes int resId,
                     LifecycleOwner lifecycleOwner, ViewModelStoreOwner viewModelStoreOwner) {
        this(context, lifecycleOwner, viewModelStoreOwner);
        rootView = LayoutInflater.from(context).inflate(resId, parentView, false);
        parentView.addView(rootView);
        observeLifecycle();
    }

    /** Inflates the stub in place. */
    public BizModule(Context context, ViewStub viewStub,
                     LifecycleOwner lifecycleOwner, ViewModelStoreOwner viewModelStoreOwner) {
        this(context, lifecycleOwner, viewModelStoreOwner);
        rootView = viewStub.inflate();
        observeLifecycle();
    }

    /** For modules that make their view later (see LazyBizModule). */
    protected BizModule(Context context, LifecycleOwner lifecycleOwner, ViewModelStoreOwner viewModelStoreOwner) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.viewModelStoreOwner = viewModelStoreOwner;
    }

    /** Registered on the next main-loop turn: the subclass's constructor has run by then. */
    protected void observeLifecycle() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!detached) {
                lifecycleOwner.getLifecycle().addObserver(this);
            }
        });
    }

    /** Runs initView and subscribeUi once, when the module has its view. */
    protected void initViewOnce() {
        if (!viewInited && rootView != null) {
            viewInited = true;
            initView();
            subscribeUi();
        }
    }

    /** Shows data: the first call sets the views up, then each goes to bindData(data, TYPE_BIND). */
    public void bindData(T data) {
        initViewOnce();
        bindData(data, TYPE_BIND);
    }

    public abstract void initView();

    public abstract void bindData(T data, int type);

    public void subscribeUi() {
    }

    public View getRootView() {
        return rootView;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public ViewModelStoreOwner getViewModelStoreOwner() {
        return viewModelStoreOwner;
    }

    /** Takes the module's view out of the page and stops following the owner's lifecycle. */
    public void detach() {
        detached = true;
        lifecycleOwner.getLifecycle().removeObserver(this);
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
    }
}
