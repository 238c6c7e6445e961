package com.didi.soda.home.component.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.didi.app.nova.skeleton.mvp.IPresenter;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.home.manager.CustomerGuideManager;

/**
 * The guide's actions: login opens the sign-in and closes the guide once the user is signed in;
 * skip grows the mask over the guide and then closes it; a back press stops the background
 * animation as the page leaves.
 */
public class HomeGuidePresenter extends IPresenter<HomeGuideView> {

    private static final int FROM_GUIDE = 1;

    public void login() {
        LoginUtil.loginWithCallback(getContext(), FROM_GUIDE, this::close);
    }

    public void skip() {
        getLogicView().startMaskAnimation(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                close();
            }
        });
    }

    /** Closes the guide, and this page too where a link opened it (showGuide's page is closed by then). */
    private void close() {
        CustomerGuideManager.getInstance().dismissGuide();
        getScopeContext().getNavigator().finish();
    }

    public void handleBack() {
        getLogicView().clearBgAnimation();
    }
}
