/*
 * Base dialog fragment that posts both showing and dismissing to a main-thread Handler and uses
 * the state-loss-tolerant framework calls, logging any exception instead of throwing. Because
 * dismissing clears every pending post first, a dismiss issued right after show cancels the queued
 * show, and repeated dismisses collapse into one.
 */
package com.didi.global.globalone.dialog;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * <p>
 * 所有弹窗的基类,用来处理显示和消失
 */
public abstract class GOBaseDialogFragment extends DialogFragment {

    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    GOBaseDialogFragment.super.dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void show(final FragmentManager manager, String tag) {
        // An empty or null tag falls back to a shared default, so untagged dialogs replace each
        // other.
        final String finalTag = TextUtils.isEmpty(tag) ? "__didi_dialog" : tag;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (manager == null || manager.isDestroyed()) {
                    return;
                }
                Fragment dialog = manager.findFragmentByTag(finalTag);
                // Showing an instance already registered under this tag does nothing; another
                // dialog under the tag is dismissed before this one is added.
                if (dialog == GOBaseDialogFragment.this) {
                    return;
                }
                if (dialog instanceof DialogFragment) {
                    ((DialogFragment) dialog).dismissAllowingStateLoss();
                }
                FragmentTransaction transaction = manager.beginTransaction();
                try {
                    transaction.add(GOBaseDialogFragment.this, finalTag);
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
