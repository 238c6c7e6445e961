/*
 * A part of a page with its own lifecycle, added through Page.addComponent. It follows the page:
 * created when added (caught up to the page's state), then started, resumed, paused, stopped and
 * destroyed with it. Back presses and page results reach the components the page holds.
 */
package com.didi.app.nova.skeleton;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;


import java.util.ArrayList;
import java.util.List;

public abstract class Component {

    static final int STATE_NONE = 0;
    static final int STATE_CREATED = 1;
    static final int STATE_STARTED = 2;
    static final int STATE_RESUMED = 3;
    static final int STATE_DESTROYED = -1;

    protected ViewGroup mContainer;
    private ScopeContext mScopeContext;
    private Context mContext;
    private int mState = STATE_NONE;
    private final List<Component> mChildren = new ArrayList<>();

    public Component() {
    }

    public Component(ViewGroup container) {
        mContainer = container;
    }

    public ViewGroup getContainer() {
        return mContainer;
    }

    public ScopeContext getScopeContext() {
        return mScopeContext;
    }

    public Context getContext() {
        return mContext;
    }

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

    public boolean onHandleBack() {
        return false;
    }

    public void onPageResult(Bundle data) {
    }

    /**
     * Adds a child component that follows this one's lifecycle.
     */
    public boolean addComponent(Component component) {
        if (mChildren.contains(component)) {
            return false;
        }
        mChildren.add(component);
        if (mState != STATE_NONE && mState != STATE_DESTROYED) {
            component.moveTo(mScopeContext, mContext, mState);
        }
        return true;
    }

    public boolean removeComponent(Component component) {
        if (!mChildren.remove(component)) {
            return false;
        }
        component.moveTo(mScopeContext, mContext, STATE_DESTROYED);
        return true;
    }

    /**
     * Runs the lifecycle steps between the current state and target, in order.
     */
    final void moveTo(ScopeContext scopeContext, Context context, int target) {
        if (mState == STATE_DESTROYED) {
            return;
        }
        if (target == STATE_DESTROYED) {
            if (mState == STATE_NONE) {
                mState = STATE_DESTROYED;
                return;
            }
            moveTo(scopeContext, context, STATE_CREATED);
            for (int i = mChildren.size() - 1; i >= 0; i--) {
                mChildren.get(i).moveTo(scopeContext, context, STATE_DESTROYED);
            }
            mState = STATE_DESTROYED;
            onDestroy();
            return;
        }
        while (mState < target) {
            mState++;
            if (mState == STATE_CREATED) {
                mScopeContext = scopeContext;
                mContext = context;
                performCreate();
            } else if (mState == STATE_STARTED) {
                onStart();
            } else {
                onResume();
            }
            for (Component child : new ArrayList<>(mChildren)) {
                child.moveTo(scopeContext, context, mState);
            }
        }
        while (mState > target) {
            for (int i = mChildren.size() - 1; i >= 0; i--) {
                mChildren.get(i).moveTo(scopeContext, context, mState - 1);
            }
            if (mState == STATE_RESUMED) {
                onPause();
            } else if (mState == STATE_STARTED) {
                onStop();
            }
            mState--;
        }
    }

    /**
     * The create step; MvpComponent builds its view and presenter here.
     */
    void performCreate() {
        onCreate();
    }

    final boolean dispatchHandleBack() {
        for (int i = mChildren.size() - 1; i >= 0; i--) {
            if (mChildren.get(i).dispatchHandleBack()) {
                return true;
            }
        }
        return onHandleBack();
    }

    final void dispatchPageResult(Bundle data) {
        onPageResult(data);
        for (Component child : new ArrayList<>(mChildren)) {
            child.dispatchPageResult(data);
        }
    }
}
