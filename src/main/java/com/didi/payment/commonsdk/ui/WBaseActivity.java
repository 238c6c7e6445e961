package com.didi.payment.commonsdk.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.didi.payment.commonsdk.ui.event.BackStackEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the wallet pages. onCreate runs the page's steps in order: initStatusBar, the content
 * layout, initTitleBar, initContentView (where the page creates {@link #vm} and calls
 * {@link #subscribeUi}). While the view model's isLoading is true the page shows a loading
 * indicator. A {@link BackStackEvent} on the EventBus reaches every open page as
 * {@link #onReceivePopbackEvent()}.
 */
public abstract class WBaseActivity<VM extends WBaseViewModel> extends AppCompatActivity {

    public VM vm;

    private View loadingView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        int layout = onInflateContentLayout();
        if (layout != 0) {
            setContentView(layout);
        }
        initTitleBar();
        initContentView();
        FragmentSwitchVM switchVM = new ViewModelProvider(this).get(FragmentSwitchVM.class);
        final Object handledAction = switchVM.getFragmengSwitchLD().getValue();
        switchVM.getFragmengSwitchLD().observe(this, action -> {
            if (action == handledAction) {
                return;
            }
            Fragment next = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), action.getFragmentClass().getName());
            next.setArguments(action.getArgs());
            forwardFragment(next, getFragmentContainer(), true, action.getFragmentClass().getName());
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The page's layout; 0 when the page sets its content itself. */
    protected int onInflateContentLayout() {
        return 0;
    }

    protected void initStatusBar() {
    }

    protected void initTitleBar() {
    }

    protected void initContentView() {
    }

    public View getTitleBarView() {
        return null;
    }

    /** Container of the page's fragments, for pages that host fragments. */
    public int getFragmentContainer() {
        return 0;
    }

    protected void subscribeUi(VM vm) {
        vm.isLoading().observe(this, loading -> {
            if (Boolean.TRUE.equals(loading)) {
                showLoading();
            } else {
                hideLoading();
            }
        });
    }

    /** The fragment in the page's container gets the back key first. */
    @Override
    public void onBackPressed() {
        int container = getFragmentContainer();
        if (container != 0) {
            Fragment current = getSupportFragmentManager().findFragmentById(container);
            if (current instanceof WBaseFragment && ((WBaseFragment<?>) current).onBackKeyPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    protected void onReceivePopbackEvent() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackStackEvent(BackStackEvent event) {
        onReceivePopbackEvent();
    }

    public void showLoading() {
        if (loadingView == null) {
            ViewGroup content = findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            ProgressBar progressBar = new ProgressBar(this);
            content.addView(progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            loadingView = progressBar;
        }
        loadingView.setVisibility(View.VISIBLE);
        loadingView.bringToFront();
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /** Shows the first fragment of the page in the container. */
    public void attachRootFragment(Fragment fragment, int containerId, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .commitAllowingStateLoss();
    }

    /** Shows the next fragment; with addToBackStack the back key returns to the one before. */
    public void forwardFragment(Fragment fragment, int containerId, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /** Back to the fragment of the given back-stack tag; null goes back to the page's first fragment. */
    public void popBackToFrontPage(String tag) {
        getSupportFragmentManager().popBackStack(tag, tag == null ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }
}
