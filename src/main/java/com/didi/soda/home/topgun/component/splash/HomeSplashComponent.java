/*
 * Pairs a HomeSplashView with a HomeGuidePresenter in one component built on the given parent view
 * group.
 */
package com.didi.soda.home.topgun.component.splash;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.mvp.MvpComponent;

public class HomeSplashComponent extends MvpComponent<HomeSplashView, HomeGuidePresenter> {

    public HomeSplashComponent(@NonNull ViewGroup parentView) {
        super(parentView);
    }

    @Override
    public HomeGuidePresenter onCreatePresenter() {
        // Each call returns a new instance, and neither this method nor onCreateView caches what
        // it creates.
        return new HomeGuidePresenter();
    }

    @Override
    public HomeSplashView onCreateView() {
        return new HomeSplashView();
    }
}
