package com.didi.payment.commonsdk.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the fragments a {@link WBaseActivity} hosts. The fragment creates {@link #vm} and calls
 * {@link #subscribeUi}; while the view model's isLoading is true the host page shows loading.
 * The host hands the back key to the fragment first ({@link #onBackKeyPressed()}).
 */
public abstract class WBaseFragment<VM extends WBaseViewModel> extends Fragment {

    public VM vm;

    public VM getVm() {
        return vm;
    }

    public void setVm(VM vm) {
        this.vm = vm;
    }

    public View getTitleBarView() {
        return null;
    }

    /** True when the fragment handled the back key itself. */
    public boolean onBackKeyPressed() {
        return false;
    }

    protected void subscribeUi(VM vm) {
        vm.isLoading().observe(getViewLifecycleOwner(), loading -> {
            FragmentActivity activity = getActivity();
            if (activity instanceof WBaseActivity) {
                if (Boolean.TRUE.equals(loading)) {
                    ((WBaseActivity<?>) activity).showLoading();
                } else {
                    ((WBaseActivity<?>) activity).hideLoading();
                }
            }
        });
    }
}
