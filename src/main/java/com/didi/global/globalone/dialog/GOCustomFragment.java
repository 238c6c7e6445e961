/*
 * Dialog fragment whose content is any caller-supplied view, wrapped in a rounded-corner container
 * by setRootView and handed back from getRootView.
 */
package com.didi.global.globalone.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.didi.global.globalone.util.UiUtils;
import com.didi.global.globaluikit.widget.RoundCornerRelativeLayout;

/**
 * 自定义的dialog
 */
public class GOCustomFragment extends GOBaseAlertDialogFragment {

    public View rootView;

    public static GOCustomFragment getInstance() {
        return new GOCustomFragment();
    }

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Null if setRootView has not been called.
        return rootView;
    }

    public void setRootView(View rootView) {
        RoundCornerRelativeLayout roundCornerRelativeLayout = new RoundCornerRelativeLayout(rootView.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        roundCornerRelativeLayout.setLayoutParams(layoutParams);
        roundCornerRelativeLayout.setRadius(UiUtils.dp2px(rootView.getContext(), 20.0F));
        // A view can have only one parent, so the caller's view is detached from its current
        // parent before being added to the wrapper.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        roundCornerRelativeLayout.addView(rootView);
        // The wrapper, not the original view, is stored and returned.
        this.rootView = roundCornerRelativeLayout;
    }
}
