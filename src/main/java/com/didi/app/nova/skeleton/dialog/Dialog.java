/*
 * A dialog drawn inside the page stack: show puts its view in the dialog layer of the page's
 * instrument (or over the activity's content when there is none), playing the enter animation;
 * dismiss plays the exit animation and takes it away. A dialog still showing when its page is
 * destroyed is dismissed with it.
 */
package com.didi.app.nova.skeleton.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import com.didi.app.nova.skeleton.ILive;
import com.didi.app.nova.skeleton.LiveObserver;
import com.didi.app.nova.skeleton.Page;
import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.conductor.Router;

public abstract class Dialog {

    private ScopeContext mScopeContext;
    private ViewGroup mFrame;
    private View mView;
    private String mTag;
    private boolean mShowing;

    /**
     * Added to the scope in show and removed in dismiss, so the dialog is dismissed only while the
     * scope that showed it reports destruction.
     */
    private final LiveObserver mPageObserver = new LiveObserver() {
        @Override
        public void onDestroy(ILive live) {
            dismiss();
        }
    };

    /**
     * container is the frame the view will go into, but show adds the returned view itself.
     */
    public abstract View onCreate(LayoutInflater inflater, ViewGroup container);

    public TransformAnimation getEnterAnimation() {
        return null;
    }

    public TransformAnimation getExitAnimation() {
        return null;
    }

    public void onShow() {
    }

    public void onDismiss() {
    }

    public void onDestroy() {
    }

    public ScopeContext getScopeContext() {
        return mScopeContext;
    }

    public View getView() {
        return mView;
    }

    public String getTag() {
        return mTag;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show(ScopeContext scopeContext, String tag) {
        // A second show while visible, or a scope whose navigator is not a Page, does nothing and
        // changes no state.
        if (mShowing || !(scopeContext.getNavigator() instanceof Page)) {
            return;
        }
        Page page = (Page) scopeContext.getNavigator();
        Router router = page.getRouter();
        Activity activity = page.getActivity();
        // Without a router or activity there is nowhere to attach, so show returns before touching
        // any field.
        if (router == null || activity == null) {
            return;
        }
        mScopeContext = scopeContext;
        mTag = tag;
        mFrame = router.getDialogFrame();
        // Falls back to the activity's content view when the router gives no dialog frame.
        if (mFrame == null) {
            mFrame = activity.findViewById(android.R.id.content);
        }
        mView = onCreate(LayoutInflater.from(page), mFrame);
        mFrame.addView(mView);
        mShowing = true;
        scopeContext.addObserver(mPageObserver);
        TransformAnimation enter = getEnterAnimation();
        if (enter != null) {
            // The enter animation's end needs no action, so its callback is empty. onShow runs as
            // soon as the animation starts, not after it ends.
            enter.play(mFrame, null, mView, true, new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        onShow();
    }

    public void dismiss() {
        if (!mShowing) {
            return;
        }
        // Cleared first, so a dismiss reached again while the exit animation runs returns at once.
        mShowing = false;
        mScopeContext.removeObserver(mPageObserver);
        // Kept in locals so the removal acts on this dialog's view and frame, even if the fields
        // are set again by a new show before the exit animation ends.
        final View view = mView;
        final ViewGroup frame = mFrame;
        Runnable remove = new Runnable() {
            @Override
            public void run() {
                frame.removeView(view);
                onDestroy();
            }
        };
        // onDismiss runs before the exit animation starts; onDestroy runs only once the view has
        // been removed.
        onDismiss();
        TransformAnimation exit = getExitAnimation();
        if (exit != null) {
            exit.play(frame, view, null, false, remove);
        } else {
            // Without an exit animation the view is removed at once.
            remove.run();
        }
    }
}
