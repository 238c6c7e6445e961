/*
 * Keeps an input list usable while the soft keyboard is up on a window that does not resize for
 * it: the part of the window that the keyboard covers is given to the attached view as bottom
 * padding, so its last rows can scroll above the keyboard. It stops when the page's scope ends.
 */
package com.didi.soda.address;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.didi.app.nova.skeleton.ILive;
import com.didi.app.nova.skeleton.LiveObserver;
import com.didi.app.nova.skeleton.ScopeContext;

public final class AndroidBug5497Workaround {

    private final View mContent;

    private AndroidBug5497Workaround(Activity activity) {
        mContent = activity.findViewById(android.R.id.content);
    }

    public static AndroidBug5497Workaround obtain(Activity activity) {
        return new AndroidBug5497Workaround(activity);
    }

    public void attach(ScopeContext scopeContext, final View view) {
        final int bottom = view.getPaddingBottom();
        final ViewTreeObserver.OnGlobalLayoutListener listener = () -> {
            Rect visible = new Rect();
            mContent.getWindowVisibleDisplayFrame(visible);
            int[] location = new int[2];
            mContent.getLocationInWindow(location);
            int covered = Math.max(0, location[1] + mContent.getHeight() - visible.bottom);
            if (view.getPaddingBottom() != bottom + covered) {
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom + covered);
            }
        };
        mContent.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        scopeContext.addObserver(new LiveObserver() {
            @Override
            public void onDestroy(ILive live) {
                mContent.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
        });
    }
}
